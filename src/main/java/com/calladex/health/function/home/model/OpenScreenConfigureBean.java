/*
 * Holds the two blocks of the start-up reply, read only through getters; either getter returns
 * null when its block was not filled. Only StrongRiseBean is Parcelable, so it alone can travel in
 * an Intent or Bundle; StartUpBean cannot be put into one as it stands.
 */
package com.calladex.health.function.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of Health2Login/startUp: the force-update rule (strong_rise) and the open-screen ad
 * (start_up).
 */
public class OpenScreenConfigureBean {

    private StrongRiseBean strong_rise;
    private StartUpBean start_up;

    public StrongRiseBean getStrong_rise() {
        return strong_rise;
    }

    public StartUpBean getStart_up() {
        return start_up;
    }

    /**
     * upgrade 2 means a forced update; Parcelable so that Welcome can hand it to Home.
     */
    public static class StrongRiseBean implements Parcelable {
        /**
         * upgrade stays 0 when the reply has no value, which is not the forced value 2.
         */
        private int upgrade;
        private String tip;
        private String tip_en;
        private String url;

        public int getUpgrade() {
            return upgrade;
        }

        public String getTip() {
            return tip;
        }

        public String getTip_en() {
            return tip_en;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Reads the fields in the order writeToParcel wrote them: the int, then tip, tip_en and
         * url. The two methods must change together, or values land in the wrong fields.
         */
        protected StrongRiseBean(Parcel in) {
            upgrade = in.readInt();
            tip = in.readString();
            tip_en = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(upgrade);
            dest.writeString(tip);
            dest.writeString(tip_en);
            dest.writeString(url);
        }

        /**
         * 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static CREATOR field to rebuild the object when
         * unparcelling; newArray only sizes an empty array.
         */
        public static final Creator<StrongRiseBean> CREATOR = new Creator<StrongRiseBean>() {
            @Override
            public StrongRiseBean createFromParcel(Parcel in) {
                return new StrongRiseBean(in);
            }

            @Override
            public StrongRiseBean[] newArray(int size) {
                return new StrongRiseBean[size];
            }
        };
    }

    /**
     * is_show 0 hides the ad; type 1 opens url in the app, 2 in the browser, 3 in a shop app.
     */
    public static class StartUpBean {
        private int is_show;
        private String picture;
        private String icon;
        private int secs;
        private int type;
        private String url;

        public int getIs_show() {
            return is_show;
        }

        public String getPicture() {
            return picture;
        }

        public String getIcon() {
            return icon;
        }

        public int getSecs() {
            return secs;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
