/*
 * Lazily created singleton that reads and writes CacheChapter records through the Realm supplied
 * by RealmManager: it lists all chapters, lists those whose status is not 400, and stores one
 * chapter inside a write transaction.
 */
package com.aldezo.base.cache;

import android.content.Context;

import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.RealmManager;

import io.realm.Realm;

import java.util.List;

public class CacheChapterManager extends AbsManager {

    private static CacheChapterManager sManager = null;

    public synchronized static CacheChapterManager getInstance(Context context) {
        if (sManager == null) {
            // Keeps the application context so the singleton does not hold on to the caller's
            // Activity.
            sManager = new CacheChapterManager(context.getApplicationContext());
        }
        return sManager;
    }

    private CacheChapterManager(Context context) {
        super(context);
    }

    public List<CacheChapter> getAll() {
        Realm realm = RealmManager.getInstance(getContext()).getRealm();
        return realm.where(CacheChapter.class).findAll();
    }

    public List<CacheChapter> getUnfinished() {
        Realm realm = RealmManager.getInstance(getContext()).getRealm();
        // 400: 下载完成
        return realm.where(CacheChapter.class).notEqualTo("status", 400).findAll();
    }

    public void add(CacheChapter chapter) {
        Realm realm = RealmManager.getInstance(getContext()).getRealm();
        // Realm allows writes only inside a transaction, so begin and commit bracket the insert.
        realm.beginTransaction();
        realm.insertOrUpdate(chapter);
        realm.commitTransaction();
    }
}
