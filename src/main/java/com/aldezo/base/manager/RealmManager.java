/*
 * Opens and owns a per-user Realm database. init requires a logged-in user and closes any Realm
 * already held. It then configures a file named after the user id, makes that the default Realm
 * configuration and opens the default instance. getInstance and getRealm both call init again
 * whenever isInitialized is false. The schema version is the app's version code, and Migration
 * upgrades older files to it.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.aldezo.base.module.User;
import com.aldezo.base.utils.SystemUtils;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class RealmManager extends AbsManager {
	private static RealmManager sManager = null;
	private boolean isInitialized = false;
	public static synchronized RealmManager getInstance(Context context) {
		if (null == sManager) {
			sManager = new RealmManager(context.getApplicationContext());
		}
		if (!sManager.isInitialized()) {
			sManager.init();
		}
		return sManager;
	}

	private Realm mRealm;

	private RealmManager(Context context) {
		super(context);
		if (!isInitialized()) {
			init();
		}
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public void init() {
		User me = null;
		try {
			me = super.checkUser();
		} catch (AccountManager.NotLoginException e) {
			e.printStackTrace();
			return;
		}
		reset();
		// 配置
		RealmConfiguration.Builder builder = new RealmConfiguration.Builder(getContext());
		// e.g. user id 42 opens 42.realm, so each account keeps its own file.
		builder.name(me.id+".realm");
		builder.migration(new Migration(me.id));
		// Tying the schema version to the app version code means a version-code increase makes
		// Realm run Migration with the old and new codes.
		builder.schemaVersion(SystemUtils.getAppVersionCode(getContext()));
		Realm.setDefaultConfiguration(builder.build());
		mRealm = Realm.getDefaultInstance();
		isInitialized = true;
	}

	public Realm getRealm() {
		if (!isInitialized()) {
			init();
		}
		return mRealm;
	}

	@Override
	protected void reset() {
		// Only an open Realm is closed, and isInitialized is cleared only in that branch.
		if (null != mRealm && !mRealm.isClosed()) {
			mRealm.removeAllChangeListeners();
			mRealm.close();
			mRealm = null;
			isInitialized = false;
		}
	}
	private class Migration implements RealmMigration {
		private long userId;
		public Migration(long userId) {
			this.userId = userId;
		}

		@Override
		public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
			// DynamicRealm exposes an editable schema
			RealmSchema schema = realm.getSchema();

			// Only an upgrade from version 205 changes the schema: DChapter gains an indexed date
			// set to the migration time, and DUser gains an indexed totalLength set to 0.
			if (oldVersion == 205) {
				schema.get("DChapter")
						.addField("date", Date.class, FieldAttribute.INDEXED)
						.transform(new RealmObjectSchema.Function() {
							@Override
							public void apply(DynamicRealmObject obj) {
								obj.set("date", new Date());
							}
						});
				schema.get("DUser")
						.addField("totalLength", Long.class, FieldAttribute.INDEXED)
						.transform(new RealmObjectSchema.Function() {
							@Override
							public void apply(DynamicRealmObject obj) {
								obj.set("totalLength", 0);
							}
						});
				oldVersion++;
			}

		}

		@Override
		public int hashCode() {
			// Equality and hash depend only on userId, so two Migration instances for the same
			// user compare equal.
			return (int) userId;
		}

		@Override
		public boolean equals(Object o) {
			return null != o && (o instanceof Migration) && ((Migration) o).userId == userId;
		}
	}
}
