/*
 * Turns raw scale frames into BodyFat records and grades each body measure against fixed reference
 * ranges. parseData decodes weight and impedance from a hex string and passes them, with the
 * default user's height, sex code and age, to HTPeopleGeneral, copying its outputs into a new
 * BodyFat. checkBodyFat loads the user's previous BodyFat and runs the per-measure checks. Each
 * check returns a CheckResult with the value, borders, a normal flag and a signed change from that
 * previous reading. assemblyData builds an outgoing frame ending in an XOR checksum, and sex code
 * "1" picks the first set of ranges wherever a check depends on sex.
 */
package com.calladex.health.lib.bluetooth.device.BodyFat;

import android.text.TextUtils;

import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import java.util.ArrayList;
import java.util.List;

import static com.calladex.health.db.model.data.ZData.round;

public class BodyFatUtils {

    /**
     * Checksum is the XOR of 0xfd, 0x37, high and low. For high "01" and low "02":
     * 0xfd^0x37^0x01^0x02 = 0xc9 -> "c9". The checksum is padded to two characters, so 0x05
     * becomes "05".
     */
    public static String assemblyData(String high, String low) {
        int h = StringUtil.hexToTen("fd");
        int p = StringUtil.hexToTen("37");
        int h0 = StringUtil.hexToTen(high);
        int h1 = StringUtil.hexToTen(low);
        int math = h ^ p ^ h0 ^ h1;
        String mCCCC = String.format("%02x", math);
        // With two-character high and low the frame is 22 characters; high and low are appended as
        // given, so longer or shorter values shift where the checksum sits.
        return "fd37" + high + low + "000000000000" + mCCCC;
    }

    /**
     * Returns null when data is empty, shorter than 22 characters or no default user exists. The
     * user's sex, uid and master must be integer strings and the height a number, or
     * Integer.parseInt and Double.parseDouble throw NumberFormatException.
     */
    public static BodyFat parseData(String data) {
        User user=UserConfig.getDefault();
        LogUtil.e("test", data);
        if (!TextUtils.isEmpty(data) && data.length() >= 22 && user != null) {
            double user_height = Double.parseDouble(user.getUser_height());
            int sex = Integer.parseInt(user.getSex());
            long birthtime = DateUtils.INSTANCE.dateToLong( user.getUser_birthday());
            int age = DateUtils.INSTANCE.getAgeByBirth(birthtime);
            LogUtil.d("user age:" + age);
            // Impedance is three little-endian bytes at characters 10 to 16, reassembled high byte
            // first: "102700" there becomes "002710", which is 10000.
            int impedance = StringUtil.hexToTen(data.substring(14, 16) + data.substring(12, 14) + data.substring(10, 12));//阻抗值
            // Weight is two little-endian bytes at characters 6 to 10 in hundredths: "d21c"
            // becomes "1cd2" = 7378, so 73.78.
            double weight = StringUtil.hexToTen(data.substring(8, 10) + data.substring(6, 8)) * 0.01;
            LogUtil.e("test", weight + "");
            HTPeopleGeneral peopleGeneral = new HTPeopleGeneral(weight, user_height, sex, age, impedance);
            BodyFat health = new BodyFat();
            health.setUid(Integer.parseInt(user.getUid()));
            health.setMaster(Integer.parseInt(user.getMaster()));
            health.setWeightPkg(WeightPkg.create(weight, 0));
            // The detailed measures are copied only when getBodyfatParameters returns 0; for any
            // other result the record gets only BMI besides uid, master and weight.
            if (peopleGeneral.getBodyfatParameters() == 0) {
                // htBMI is multiplied by 0.1 before keep1Point3 and one-decimal rounding, and the
                // same BMI is set in both branches.
                health.setBmi(round(UtilTooth.keep1Point3(peopleGeneral.htBMI * 0.1f), 1));
                health.setBasal_metabolism(peopleGeneral.htBMR);
                health.setFat(round(UtilTooth.keep1Point3(peopleGeneral.htBodyfatPercentage), 1));
                health.setProtein(round(UtilTooth.keep1Point3(peopleGeneral.htProteinPercentage), 1));
                health.setWater(round(UtilTooth.keep1Point3(peopleGeneral.htWaterPercentage), 1));
                // Bone and muscle masses skip the one-decimal round applied to the percentages
                // above.
                health.setBones(UtilTooth.keep1Point3(peopleGeneral.htBoneKg));
                health.setMuscle(UtilTooth.keep1Point3(peopleGeneral.htMuscleKg));
                health.setVisceral_fat(peopleGeneral.htVFAL);
                // Physique age uses a BMI recomputed from the stored weight and the height divided
                // by 100, e.g. 175 becomes 1.75.
                float countBMI2 = UtilTooth.countBMI2((float) health.getWeight(), (float) (user_height / 100));
                String strPhysicAge = StringUtil.getFormat("##0").format(UtilTooth.getPhysicAge(countBMI2, age));
                // The calendar age is kept when the formatted physique age is empty.
                int physicAge = age;
                if (!TextUtils.isEmpty(strPhysicAge)) {
                    physicAge = Integer.parseInt(strPhysicAge);
                }
                health.setAge(physicAge);
            } else {
                health.setBmi(round(UtilTooth.keep1Point3(peopleGeneral.htBMI * 0.1f), 1));
            }
            return health;
        }
        return null;
    }

    /**
     * Grades weight against a standard weight derived from height and sex, with the normal band
     * 10% either side. The height must parse as an integer here, unlike parseData, which accepts a
     * decimal.
     */
    private static CheckResult checkWeight(BodyFat health,User user,BodyFat lastData){
        int height=Integer.parseInt(user.getUser_height());
        double standardWeight;
        // Sex "1" with height 175 gives (175-80)*0.7 = 66.5, so the band is 59.85 to 73.15;
        // otherwise height 165 gives (165-70)*0.6 = 57.0.
        if(user.getSex().equals("1")){
            standardWeight=(height-80)*0.7;
        }else{
            standardWeight=(height-70)*0.6;
        }
        double current=health.getWeightPkg().currentValue();
        double low=standardWeight*0.9;
        double high=standardWeight*1.1;
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.WEIGHT;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        borders.add(String.valueOf(WeightPkg.kgTcurrent(low)));
        borders.add(String.valueOf(WeightPkg.kgTcurrent(high)));
        result.borders=borders;
        // Any height below 100 is reported normal regardless of weight; otherwise the lower bound
        // is exclusive and the upper inclusive.
        result.normal=height<100||(WeightPkg.kgTcurrent(low)<current&&current<=WeightPkg.kgTcurrent(high));
        if(lastData!=null){
            double lastWeight=lastData.getWeightPkg().currentValue();
            // compare stays null when there is no previous reading or the two values are equal;
            // otherwise it is "- " or "+ " plus the rounded absolute difference, e.g. 70.0 after
            // 71.5 gives "- 1.5". Every check below builds compare the same way.
            double change= round(Math.abs(current- lastWeight),1);
            if(lastWeight>current)result.compare="- "+change;
            else if(lastWeight<current) result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades body fat percentage by age band (up to 39, 40 to 59, 60 and over) and sex. Four
     * borders are listed per band, but only the first two bound the normal range, low exclusive
     * and high inclusive.
     */
    private static CheckResult checkFat(BodyFat health,User user,BodyFat lastData){
        int age = DateUtils.INSTANCE.getAgeByBirth(DateUtils.INSTANCE.dateToLong(user.getUser_birthday()));
        boolean sex=user.getSex().equals("1");
        double current=round(health.getFat(),1);
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.FAT;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        // Example: age 30 with sex "1" and 15.0 is normal, since 10 < 15.0 <= 16; 16.5 would not
        // be.
        if(age<=39){
            if(sex){
                borders.add(String.valueOf(10));
                borders.add(String.valueOf(16));
                borders.add(String.valueOf(21));
                borders.add(String.valueOf(26));
                result.normal=(10<current&&current<=16);
            }else{
                borders.add(String.valueOf(20));
                borders.add(String.valueOf(27));
                borders.add(String.valueOf(34));
                borders.add(String.valueOf(39));
                result.normal=(20<current&&current<=27);
            }
        }else if(age<=59){
            if(sex){
                borders.add(String.valueOf(11));
                borders.add(String.valueOf(17));
                borders.add(String.valueOf(22));
                borders.add(String.valueOf(27));
                result.normal=(11<current&&current<=17);
            }else{
                borders.add(String.valueOf(21));
                borders.add(String.valueOf(28));
                borders.add(String.valueOf(35));
                borders.add(String.valueOf(40));
                result.normal=(21<current&&current<=28);
            }
        }else{
            if(sex){
                borders.add(String.valueOf(13));
                borders.add(String.valueOf(19));
                borders.add(String.valueOf(24));
                borders.add(String.valueOf(29));
                result.normal=(13<current&&current<=19);
            }else{
                borders.add(String.valueOf(22));
                borders.add(String.valueOf(29));
                borders.add(String.valueOf(36));
                borders.add(String.valueOf(41));
                result.normal=(22<current&&current<=29);
            }
        }
        result.borders=borders;
        if(lastData!=null){
            double lastFat=round(lastData.getFat(),1);
            double change=round(Math.abs(current-lastFat),1);
            if(lastFat>current)result.compare="- "+change;
            else if(lastFat<current)result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades water percentage with one band per sex: above 55 up to 65 for sex "1", above 45 up to
     * 60 otherwise.
     */
    private static CheckResult checkWater(BodyFat health,User user,BodyFat lastData){
        double current=round(health.getWater(),1);
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.WATER;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        boolean sex=user.getSex().equals("1");
        if(sex){
            borders.add(String.valueOf(55));
            borders.add(String.valueOf(65));
            result.normal=(55<current&&current<=65);
        }else{
            borders.add(String.valueOf(45));
            borders.add(String.valueOf(60));
            result.normal=(45<current&&current<=60);
        }
        result.borders=borders;
        if(lastData!=null){
            double lastWater=round(lastData.getWater(),1);
            double change=round(Math.abs(current-lastWater),1);
            if(lastWater>current)result.compare="- "+change;
            else if(lastWater<current)result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades protein percentage against a single band, above 16 up to 20, for every user.
     */
    private static CheckResult checkProtein(BodyFat health,User user,BodyFat lastData){
        double current=round(health.getProtein(),1);
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.PROTEIN;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        borders.add(String.valueOf(16));
        borders.add(String.valueOf(20));
        result.normal=(16<current&&current<=20);
        result.borders=borders;
        if(lastData!=null){
            Double lastWater= round(lastData.getProtein(),1);
            double change=round(Math.abs(current-lastWater),1);
            if(lastWater>current)result.compare="- "+change;
            else if(lastWater<current)result.compare="+ "+change;
        }
        return result;
    }

    private static CheckResult checkVisceralFat(BodyFat health,BodyFat lastData){
        int current=health.getVisceral_fat();
        // A visceral fat level of zero or below yields null, so the list from checkBodyFat then
        // holds a null entry in this slot.
        if(current<=0) return null;
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.VISCERAL;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        borders.add(String.valueOf(9));
        borders.add(String.valueOf(15));
        result.borders=borders;
        // Normal means 9 or below; 15 is listed only as a border and is not used in the test.
        result.normal=current<=9;
        if(lastData!=null){
            int lastVisceral=lastData.getVisceral_fat();
            // Visceral levels are integers, so the change needs no rounding.
            int change=Math.abs(current-lastVisceral);
            if(lastVisceral>current)result.compare="- "+change;
            else if(lastVisceral<current)result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades muscle mass by sex and height band; every bound and both the current and previous
     * values pass through WeightPkg.kgTcurrent, so they are compared alike.
     */
    private static CheckResult checkMuscle(BodyFat health,User user,BodyFat lastData){
        double current=WeightPkg.kgTcurrent(health.getMuscle());
        int height=Integer.parseInt(user.getUser_height());
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.MUSCLE;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        double low,high;
        if(user.getSex().equals("1")){
            // Example: sex "1" with height 165 falls in the second band, 44.0 to 52.4 before
            // conversion.
            if(height<=160){
                low=WeightPkg.kgTcurrent(38.5);
                high=WeightPkg.kgTcurrent(46.5);
            }else if(height<=170){
                low=WeightPkg.kgTcurrent(44.0);
                high=WeightPkg.kgTcurrent(52.4);
            }else{
                low=WeightPkg.kgTcurrent(49.4);
                high=WeightPkg.kgTcurrent(59.4);
            }
        }else{
            if(height<=150){
                low=WeightPkg.kgTcurrent(29.1);
                high=WeightPkg.kgTcurrent(34.7);
            }else if(height<=160){
                low=WeightPkg.kgTcurrent(32.9);
                high=WeightPkg.kgTcurrent(37.5);
            }else{
                low=WeightPkg.kgTcurrent(36.5);
                high=WeightPkg.kgTcurrent(42.5);
            }
        }
        borders.add(String.valueOf(low));
        borders.add(String.valueOf(high));
        result.normal=(low<current&&current<=high);
        result.borders=borders;
        if(lastData!=null){
            double lastMuscle=WeightPkg.kgTcurrent(lastData.getMuscle());
            double change= round(Math.abs(current-lastMuscle),1);
            if(lastMuscle>current)result.compare="- "+change;
            else if(lastMuscle<current)result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades bone mass by sex and body weight band rather than height; the band is picked from the
     * stored weight before any conversion, while the bounds and bone values pass through
     * kgTcurrent.
     */
    private static CheckResult checkBone(BodyFat health,User user,BodyFat lastData){
        double weight=round(health.getWeight(),1);
        double current=WeightPkg.kgTcurrent(health.getBones());
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.BONE;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        double low,high;
        if(user.getSex().equals("1")){
            if(weight<=60){
                low=WeightPkg.kgTcurrent(2.0);
                high=WeightPkg.kgTcurrent(3.0);
            }else if(weight<=75){
                low=WeightPkg.kgTcurrent(2.4);
                high=WeightPkg.kgTcurrent(3.4);
            }else{
                low=WeightPkg.kgTcurrent(2.7);
                high=WeightPkg.kgTcurrent(3.7);
            }
        }else{
            if(weight<=45){
                low=WeightPkg.kgTcurrent(1.5);
                high=WeightPkg.kgTcurrent(2.1);
            }else if(weight<=60){
                low=WeightPkg.kgTcurrent(1.9);
                high=WeightPkg.kgTcurrent(2.5);
            }else{
                low=WeightPkg.kgTcurrent(2.2);
                high=WeightPkg.kgTcurrent(2.8);
            }
        }
        borders.add(String.valueOf(low));
        borders.add(String.valueOf(high));
        result.borders=borders;
        result.normal=(low<current&&current<=high);
        if(lastData!=null){
            double lastBone=WeightPkg.kgTcurrent(lastData.getBones());
            double change=round(Math.abs(current-lastBone),1);
            if(lastBone>current)result.compare="- "+change;
            else if(lastBone<current) result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades basal metabolism against one minimum per sex and age band; there is no upper border.
     */
    private static CheckResult checkBasalMetabolism(BodyFat health,User user,BodyFat lastData){
        int age = DateUtils.INSTANCE.getAgeByBirth(DateUtils.INSTANCE.dateToLong(user.getUser_birthday()));
        int current=health.getBasal_metabolism();
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.BMR;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        int border;
        if(user.getSex().equals("1")){
            if(age<=29){
                border=1550;
            }else if(age<=49){
                border=1500;
            }else if(age<=69){
                border=1350;
            }else{
                border=1220;
            }
        }else{
            if(age<=29){
                border=1210;
            }else if(age<=49){
                border=1170;
            }else if(age<=69){
                border=1110;
            }else{
                border=1010;
            }
        }
        borders.add(String.valueOf(border));
        // Normal requires a value strictly above the minimum: sex "1" at age 35 has border 1500,
        // so 1500 itself is not normal and 1501 is.
        result.normal=(border<current);
        result.borders=borders;
        if(lastData!=null){
            int lastBasal=lastData.getBasal_metabolism();
            int change=Math.abs(current-lastBasal);
            if(lastBasal>current)result.compare="- "+change;
            else if(lastBasal<current)result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Grades BMI for any record, comparing it with the user's previous reading of any type, found
     * by user tag and creation time.
     */
    public static CheckResult checkBMI(BodyFat health){
        return checkBMI(health, DataConfig.getPreviousByTimeStamp(health.getUserTag(),health.getCtime()));
    }

    /**
     * lastData is compared only when it is a Weight or a BodyFat. Any other Data subtype gives no
     * comparison.
     */
    private static CheckResult checkBMI(BodyFat health,Data lastData){
        double current=round(health.getBmi(),1);
        CheckResult result=new CheckResult();
        result.type=BodyFatIndex.BMI;
        result.data=String.valueOf(current);
        List<String> borders=new ArrayList<>();
        borders.add(String.valueOf(18.5));
        borders.add(String.valueOf(25));
        borders.add(String.valueOf(30));
        result.borders=borders;
        // current is already rounded to one decimal, so 24.9 is the highest normal value and 25.0
        // is not; 18.5 itself is normal.
        result.normal=(18.5<=current&&current<=24.9);
        if(lastData instanceof Weight||lastData instanceof BodyFat){
            double lastBMI;
            if(lastData instanceof Weight){
                lastBMI = round( ((Weight) lastData).getBmi(),1);
            }else{
                lastBMI = round( ((BodyFat) lastData).getBmi(),1);
            }

            double change=round(Math.abs(current-lastBMI),1);
            if(lastBMI>current)result.compare="- "+change;
            else if(lastBMI<current)result.compare="+ "+change;
        }
        return result;
    }

    /**
     * Returns null when no user matches the record's tag or the fat value is 0.
     */
    public static List<CheckResult> checkBodyFat(BodyFat health) {
        User user=UserConfig.getUser(health.getUserTag());
        if (user == null||health.getFat()==0) return null;

        BodyFat lastData=null;
        // Only the previous record of type 1 is used, and its perform() result is cast to BodyFat,
        // so a different class there throws ClassCastException.
        Data data=DataConfig.getPreviousByTimeStampWithType(health.getUserTag(), 1,health.getCtime());
        if(data!=null){
            lastData=(BodyFat) data.perform();
        }
        // 体重、脂肪量、水分量、内脏脂肪、蛋白率、肌肉量、骨量、基础代谢量、BMI
        List<CheckResult> results=new ArrayList<>();
        // The list always has nine entries in this fixed order, which differs from the
        // BodyFatIndex numbering, so callers should match on type; the visceral entry may be null.
        results.add(checkWeight(health,user,lastData));
        results.add(checkFat(health,user,lastData));
        results.add(checkWater(health,user,lastData));
        results.add(checkVisceralFat(health,lastData));
        results.add(checkProtein(health,user,lastData));
        results.add(checkMuscle(health,user,lastData));
        results.add(checkBone(health,user,lastData));
        results.add(checkBasalMetabolism(health,user,lastData));
        // lastData here is the previous BodyFat, not the any-type reading the public checkBMI
        // would use.
        results.add(checkBMI(health,lastData));
        return results;
    }

}
