/*
 * Carries a list of skin model items between Android components as a Parcelable. writeToParcel
 * writes the list with a single writeList call. CREATOR rebuilds the bean through the Parcel
 * constructor, which reads that list back into a new ArrayList.
 */
package com.calladex.health.function.skincare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkinProjectDirectoryBean implements Parcelable {

    private List<SkinModelItem> data;

    public List<SkinModelItem> getData() {
        return data;
    }

    public void setData(List<SkinModelItem> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.data);
    }

    public SkinProjectDirectoryBean() {
    }

    protected SkinProjectDirectoryBean(Parcel in) {
        this.data = new ArrayList<SkinModelItem>();
        // The read must mirror the single writeList in writeToParcel. SkinModelItem's class loader
        // is passed so the list's elements can be rebuilt when read back.
        in.readList(this.data, SkinModelItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<SkinProjectDirectoryBean> CREATOR = new Parcelable.Creator<SkinProjectDirectoryBean>() {
        @Override
        public SkinProjectDirectoryBean createFromParcel(Parcel source) {
            return new SkinProjectDirectoryBean(source);
        }

        @Override
        public SkinProjectDirectoryBean[] newArray(int size) {
            return new SkinProjectDirectoryBean[size];
        }
    };
}
