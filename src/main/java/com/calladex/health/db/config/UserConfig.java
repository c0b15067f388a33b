/*
 * Wraps the greenDAO User table with static helpers, most of them keyed by a UserTag (master flag
 * plus uid). They cover lookups of the default, master and child users, full replacement from a
 * server list, and deletion together with the user's data and bitmap. They also handle the
 * target-weight plan fields. Changes meant for the server set needUpload to 1;
 * getNeedUpdateUserList collects those rows and setNeedUpdateSuccess clears the flag, while plan
 * stop, resume and reset write 0 directly. Age helpers classify a user as a child (1 to 1856 days
 * old) or a youth (not a child, at most 229 months).
 */
package com.calladex.health.db.config;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.greenDao.UserDao;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.lib.utils.BitmapUtils;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserConfig {

    /**----------------------local dao -----------------------**/

    /**
     * 获取本地用户的list数据
     * @return list  null和size为0都是表示没有本地数据
     */
    public static List<User> getList() {
        // Unfiltered query; getUserIndex reports positions in the order of this list.
        return DBHelper.getUserDao().queryBuilder().list();
    }

    /**
     * 获取本地用户的数据
     * @param tag
     * @return
     */
    public static User getUser(UserTag tag) {
        // A null tag returns null without touching the database.
        if (tag == null)
            return null;

        User user = null;
        // A user is identified by the master and uid pair; limit(1) keeps only the first row if
        // duplicates exist.
        List<User> list = DBHelper.getUserDao().queryBuilder().where(
                UserDao.Properties.Master.eq(tag.getMaster()),
                UserDao.Properties.Uid.eq(tag.getUid())).limit(1).list();
        if (!ListUtil.isEmpty(list)) {
            user = list.get(0);
        }
        return user;
    }

    /**
     * 获取改用户在数据表中的索引
     * @param user
     * @return
     */
    public static int getUserIndex(User user) {

        // Returns the position in getList order of the row with the same id, or -1 when none
        // matches.
        List<User> users = getList();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == user.getId())
                return i;
        }
        return -1;
    }

    /**
     * 获取当前token用户, 也是本地保存的默认用户
     * @return
     */
    public static User getDefault() {
        // The default user is whichever tag TokenConfig holds; the result is null when there is no
        // tag or no matching row.
        UserTag tag = TokenConfig.getUserTag();
        return getUser(tag);
    }

    /**
     * 获取主账户数据
     * @return
     */
    public static User getMaster() {
        // Master value 1 marks the main account; only the first such row is returned.
        List<User> list = DBHelper.getUserDao().queryBuilder()
                .where(UserDao.Properties.Master.eq(1)).limit(1).list();
        return ListUtil.isEmpty(list) ? null : list.get(0);
    }

    /**
     * 判断是否主账户
     * @param tag
     * @return
     */
    public static boolean isMainUser(UserTag tag) {
        if (null == tag) {
            return false;
        }
        boolean result = false;
        // Runs the same query as getMaster; the result is true only when that row's master and uid
        // both equal the tag's, and false when there is no master row.
        List<User> list = DBHelper.getUserDao().queryBuilder().where(UserDao.Properties.Master.eq(1)).limit(1).list();
        if (null != list && 0 != list.size()) {
            User user = list.get(0);
            if (user.getMaster().equals(tag.getMaster())
                    && user.getUid().equals(tag.getUid())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 覆盖本地用户信息
     * **Important** 此方法为 删除所有用户信息重新覆盖
     * @param serverDataList
     */
    public static void updateUser(List<User> serverDataList) {
        //删除原来数据库中数据
        DBHelper.getUserDao().deleteAll();

        //插入最新到本地的数据
        for (User user: serverDataList) {
            // Each server user is inserted as given; because deleteAll ran first, an empty list
            // leaves the table empty.
            DBHelper.getUserDao().insert(user);
        }
    }

    /**
     * 删除用户信息
     *
     * @param tag
     */
    public static void deleteUser(UserTag tag) {
        // The user is fetched before the data is deleted; DataConfig.deleteAllData runs even when
        // no user row matches the tag.
        User user = UserConfig.getUser(tag);

        // 删除此用户的数据
        DataConfig.deleteAllData(tag);

        if (user != null) {
            DBHelper.getUserDao().delete(user);
            // The bitmap is removed under the user id as a string, e.g. id 7 gives "7".
            BitmapUtils.delete(user.getId()+"");
        }
    }

    /**
     * 获取儿童用户列表
     */
    public static List<User> getBabyList() {
        // Filters by the entity's own isChild(), not by the date-based isChild(User, long) below.
        List<User> list = getList();
        List<User> babyList = new ArrayList<User>();
        for (User user : list) {
            if (user.isChild()) {
                babyList.add(user);
            }
        }
        return babyList;
    }

    /**
     * 修改用户的目标体重
     * @param tag
     * @param kg
     * @param weightPlanCostDays
     * @param curentTime 服务器的当前时间(毫秒)
     */
    public static User setUserTargetWeight(UserTag tag, String kg, int unit, String weightPlanCostDays,
                                           Long curentTime, Long ctime, String weightAtTarget) {
        User user = getUser(tag);
        if (user != null) {
            // kg must parse as a double, or parseDouble throws; WeightPkg derives the kg, jin and
            // lb values, and each is stored as a string.
            WeightPkg pkg = WeightPkg.create(Double.parseDouble(kg), unit);
            user.setTarget_weight(pkg.kg + "");
            user.setTarget_weight_jin(pkg.jin + "");
            user.setTarget_weight_lb(pkg.lb + "");
            user.setTarget_weight_plan_cost_days(weightPlanCostDays);
            // 设置服务器时间
            user.setTarget_weight_ctime(String.valueOf(DateUtils.INSTANCE.format(curentTime)/1000));
            user.setWeight_at_target(weightAtTarget);
            user.setCtime(String.valueOf(DateUtils.INSTANCE.format(ctime)/1000));
            // 判断一下是完成还是开始(因为可能回来就直接用今天的体重来制定计划完成减重)
            // 1:减重完成; 0:减重计划进行中;
            Data data = DataConfig.getRecentlyData(tag);
            if (data != null && pkg.kg == data.getWeightPkg().kg) {
                user.setTarget_weight_done("1");// 一开始设置的目标体重就是现有体重
            } else {
                user.setTarget_weight_done("0");
            }
            // Resetting deleteTargetTime and setting needUpload queues the new plan for upload.
            user.setDeleteTargetTime(0L);
            user.setNeedUpload(1);
            DBHelper.getUserDao().update(user);

        }
        return user;
    }

    /**
     * 此方法：修改user_weight_done 的 计划是否完成状态
     *  当本地目标信息完整且计划未结束时, 若体重从起始体重达到或越过目标体重, 修改 user_weight_done 为 1
     * @param tag
     * @param weight
     */
    public static void updateTarget(UserTag tag, double weight) {
        User user = UserConfig.getUser(tag);
        if (user == null) {
            return;
        }
        String weightAtTarget = user.getWeight_at_target();
        String weightCtime = user.getTarget_weight_ctime();
        String targetWeight = user.getUser_target_weight();
        // The start weight, creation time and target must all be non-blank; otherwise nothing
        // changes.
        if (StringUtil.isBlank(weightAtTarget) || StringUtil.isBlank(weightCtime)
                || StringUtil.isBlank(targetWeight)) {// 本地没有完整的目标信息
            return;
        }
        else{
            // 判断当前已经是几天后了
            int day = DateUtils.INSTANCE.daysFromNow(Long.parseLong(weightCtime));
            // 说明减重天数已经结束
            if (day == -1) {
                return;
            }
        }

        // weightAtTarget is the starting weight and targetWeight the goal. For start 70 and target
        // 65, the plan completes once weight <= 65; for start 60 and target 65, once weight >= 65.
        // Equal start and target never match.
        double min = Double.parseDouble(weightAtTarget);
        double max = Double.parseDouble(targetWeight);

        if ((min < max && weight >= max)
                ||(min > max && weight <= max)) {
            user.setTarget_weight_done("1");
            // 标记需要上传
            user.setNeedUpload(1);
            // The row is written, and flagged for upload, only when the plan completes.
            DBHelper.getUserDao().update(user);
        }
    }

    /**
     * 取消计划
     * 停止用户目前的减重计划(user_weight_done:1), 目标体重和目标减重的天数不修改
     * @param tag
     */
    public static void stopUserCurrentWeightPlan(UserTag tag) {
        // Status "1" means stopped or done and "0" means in progress; both paths write needUpload
        // 0, so these changes are not queued for upload.
        setUserWeightPlanStatus(tag, "1");
    }

    /**
     * 把 减重状态更新为 进行中(user_weight_done:0)
     * @param tag
     */
    public static void setUserCurrentWeightPlanToExcuting(UserTag tag) {
        setUserWeightPlanStatus(tag, "0");
    }

    /**
     * 取消计划后的重新设置计划
     * 清空用户目前的目标体重及其设置时间, 不修改所需天数
     * @param tag
     */
    public static void resetUserWeightPlanToUnSet(UserTag tag) {
        User user = getUser(tag);
        if (user == null) {
            return;
        }

        // Clears the target in kg, jin and lb and its set time; the plan days, weight_at_target
        // and done status keep their values.
        user.setTarget_weight("");
        user.setTarget_weight_ctime("");
        user.setTarget_weight_jin("");
        user.setTarget_weight_lb("");

        // 不需要上传
        user.setNeedUpload(0);
        DBHelper.getUserDao().update(user);
    }

    /**
     *  设置本地用户的减重计划状态 user_weight_done
     * @param tag
     * @param isStopSend:要设置的状态值
     */
    private static void setUserWeightPlanStatus(UserTag tag, String isStopSend) {
        User user = getUser(tag);
        if (user == null) {
            return;
        }
        user.setTarget_weight_done(isStopSend);
        user.setNeedUpload(0);
        DBHelper.getUserDao().update(user);
    }

    public static List<User> getNeedUpdateUserList(){
        // Returns every row with needUpload 1, the rows marked by setUserTargetWeight and
        // updateTarget.
        return DBHelper.getUserDao()
                .queryBuilder()
                .where(UserDao.Properties.NeedUpload.eq(1))
                .list();
    }

    public static void setNeedUpdateSuccess(){
        // Queries the flagged rows again and writes needUpload 0 to each one with a separate
        // update.
        List<User> cache = DBHelper.getUserDao()
                .queryBuilder()
                .where(UserDao.Properties.NeedUpload.eq("1"))
                .list();
        for(User user: cache){
            user.setNeedUpload(0);
            DBHelper.getUserDao().update(user);
        }
    }

    /**
     * 更新用户信息
     * @param user
     */
    public static void updateUser(User user){
        // Copies the profile fields onto the stored row with the same UserTag; an empty table or
        // no match changes nothing, and only the first match is updated.
        List<User> list = getList();
        if(ListUtil.isEmpty(list))
            return;
        for(User localUser:list){
            if(localUser.getUserTag().equals(user.getUserTag())){
                localUser.setUname(user.getUname());
                localUser.setUser_birthday(user.getUser_birthday());
                localUser.setUser_height(user.getUser_height());
                localUser.setSex(user.getSex());
                localUser.setAvatar(user.getAvatar());
                localUser.setAvatar_bg(user.getAvatar_bg());
                // Other columns, such as the target fields and needUpload, keep their local
                // values.
                DBHelper.getUserDao().update(localUser);
                break;
            }
        }
    }

    /**
     * 	判断用户是不是不超过 5岁(1856天)
     * @param user
     * @param curentTime
     * @return
     */
    public static boolean isChild(User user, long curentTime) {
        // The birthday and the current time are both turned into date values through DateUtils.
        // The day difference must be in 1..1856, so a birthday today (0 days) or one in the future
        // gives false.
        long birthdayLong = DateUtils.INSTANCE.dateToLong(user.getUser_birthday());
        long curentLong = DateUtils.INSTANCE.dateToLong(DateUtils.INSTANCE.format(curentTime,null));
        int day = DateUtils.INSTANCE.daysDiff(birthdayLong, curentLong);
        return (day > 0 && day <= 1856);
    }

    /**
     * Uses the flag stored on the entity and returns false when no user matches the tag.
     */
    public static boolean isChild(UserTag tag) {
        User user = getUser(tag);
        return user!=null && user.isChild();
    }


    /**
     * 	判断用户是不是少年: 不是儿童且年龄不超过 229个月
     * @param user
     * @param curentTime
     * @return
     */
    public static boolean isYouth(User user, long curentTime) {
        if (user == null) {
            return false;
        }
        long curentLong = DateUtils.INSTANCE.format(curentTime);
        long birthdayLong = DateUtils.INSTANCE.dateToLong(user.getUser_birthday());

        // One Calendar is reused to read the day, month and year first of the current time and
        // then of the birthday.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(curentLong);

        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayYear = today.get(Calendar.YEAR);

        today.setTimeInMillis(birthdayLong);
        int birthDay = today.get(Calendar.DAY_OF_MONTH);
        int birthMonth = today.get(Calendar.MONTH) + 1;
        int birthYear = today.get(Calendar.YEAR);

        // 年龄(月)
        int age = ((todayYear - birthYear) * 12 + todayMonth - birthMonth);
        if (todayDay < birthDay) {
            --age;
        }

        // The 229-month limit is inclusive, so 229 months passes and 230 does not; anyone who
        // counts as a child is never a youth.
        return !isChild(user, curentTime) && age <= 229;
    }

}
