/*
 * Collects filter conditions for one greenDAO query on either the body fat table or the weight
 * table, with rows ordered newest ctime first. A static factory picks the type, and the
 * constructor creates a QueryBuilder for that type's table. Each filter method switches on the
 * same type to choose the matching column before adding its condition, then returns this so calls
 * chain. Every where call adds a condition joined with AND, so the order of filter calls does not
 * matter. The caller takes the finished builder from getBuilder to run it.
 */
package com.calladex.health.db.config.data;

import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.greenDao.BodyFatDao;
import com.calladex.health.db.greenDao.WeightDao;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.user.UserTag;

import org.greenrobot.greendao.query.QueryBuilder;

/*
 * Builds a query on the body fat table (type 1) or on the weight table (any other type).
 */
public class QueryInfo {
    /**
     * The builder's table is chosen in the constructor and again when setType switches table. This field only decides which
     * table's columns the filters below use, so it must keep naming the same table as the builder.
     */
    private int type;
    /**
     * Starts with only the ctime ordering and gathers every condition added below; each call on
     * this instance adds to the same builder, so one QueryInfo builds one query.
     */
    private QueryBuilder builder;

    /**
     * Accepts any int; every value other than Data.TYPE_BODY_FAT queries the weight table.
     */
    public static QueryInfo get(int mType){
        return new QueryInfo(mType);
    }

    public static QueryInfo getDefault() {
        // The type comes from DeviceConfig, so the table follows whatever that returns when this
        // is called.
        return new QueryInfo(DeviceConfig.getType());
    }


    private QueryInfo(int mType){
        this.type = mType;
        builder = getQueryBuilderByType(mType);
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only a change into or out of the body fat type swaps tables. The new builder starts with
        // just the ctime ordering, so earlier conditions, the limit or a builder passed to
        // setBuilder are dropped. A change between two non-body-fat types keeps the current
        // builder.
        if ((type == Data.TYPE_BODY_FAT) != (this.type == Data.TYPE_BODY_FAT)) {
            builder = getQueryBuilderByType(type);
        }
        this.type = type;
    }

    public QueryBuilder getBuilder() {
        return builder;
    }

    /**
     * The filter methods still pick columns from the type field, so the given builder must be on
     * the table that type names.
     */
    public void setBuilder(QueryBuilder builder) {
        this.builder = builder;
    }

    /**
     * Both branches order by ctime descending, so rows come newest first unless the builder is
     * later replaced.
     */
    private QueryBuilder getQueryBuilderByType(int type){
        QueryBuilder builder = null;
        switch (type){
            case Data.TYPE_BODY_FAT:
                builder = DBHelper.getBodyFatDao().queryBuilder().orderDesc(BodyFatDao.Properties.Ctime);
                break;
            default:
                builder = DBHelper.getWeightDao().queryBuilder().orderDesc(WeightDao.Properties.Ctime);
            break;
        }
        return builder;
    }

    public  QueryInfo limit(int limit){
        // The limit applies after the ordering, so limit(1) returns only the newest matching row;
        // a later call replaces the earlier limit.
        builder.limit(limit);
        return this;
    }

    public QueryInfo setId(Long id){
        switch (type) {
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Id.eq(id));
                break;
            default:
                builder.where(WeightDao.Properties.Id.eq(id));
            break;
        }
        return this;
    }
    /**
     * Adds both a master and a uid condition, so a row must match both. A null tag throws
     * NullPointerException before any condition is added.
     */
    public  QueryInfo setUserTag(UserTag tag){

        switch(type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Master.eq(tag.getMaster()),
                        BodyFatDao.Properties.Uid.eq(tag.getUid()));
                break;
            default:
                builder.where(WeightDao.Properties.Master.eq(tag.getMaster()),
                        WeightDao.Properties.Uid.eq(tag.getUid()));
            break;
        }
        return this;
    }

    public QueryInfo setDelete(int is_del) {
        switch(type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Is_del.eq(is_del));
                break;
            default:
                builder.where(WeightDao.Properties.Is_del.eq(is_del));
            break;
        }
        return this;
    }

    public QueryInfo setSync(int is_sync) {
        switch(type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Is_sync.eq(is_sync));
                break;
            default:
                builder.where(WeightDao.Properties.Is_sync.eq(is_sync));
            break;
        }
        return this;
    }

    public QueryInfo eqFwid(int fwid){
        switch(type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Fwid.eq(fwid));
                break;
            default:
                builder.where(WeightDao.Properties.Fwid.eq(fwid));
            break;
        }
        return this;
    }
    public QueryInfo notEqFwid(int fwid){
        switch(type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Fwid.notEq(fwid));
                break;
            default:
                builder.where(WeightDao.Properties.Fwid.notEq(fwid));
            break;
        }
        return this;
    }

    public QueryInfo setRedistribute(int redistribute){
        switch(type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Redistribution.eq(redistribute));
                break;
            default:
                builder.where(WeightDao.Properties.Redistribution.eq(redistribute));
            break;
        }
        return this;
    }


    public QueryInfo eqCTime(long ctime){
        switch (type){
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Ctime.eq(ctime));
                break;
            default:
                builder.where(WeightDao.Properties.Ctime.eq(ctime));
            break;
        }
        return this;
    }
    /**
     * Inclusive lower bound. Paired with the exclusive ltCTime it gives a half-open range:
     * geCTime(1000).ltCTime(2000) matches ctime 1000 through 1999 but not 2000.
     */
    public QueryInfo geCTime(long ctime){
        switch(type) {
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Ctime.ge(ctime));
                break;
            default:
                builder.where(WeightDao.Properties.Ctime.ge(ctime));
            break;
        }
        return this;
    }
    public QueryInfo ltCTime(long ctime){
        switch(type) {
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Ctime.lt(ctime));
                break;
            default:
                builder.where(WeightDao.Properties.Ctime.lt(ctime));
            break;
        }
        return this;

    }
    /**
     * Exclusive, unlike geCTime: gtCTime(1000) skips a row whose ctime is exactly 1000.
     */
    public QueryInfo gtCTime(long ctime){
        switch (type) {
            case Data.TYPE_BODY_FAT:
                builder.where(BodyFatDao.Properties.Ctime.gt(ctime));
                break;
            default:
                builder.where(WeightDao.Properties.Ctime.gt(ctime));
            break;
        }
        return this;
    }

}
