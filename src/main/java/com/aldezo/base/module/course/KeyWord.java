/*
 * Keyword under a category, used for filtering. It implements Parcelable for Intents and Bundles
 * as well as Serializable. The Parcel constructor reads id, then name, in the same order
 * writeToParcel writes them, and CREATOR rebuilds single objects and arrays from a Parcel.
 */
package com.aldezo.base.module.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 分类下的关键词，用于筛选
 */
public class KeyWord implements Parcelable, Serializable {
    public long id;
    public String name;

    public KeyWord() {
    }

    /**
     * Must read in the same order writeToParcel writes: the long id first, then the name string.
     */
    protected KeyWord(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<KeyWord> CREATOR = new Parcelable.Creator<KeyWord>() {
        @Override
        public KeyWord createFromParcel(Parcel in) {
            return new KeyWord(in);
        }

        @Override
        public KeyWord[] newArray(int size) {
            return new KeyWord[size];
        }
    };
}
