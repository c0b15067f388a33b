/*
 * A care project carried between Android components as a Parcelable. writeToParcel flattens its
 * nine fields, the protected Parcel constructor reads them back in the same order, and CREATOR is
 * how Android calls that constructor when unparcelling.
 */
package com.calladex.health.function.skincare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One care project of the project directory (Health2Skincare/typeList), also kept as the last
 * care type run. duration and strength hold the list indexes last picked for a preset project,
 * -1 when none was picked.
 */
public class SkinModelItem implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String summary;
    private String image;
    private String data;
    private List<SkinModelBluetoothEntity> bluetooth;
    public int duration = -1;
    public int strength = -1;

    /**
     * Sets only id and type; title, summary, image, data and bluetooth stay null, and duration and
     * strength keep -1.
     */
    public SkinModelItem(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getData() {
        return data;
    }

    public List<SkinModelBluetoothEntity> getBluetooth() {
        return bluetooth;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.image);
        dest.writeString(this.data);
        // A null list is written as a marker and read back as null by createTypedArrayList, so an
        // item without bluetooth entries survives the round trip.
        dest.writeTypedList(this.bluetooth);
        dest.writeInt(this.duration);
        dest.writeInt(this.strength);
    }

    /**
     * Reads must follow writeToParcel's order exactly: a field added to one side only shifts every
     * later value, so duration would get strength's number.
     */
    protected SkinModelItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.image = in.readString();
        this.data = in.readString();
        this.bluetooth = in.createTypedArrayList(SkinModelBluetoothEntity.CREATOR);
        this.duration = in.readInt();
        this.strength = in.readInt();
    }

    /**
     * Android finds this through the static field named CREATOR; renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<SkinModelItem> CREATOR = new Parcelable.Creator<SkinModelItem>() {
        @Override
        public SkinModelItem createFromParcel(Parcel source) {
            return new SkinModelItem(source);
        }

        @Override
        public SkinModelItem[] newArray(int size) {
            return new SkinModelItem[size];
        }
    };
}
