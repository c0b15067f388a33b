/*
 * Carries a picture, a title and a list of strings between Android components as a Parcelable.
 */
package com.calladex.health.function.skincare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkinModelBluetoothEntity implements Parcelable {

    private String picture;
    private String title;
    private List<String> data;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public SkinModelBluetoothEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order picture, title, data. The Parcel constructor must read
        // them back in that same order, or the values shift.
        dest.writeString(this.picture);
        dest.writeString(this.title);
        dest.writeStringList(this.data);
    }

    protected SkinModelBluetoothEntity(Parcel in) {
        this.picture = in.readString();
        this.title = in.readString();
        // createStringArrayList pairs with writeStringList, so a null list comes back as null.
        this.data = in.createStringArrayList();
    }

    /**
     * Lets Parcel and Intent code rebuild instances through the protected constructor and create
     * typed arrays.
     */
    public static final Parcelable.Creator<SkinModelBluetoothEntity> CREATOR = new Parcelable.Creator<SkinModelBluetoothEntity>() {
        @Override
        public SkinModelBluetoothEntity createFromParcel(Parcel source) {
            return new SkinModelBluetoothEntity(source);
        }

        @Override
        public SkinModelBluetoothEntity[] newArray(int size) {
            return new SkinModelBluetoothEntity[size];
        }
    };
}
