/*
 * Stores one downloaded or downloading chapter as a Realm object keyed by id. It holds the
 * chapter's course data plus download bookkeeping: total length, state, message, date and owning
 * album. It is filled from a Chapter by copyChapter and can be written to and read from a Parcel.
 * Each setter writes its field inside its own transaction on the default Realm. It also builds the
 * local video file, either through FileUtils or from the per-user cache folder.
 */
package com.aldezo.base.download.realm;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CacheManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.Log;

import io.realm.DChapterRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.Date;

public class DChapter extends RealmObject implements Parcelable, DChapterRealmProxyInterface {
    /**
     * Primary key: the Realm holds one record per chapter id, and equals also compares only this
     * field.
     */
    @PrimaryKey
    public long id;
    public long course_id;
    public String cc_id;
    public String title;
    public int charging_option;  // 2-vip
    public String preview_image;
    public int video_length;
    public String chapter_title;

    /**
     * Not filled by copyChapter and not carried through a Parcel. It is set through
     * setTotalLength.
     */
    public long totalLength;

    public int downloadState;

    public String msg;

    public Date date; // 下载时间

    public DAlbum album;

    @Ignore
    private File file;

    public DChapter() {
    }

    /**
     * Copies the course fields from a Chapter, taking cc_id from chapter.chapter. The record
     * starts with downloadState 100 and the current time as its date. totalLength, msg and album
     * keep their existing values.
     */
    public void copyChapter(Chapter chapter) {
        this.id = chapter.id;
        this.course_id = chapter.course_id;
        this.cc_id = chapter.chapter;
        this.title = chapter.title;
        this.charging_option = chapter.charging_option;
        this.preview_image = chapter.preview_image;
        this.video_length = chapter.video_length;
        this.chapter_title = chapter.chapter_title;
        this.downloadState = 100;
        this.date = new Date();
    }

    public static final Parcelable.Creator<DChapter> CREATOR = new Parcelable.Creator<DChapter>() {

        @Override
        public DChapter createFromParcel(Parcel source) {
            return new DChapter(source);
        }

        @Override
        public DChapter[] newArray(int size) {
            return new DChapter[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Only these eight fields travel, so a
     * rebuilt copy has default totalLength, downloadState, msg, date and album.
     */
    protected DChapter(Parcel in) {
        this.id = in.readLong();
        this.course_id = in.readLong();
        this.cc_id = in.readString();
        this.title = in.readString();
        this.charging_option = in.readInt();
        this.preview_image = in.readString();
        this.video_length = in.readInt();
        this.chapter_title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(course_id);
        dest.writeString(cc_id);
        dest.writeString(title);
        dest.writeInt(charging_option);
        dest.writeString(preview_image);
        dest.writeInt(video_length);
        dest.writeString(chapter_title);
    }

    /**
     * 是否为vip用户才能观看的章节
     */
    public boolean isVipOnly() {
        // For example, charging_option 2 gives true, and any other value gives false.
        return charging_option == 2;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        // Opens and commits a write transaction on the default Realm around the field write.
        // setMsg, setAlbum and setDownloadState follow the same pattern.
        Realm.getDefaultInstance().beginTransaction();
        this.totalLength = totalLength;
        Realm.getDefaultInstance().commitTransaction();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        Realm.getDefaultInstance().beginTransaction();
        this.msg = msg;
        Realm.getDefaultInstance().commitTransaction();
    }

    public void setAlbum(DAlbum album) {
        Realm.getDefaultInstance().beginTransaction();
        this.album = album;
        Realm.getDefaultInstance().commitTransaction();
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        Realm.getDefaultInstance().beginTransaction();
        this.downloadState = downloadState;
        Realm.getDefaultInstance().commitTransaction();
    }

    public File getFile(Context context) {
        File file = null;
        try {
            // Any exception from FileUtils is printed and swallowed, so the method then returns
            // null.
            file = FileUtils.getVideoFile(context, cc_id, isVipOnly());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public File getOldVersionFile(Context context) {
        // Returns null without a logged-in user. The file is built on the first call and then
        // reused from the file field. For example, user id 7 with cc_id "abc" and charging_option
        // 2 gives abc.pcm in the cache folder for "7"; any other option gives abc.mp4.
        User user = AccountManager.getInstance(context).getMe();
        if (null != user) {
            if (null == file) {
                File folderDir = CacheManager.getInstance(context).getVideoCacheDir(user.id + "");
                Log.v(getClass().getSimpleName(), "getFile folderDir=" + folderDir.getAbsolutePath());
                String postfix = isVipOnly() ? ".pcm" : ".mp4";
                file = new File(folderDir, cc_id + postfix);
            }
            return file;
        }
        return null;
    }

    /**
     * Equality is by id alone, so two records with different download state or message still count
     * as equal when their ids agree.
     */
    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof DChapter) {
            return ((DChapter) o).id == id;
        }
        return false;
    }

    /**
     * This and the other realmGet$/realmSet$ methods read or write the named field directly.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$course_id() {
        return course_id;
    }

    @Override
    public String realmGet$cc_id() {
        return cc_id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$charging_option() {
        return charging_option;
    }

    @Override
    public String realmGet$preview_image() {
        return preview_image;
    }

    @Override
    public int realmGet$video_length() {
        return video_length;
    }

    @Override
    public String realmGet$chapter_title() {
        return chapter_title;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public DAlbum realmGet$album() {
        return album;
    }

    @Override
    public long realmGet$totalLength() {
        return totalLength;
    }

    @Override
    public int realmGet$downloadState() {
        return downloadState;
    }

    @Override
    public String realmGet$msg() {
        return msg;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$course_id(long course_id) {
        this.course_id = course_id;
    }

    @Override
    public void realmSet$cc_id(String cc_id) {
        this.cc_id = cc_id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$charging_option(int charging_option) {
        this.charging_option = charging_option;
    }

    @Override
    public void realmSet$preview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    @Override
    public void realmSet$video_length(int video_length) {
        this.video_length = video_length;
    }

    @Override
    public void realmSet$chapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$album(DAlbum album) {
        this.album = album;
    }

    @Override
    public void realmSet$totalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public void realmSet$downloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public void realmSet$msg(String msg) {
        this.msg = msg;
    }
}
