/*
 * Supplies the list of province names, read from the array_province string-array resource, through
 * a per-process singleton.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.aldezo.base.R;

public class ProvinceManager extends AbsManager {
	private static ProvinceManager sManager = null;

	public static synchronized ProvinceManager getInstance(Context context) {
		if (null == sManager) {
			sManager = new ProvinceManager(context.getApplicationContext());
		}
		return sManager;
	}

	public ProvinceManager(Context context) {
		super(context);
	}

	private String[] mSimpleProvinceList = null;
	/**
	 * Reads the resource again on each call while mSimpleProvinceList is null; the result is not
	 * stored.
	 */
	public String[] getProvinces(){
		return mSimpleProvinceList != null
				? mSimpleProvinceList
				: getContext().getResources().getStringArray(R.array.array_province);
	}
}
