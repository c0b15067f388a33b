/*
 * Holds one weight record and exposes it through the Data interface, which reads and writes it in
 * pieces: a UserTag for master and uid, a WeightPkg for the three weight figures, plus time, sync,
 * delete and other int fields. Identity is by id alone, so hash-based collections treat two
 * records with one id as the same entry. perform and getType let code holding a Data reach this
 * object and its kind.
 */
package com.calladex.health.db.model.data;

import com.calladex.health.db.model.user.UserTag;

import java.io.Serializable;

public class Weight implements Serializable, Data {
	private static final long serialVersionUID = -4211449776975163970L;
	private Long id;
    private int uid;
    private long ctime;
    private double bmi;// 计算BMI
    private int is_sync;
    private int is_del;
    private int fwid;
    private int master;
    private double weight;
    private double jin;
    private double lb;
    private int is_manual;// 是否手工录入
    private int redistribution;

	public Weight(Long id, int uid, long ctime, double bmi, int is_sync,
			int is_del, int fwid, int master, double weight, double jin,
			double lb, int is_manual, int redistribution) {
		super();
		this.id = id;
		this.uid = uid;
		this.ctime = ctime;
		this.bmi = bmi;
		this.is_sync = is_sync;
		this.is_del = is_del;
		this.fwid = fwid;
		this.master = master;
		this.weight = weight;
		this.jin = jin;
		this.lb = lb;
		this.is_manual = is_manual;
		this.redistribution = redistribution;
	}

	public Weight(){
    }

    @Override
    public boolean equals(Object o) {
        // Only another Weight with the same non-null id is equal; every other field is ignored,
        // and a null id always gives false.
        if(o instanceof  Weight){
            if(id != null){
                return id.equals(((Weight) o).id);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses id alone to match equals; a null id hashes to 629.
        return 629 + (id == null ? 0:id.hashCode());
    }

    @Override
	public UserTag getUserTag() {
		// Builds a fresh tag with both ints as decimal strings, for example master 1 and uid 42
		// give "1" and "42".
		return new UserTag(master+"",uid+"");
	}

	@Override
	public void setUserTag(UserTag tag) {
		if(tag == null){
			return;
		}
		
		// Integer.parseInt throws NumberFormatException on a non-numeric string; master is
		// assigned first, so a bad uid leaves master already changed.
		master = Integer.parseInt(tag.getMaster());
		uid = Integer.parseInt(tag.getUid());
	}

	@Override
	public void setWeightPkg(WeightPkg pkg) {
		if(pkg == null){
			return;
		}

		// kg goes into the weight field; the package itself is not kept, so later changes to it
		// have no effect here.
		this.weight = pkg.kg;
		this.jin = pkg.jin;
		this.lb = pkg.lb;
	}

	@Override
	public WeightPkg getWeightPkg() {
		// Returns a new package each call, so editing it does not change this record until it is
		// passed back to setWeightPkg.
		return WeightPkg.create(weight,jin,lb);
	}

	@Override
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	@Override
	public long getCtime() {
		return ctime;
	}

	@Override
	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}

	@Override
	public int getIs_sync() {
		return is_sync;
	}

	@Override
	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	@Override
	public int getIs_del() {
		return is_del;
	}

	@Override
	public void setFwid(int fwid) {
		this.fwid = fwid;
	}


	@Override
	public int getFwid() {
		return fwid;
	}

	@Override
	public void setRedistribution(int redistribution) {
		this.redistribution = redistribution;
	}

	@Override
	public int getRedistribution() {
		return redistribution;
	}

	@Override
	public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public double getBmi() {
        return this.bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public int getIs_manual() {
        return this.is_manual;
    }

    public void setIs_manual(int is_manual) {
        this.is_manual = is_manual;
    }

    public int getUid() {
        return this.uid;
    }

	public void setUid(int uid) {
        this.uid = uid;
    }

	public int getMaster() {
		return master;
	}

	public void setMaster(int master) {
		this.master = master;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getJin() {
		return jin;
	}

	public void setJin(double jin) {
		this.jin = jin;
	}

	public double getLb() {
		return lb;
	}

	public void setLb(double lb) {
		this.lb = lb;
	}
	
	@Override
    public int getType() {
        return TYPE_WEIGHT;
    }
	
	@Override
    public Weight perform() {
        return this;
    }
}
