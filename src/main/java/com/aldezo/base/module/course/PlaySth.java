/*
 * Records one playback report for a chapter: user, valid play length, optional location, device
 * and app details, and the pause position. Instances come only from Builder, whose constructor
 * takes the three required values and whose optional steps each return the builder for chaining.
 * build copies every builder field into a fresh report, and toString renders that report as JSON
 * through Gson.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import java.io.Serializable;

public class PlaySth implements Serializable {
    private static final String TAG = PlaySth.class.getSimpleName();
    public String chapter_id;    // 章节id
    public long user_id;        //用户id
    public int valid_length;    // 本次播放的有效时长
    public double longitude;    // (可选)用户当前经度
    public double latitude;     // (可选)用户当前纬度
    public String city;         // (可选)用户当前地区
    public String street;       // (可选)用户当前街道
    public int    platform;     // 1.Android
    public String system_version;     //(可选)系统版本
    public String app_version;        //(可选)APP版本
    public String model;              //(可选)手机型号
    public String manufacturer;       //(可选)手机制造商
    public int stop_length;           //(可选)暂停位置


    /**
     * Private so that reports are put together only through Builder.build.
     */
    private PlaySth() {
        // created through Builder
    }


    @Override
    public String toString() {
        // Gson skips static fields by default, so TAG stays out of the JSON and only the report
        // fields appear.
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    /**
     * Any step left uncalled keeps its fields at Java defaults: zero coordinates, null strings,
     * and platform 0 unless systemInfo runs.
     */
    public static class Builder {
        private String chapter_id, system_version, app_version, model,
                manufacturer;
        private long user_id;
        private int valid_length;
        private double longitude, latitude;
        private String city, street;
        private int stop_length;
        private int platform;

        public Builder(String id, long uid, int vLen) {
            chapter_id = id;
            user_id = uid;
            this.valid_length = vLen;
        }

        public Builder location(long longitude, long latitude, String city,
                                String street) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.city = city;
            this.street = street;
            return this;
        }

        /**
         * A null location is ignored and any earlier coordinates stay; street receives the value
         * of getAddress.
         */
        public Builder location(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                this.longitude = aMapLocation.getLongitude();
                this.latitude = aMapLocation.getLatitude();
                this.city = aMapLocation.getCity();
                this.street = aMapLocation.getAddress();
            }
            return this;

        }

        /**
         * system_version joins codename, incremental build, release name and SDK level with
         * underscores, in that order.
         */
        public Builder systemInfo(Context context) {
            platform = 1;         // android
            system_version = Build.VERSION.CODENAME + "_" + Build.VERSION
                    .INCREMENTAL + "_" + Build.VERSION.RELEASE +
                    "_" + Build.VERSION.SDK_INT;
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            // If the package lookup fails, the trace is printed and app_version keeps its previous
            // value, which is null on a fresh builder.
            try {
                app_version = context.getPackageManager
                        ().getPackageInfo(context
                        .getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PlaySth.Builder stopAt(int stopAtSec) {
            this.stop_length = stopAtSec;
            return this;
        }

        /**
         * Each call creates a new report, so one builder can produce several reports carrying the
         * same values.
         */
        public PlaySth build() {
            PlaySth playSth = new PlaySth();
            playSth.chapter_id = chapter_id;
            playSth.user_id = user_id;
            playSth.valid_length = valid_length;
            playSth.longitude = longitude;
            playSth.latitude = latitude;
            playSth.city = city;
            playSth.street = street;
            playSth.platform = platform;
            playSth.system_version = system_version;
            playSth.app_version = app_version;
            playSth.model = model;
            playSth.manufacturer = manufacturer;
            playSth.stop_length = stop_length;

            return playSth;
        }
    }
}
