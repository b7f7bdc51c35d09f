package com.aldezo.base.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	public String min_version;
	public String max_version;
	public boolean force_update;

	public boolean suitForUpdate(Context ctx) {
		try {
			PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			String versionName = pkgInfo.versionName;
			return versionName.compareTo(min_version) >= 0 && versionName.compareTo(max_version) <= 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
