/*
 * Configures Glide to keep its disk cache in a glide folder under the app's external cache
 * directory, creating the folder first if absent, capped at 64 * 1024 * 1024 = 67,108,864 bytes;
 * it registers no extra components.
 */
package com.aldezo.base.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideOptionModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		File diskCacheRoot = new File(context.getExternalCacheDir(), "glide");
		if (!diskCacheRoot.exists()) {
			diskCacheRoot.mkdirs();
		}
		
		builder.setDiskCache(new DiskLruCacheFactory(diskCacheRoot.getAbsolutePath(), 64 * 1024 * 1024));
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
		
	}
}
