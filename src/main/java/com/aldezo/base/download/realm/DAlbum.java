/*
 * Stores a Realm copy of a course album that groups downloaded chapters, and can be passed between
 * screens as a Parcelable. copyAlbum fills the scalar fields from a CourseAlbum, while the
 * chapters list is filled separately through setChapters. Only id, title, preview and
 * charging_option are written to a Parcel, so an album rebuilt from one has a null chapters list.
 * Equality depends on id alone.
 */
package com.aldezo.base.download.realm;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.module.CourseAlbum;

import io.realm.DAlbumRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 与{@link CourseAlbum}对应
 */
public class DAlbum extends RealmObject  implements Parcelable, DAlbumRealmProxyInterface {
    /**
     * 课程ID
     */
    @PrimaryKey
    public long id;
    public String title;
    public String preview;
    public int charging_option;
    /**
     * Holds the chapters downloaded for this album; this list is not parceled.
     */
    public RealmList<DChapter> chapters;

    public DAlbum() {
    }

    public RealmList<DChapter> getChapters() {
        return realmGet$chapters();
    }

    public void setChapters(RealmList<DChapter> chapters) {
        realmSet$chapters(chapters);
    }

    /**
     * Copies id, title, preview and charging option but leaves chapters untouched, so an existing
     * list survives the update.
     */
    public void copyAlbum(CourseAlbum album) {
        realmSet$id(album.id);
        realmSet$title(album.title);
        realmSet$preview(album.preview);
        realmSet$charging_option(album.charging_option);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: long, string, string, int.
     * Changing one side without the other corrupts the read.
     */
    protected DAlbum(Parcel in) {
        id = in.readLong();
        title = in.readString();
        preview = in.readString();
        charging_option = in.readInt();
    }

    public static final Creator<DAlbum> CREATOR = new Creator<DAlbum>() {
        @Override
        public DAlbum createFromParcel(Parcel in) {
            return new DAlbum(in);
        }

        @Override
        public DAlbum[] newArray(int size) {
            return new DAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(realmGet$id());
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$preview());
        dest.writeInt(realmGet$charging_option());
    }

    /**
     * Two albums are equal when their ids match, whatever their titles or chapters.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof DAlbum)
            return ((DAlbum)obj).realmGet$id() == realmGet$id();
        return false;
    }

    /**
     * The realmGet$ and realmSet$ accessors below implement the proxy interface by reading and
     * writing the public fields directly.
     */
    @Override
    public RealmList realmGet$chapters() {
        return chapters;
    }

    @Override
    public int realmGet$charging_option() {
        return charging_option;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$preview() {
        return preview;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$chapters(RealmList chapters) {
        this.chapters = chapters;
    }

    @Override
    public void realmSet$charging_option(int charging_option) {
        this.charging_option = charging_option;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$preview(String preview) {
        this.preview = preview;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
