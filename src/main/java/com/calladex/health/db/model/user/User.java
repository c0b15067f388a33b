package com.calladex.health.db.model.user;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@Entity
public class User implements Serializable {
    private static final long serialVersionUID = -4211449776975163977L;
    @Id(autoincrement = true)
    private Long id;
    private String master;
    private String uid;//用户uid
    private String uname;//昵称
    private String sex;
    private String ctime;
    private String avatar; //头像
    private String avatar_bg; //背景
    private String cellphone;//手机号
    private String user_height;
    private String user_birthday;
    private String user_target_weight;
    private String target_weight_lb;//目标体重
    private String target_weight_jin;//目标体重
    private String target_weight_ctime;//设定目标时间
    private String target_weight_done;//是否完成目标减肥
    private String weight_at_target;//目标体重时满足条件的实际的体重
    private String target_weight_plan_cost_days;//计划执行天数


    private long deleteTargetTime;
    private double bmi;
    private int needUpload;
    @Convert(columnType = String.class, converter = ListsBeanConvert.class)
    private ListsBean lists ;
    @Convert(columnType = String.class, converter = SkinBeanConvert.class)
    private List<SkinBean> skin;

    private long lastLoadIndexTime;//上次刷新index界面的时间戳（天）
    private String email;//邮箱

    public String getEmail() {
        return email;
    }

    public List<SkinBean> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinBean> skin) {
        this.skin = skin;
    }

    public ListsBean getLists() {
        return lists;
    }

    public void setLists(ListsBean lists) {
        this.lists = lists;
    }

    public long getLastLoadIndexTime() {
        return lastLoadIndexTime;
    }

    public void setLastLoadIndexTime(long lastLoadIndexTime) {
        this.lastLoadIndexTime = lastLoadIndexTime;
    }

    public int getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(int needUpload) {
        this.needUpload = needUpload;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public long getDeleteTargetTime() {
        return deleteTargetTime;
    }

    public void setDeleteTargetTime(long deleteTargetTime) {
        this.deleteTargetTime = deleteTargetTime;
    }

    public String getTarget_weight_plan_cost_days() {
        return target_weight_plan_cost_days;
    }

    public void setTarget_weight_plan_cost_days(String target_weight_plan_cost_days) {
        this.target_weight_plan_cost_days = target_weight_plan_cost_days;
    }

    public String getWeight_at_target() {
        return weight_at_target;
    }

    public void setWeight_at_target(String weight_at_target) {
        this.weight_at_target = weight_at_target;
    }

    public String getTarget_weight_done() {
        return target_weight_done;
    }

    public void setTarget_weight_done(String target_weight_done) {
        this.target_weight_done = target_weight_done;
    }

    public String getTarget_weight_ctime() {
        return target_weight_ctime;
    }

    public void setTarget_weight_ctime(String target_weight_ctime) {
        this.target_weight_ctime = target_weight_ctime;
    }

    public String getTarget_weight_jin() {
        return target_weight_jin;
    }

    public void setTarget_weight_jin(String target_weight_jin) {
        this.target_weight_jin = target_weight_jin;
    }

    public String getTarget_weight_lb() {
        return target_weight_lb;
    }

    public void setTarget_weight_lb(String target_weight_lb) {
        this.target_weight_lb = target_weight_lb;
    }

    public String getUser_target_weight() {
        return user_target_weight;
    }

    public void setUser_target_weight(String user_target_weight) {
        this.user_target_weight = user_target_weight;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_height() {
        return user_height;
    }

    public void setUser_height(String user_height) {
        this.user_height = user_height;
    }

    public String getAvatar_bg() {
        return avatar_bg;
    }

    public void setAvatar_bg(String avatar_bg) {
        this.avatar_bg = avatar_bg;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTarget_weight(String user_target_weight) {
        this.user_target_weight = user_target_weight;
    }
    public String getTarget_weight() {
        return user_target_weight;
    }
    @Generated(hash = 874706352)
    public User(Long id, String master, String uid, String uname, String sex,
            String ctime, String avatar, String avatar_bg, String cellphone,
            String user_height, String user_birthday, String user_target_weight,
            String target_weight_lb, String target_weight_jin,
            String target_weight_ctime, String target_weight_done,
            String weight_at_target, String target_weight_plan_cost_days,
            long deleteTargetTime, double bmi, int needUpload,
            long lastLoadIndexTime, ListsBean lists, List<SkinBean> skin) {
        this.id = id;
        this.master = master;
        this.uid = uid;
        this.uname = uname;
        this.sex = sex;
        this.ctime = ctime;
        this.avatar = avatar;
        this.avatar_bg = avatar_bg;
        this.cellphone = cellphone;
        this.user_height = user_height;
        this.user_birthday = user_birthday;
        this.user_target_weight = user_target_weight;
        this.target_weight_lb = target_weight_lb;
        this.target_weight_jin = target_weight_jin;
        this.target_weight_ctime = target_weight_ctime;
        this.target_weight_done = target_weight_done;
        this.weight_at_target = weight_at_target;
        this.target_weight_plan_cost_days = target_weight_plan_cost_days;
        this.deleteTargetTime = deleteTargetTime;
        this.bmi = bmi;
        this.needUpload = needUpload;
        this.lastLoadIndexTime = lastLoadIndexTime;
        this.lists = lists;
        this.skin = skin;
    }
    @Generated(hash = 586692638)
    public User() {
    }

    @Generated(hash = 2133603559)
    public User(Long id, String master, String uid, String uname, String sex,
            String ctime, String avatar, String avatar_bg, String cellphone,
            String email, String user_height, String user_birthday,
            String user_target_weight, String target_weight_lb,
            String target_weight_jin, String target_weight_ctime,
            String target_weight_done, String weight_at_target,
            String target_weight_plan_cost_days, long deleteTargetTime,
            double bmi, int needUpload, long lastLoadIndexTime, ListsBean lists,
            List<SkinBean> skin) {
        this.id = id;
        this.master = master;
        this.uid = uid;
        this.uname = uname;
        this.sex = sex;
        this.ctime = ctime;
        this.avatar = avatar;
        this.avatar_bg = avatar_bg;
        this.cellphone = cellphone;
        this.email = email;
        this.user_height = user_height;
        this.user_birthday = user_birthday;
        this.user_target_weight = user_target_weight;
        this.target_weight_lb = target_weight_lb;
        this.target_weight_jin = target_weight_jin;
        this.target_weight_ctime = target_weight_ctime;
        this.target_weight_done = target_weight_done;
        this.weight_at_target = weight_at_target;
        this.target_weight_plan_cost_days = target_weight_plan_cost_days;
        this.deleteTargetTime = deleteTargetTime;
        this.bmi = bmi;
        this.needUpload = needUpload;
        this.lastLoadIndexTime = lastLoadIndexTime;
        this.lists = lists;
        this.skin = skin;
    }

    public UserTag getUserTag(){
        return new UserTag(master,uid);
    }

    public boolean alreadyLoadIndex(){
        long last = DateUtils.INSTANCE.format(lastLoadIndexTime);
        double value = (System.currentTimeMillis() - last) * 1.0 / (24 * 60 * 60 * 1000);
        if (value >= 0 && value < 1){
            return true;
        }
        return false;
    }
    public void checkLastLoadIndexTime(){
        if (!ReminderConfig.canShowReminder()){
            return;
        }
        if (alreadyLoadIndex()){
            return;
        }
        if (!getUserTag().equals(TokenConfig.getUserTag())){
            return;
        }
        this.lastLoadIndexTime = System.currentTimeMillis();
        if (id != null && id != 0L){
            DBHelper.getUserDao().update(this);
        }
    }

    /**
     * 获取当前单位下的目标体重
     */
    public double getCurrentTarget(){
        if (StringUtil.isBlank(user_target_weight) || StringUtil.isBlank(target_weight_jin) || StringUtil.isBlank(target_weight_lb)){
            return 0.0D;
        }
        double targetWeight = Double.parseDouble(user_target_weight);
        int unit = UnitConfig.getUnit();
        // 2: 斤, 1: 磅
        if (unit == UnitConfig.UNIT_JIN){
            targetWeight = Double.parseDouble(target_weight_jin);
        } else if (unit == UnitConfig.UNIT_LB){
            targetWeight = Double.parseDouble(target_weight_lb);
        }
        return ZData.round(targetWeight,1);
    }

    public boolean equals(Object obj){
        if (!(obj instanceof User) || id == null){
            return false;
        }
        User other = (User) obj;
        return id.equals(other.id);
    }

    public User copy(){
        return new User(0L,master,uid,uname,sex,ctime,avatar,avatar_bg,cellphone,
                user_height,user_birthday,user_target_weight,target_weight_lb,target_weight_jin,
                target_weight_ctime,target_weight_done,weight_at_target,target_weight_plan_cost_days,
                deleteTargetTime,bmi,needUpload,lastLoadIndexTime,lists,skin
                );
    }

    public boolean checkInfo(User other){
        return Objects.equals(master, other.master) &&
                Objects.equals(uid, other.uid) &&
                uname.equals(other.uname) &&
                Objects.equals(user_height, other.user_height) &&
                user_birthday.equals(other.user_birthday) &&
                Objects.equals(sex, other.sex) &&
                (StringUtil.isEmpty(avatar) && avatar_bg.equals(other.avatar_bg) || !StringUtil.isEmpty(avatar) && avatar.equals(other.avatar));
    }

    public boolean checkTarget(User other){
        return !StringUtil.isEmpty(user_target_weight) && user_target_weight.equals(other.user_target_weight) &&
                !StringUtil.isEmpty(target_weight_ctime) && target_weight_ctime.equals(other.target_weight_ctime) &&
                !StringUtil.isEmpty(target_weight_done) && target_weight_done.equals(other.target_weight_done);
    }

    public boolean isChild() {
        if (user_birthday == null) {
            user_birthday = "0";
        }
        long dateToLong = DateUtils.INSTANCE.dateToLong(user_birthday);
        long currentToLong = DateUtils.INSTANCE.getCurrentToLong("yyyy-MM-dd");
        int daysDiff = DateUtils.INSTANCE.daysDiff(dateToLong, currentToLong);
        return daysDiff > 0 && daysDiff <= 1856;
    }

    public String getCellphone() {
        return cellphone;
    }
    public void setCellphone(String cellphone){
        this.cellphone = cellphone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
