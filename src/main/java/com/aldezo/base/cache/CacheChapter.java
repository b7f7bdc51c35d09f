/*
 * Realm record for one cached chapter of a course, holding its ids, title, two long counters and a
 * status code. Each realmGet$/realmSet$ method only reads or writes its matching field.
 * CacheChapterManager queries these objects and treats status 400 as a finished download.
 */
package com.aldezo.base.cache;

import io.realm.CacheChapterRealmProxyInterface;
import io.realm.RealmObject;

public class CacheChapter extends RealmObject implements CacheChapterRealmProxyInterface {

    private long id;
    private long course_id;
    private String title;
    private long total;
    private long length;
    /**
     * Compared against 400 by CacheChapterManager.getUnfinished; every other value counts as
     * unfinished.
     */
    private int status;

    /**
     * Realm needs a public no-argument constructor so it can create instances itself.
     */
    public CacheChapter() {
    }

    @Override
    public long realmGet$course_id() {
        return course_id;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$length() {
        return length;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public long realmGet$total() {
        return total;
    }

    @Override
    public void realmSet$course_id(long course_id) {
        this.course_id = course_id;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$length(long length) {
        this.length = length;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$total(long total) {
        this.total = total;
    }

}
