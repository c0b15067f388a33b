/*
 * Holds one body-fat measurement: weight in three units, body-composition values, the owning user,
 * and the sync, delete and reassignment flags. It implements Data so the sync and pull code can
 * handle it alongside weight records. Identity rests on id alone, and equals and hashCode ignore
 * every other field. getUserTag and setUserTag convert master and uid between ints and UserTag's
 * strings, while getWeightPkg and setWeightPkg move the three weight units together.
 */
package com.calladex.health.db.model.data;

import com.calladex.health.db.model.user.UserTag;

import java.io.Serializable;

/**
 * 脂肪表
 */
public class BodyFat implements Serializable, Data {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -423975L;

    /**
     * Boxed so it can be null before an id is assigned; while it is null, equals returns false
     * even against the same object.
     */
    private Long id;
    private int uid;// 用户id
    /**
     * Boxed, and getCtime() unboxes it, so it throws NullPointerException while ctime is still
     * null, as it is after the no-argument constructor.
     */
    private Long ctime;// 测量时间
    private double weight;// 公斤
    private double jin;// 斤(非国际单位)
    private double lb;// 磅(非国际单位)
    private double bmi;// bmi
    private String timezone;// 时区
    private double fat;// 脂肪
    private double water;// 水份
    private int visceral_fat;// 内脏
    private double muscle;// 肌肉
    private double muscle_jin;// 肌肉(斤)
    private double muscle_lb;// 肌肉(磅)
    private double bones;// 骨骼
    private double bones_jin;// 骨骼(斤)
    private double bones_lb;// 骨骼(磅)
    private int basal_metabolism;// 基础代谢
    private int age;// 年龄
    /**
     * Boxed and may be null, in which case DataSync writes it as "null".
     */
    private Double protein;// 蛋白质
    private int is_sync;// 是否已经同步(0:未同步,1:已同步)
    private int master;// 是否是主人的数据(0:否,1:是)
    private int is_del;// 是否已经删除(0:未删除,1:已经删除)
    private int fwid;
    private int redistribution;// 是否有重新分配

    /**
     * Parameters come in a different order from the fields (bmi and the flags before weight), and
     * many adjacent ones are doubles, so a swapped argument still compiles; callers must follow
     * this exact order.
     */
    public BodyFat(Long id, int uid, Long ctime, double bmi, int is_sync, int is_del, int fwid,
                   int master, double weight, double jin, double lb, int redistribution,
                   String timezone,
                   double fat, double water, int visceral_fat, double muscle, double muscle_jin,
                   double muscle_lb, double bones, double bones_jin, double bones_lb,
                   int basal_metabolism, int age, Double protein) {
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
        this.redistribution = redistribution;
        this.timezone = timezone;
        this.fat = fat;
        this.water = water;
        this.visceral_fat = visceral_fat;
        this.muscle = muscle;
        this.muscle_jin = muscle_jin;
        this.muscle_lb = muscle_lb;
        this.bones = bones;
        this.bones_jin = bones_jin;
        this.bones_lb = bones_lb;
        this.basal_metabolism = basal_metabolism;
        this.age = age;
        this.protein = protein;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records are equal only when both have the same non-null id; no other field is
        // compared.
        if (obj instanceof BodyFat && id != null) {
            return id.equals(((BodyFat) obj).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Keeps the hash in line with equals: equal ids give equal hashes, and a null id hashes to
        // 629.
        return (id == null ? 0 : id.hashCode()) + 629;
    }

    @Override
    public double getBmi() {
        return bmi;
    }

    @Override
    public UserTag getUserTag() {
        // Converts the int fields to strings, e.g. master 1 and uid 25 give UserTag("1", "25").
        return new UserTag(String.valueOf(master), String.valueOf(uid));
    }

    @Override
    public void setUserTag(UserTag tag) {
        // A null tag leaves master and uid unchanged.
        if (tag == null)
            return;
        // parseInt throws NumberFormatException for a non-numeric string; master is assigned
        // before uid is parsed, so a bad uid leaves master already changed.
        this.master = Integer.parseInt(tag.getMaster());
        this.uid = Integer.parseInt(tag.getUid());
    }

    @Override
    public void setWeightPkg(WeightPkg pkg) {
        // A null package leaves all three units unchanged; otherwise kg, jin and lb are replaced
        // together.
        if (pkg == null)
            return;
        this.weight = pkg.kg;
        this.jin = pkg.jin;
        this.lb = pkg.lb;
    }

    @Override
    public WeightPkg getWeightPkg() {
        return WeightPkg.create(weight, jin, lb);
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
    public int getType() {
        // Always TYPE_BODY_FAT, the same constant the sync and pull code test mType against.
        return TYPE_BODY_FAT;
    }

    @Override
    public BodyFat perform() {
        // Returns this same object, so the generic result is only a cast of this record.
        return this;
    }

    public BodyFat() {
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Boxed overload next to setCtime(long); passing null here makes a later getCtime() throw.
     */
    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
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

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public int getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(int visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getMuscle_jin() {
        return muscle_jin;
    }

    public void setMuscle_jin(double muscle_jin) {
        this.muscle_jin = muscle_jin;
    }

    public double getMuscle_lb() {
        return muscle_lb;
    }

    public void setMuscle_lb(double muscle_lb) {
        this.muscle_lb = muscle_lb;
    }

    public double getBones() {
        return bones;
    }

    public void setBones(double bones) {
        this.bones = bones;
    }

    public double getBones_jin() {
        return bones_jin;
    }

    public void setBones_jin(double bones_jin) {
        this.bones_jin = bones_jin;
    }

    public double getBones_lb() {
        return bones_lb;
    }

    public void setBones_lb(double bones_lb) {
        this.bones_lb = bones_lb;
    }

    public int getBasal_metabolism() {
        return basal_metabolism;
    }

    public void setBasal_metabolism(int basal_metabolism) {
        this.basal_metabolism = basal_metabolism;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setProtein(Double protein) {
        this.protein = protein;
    }

    public Double getProtein() {
        return protein;
    }
}
