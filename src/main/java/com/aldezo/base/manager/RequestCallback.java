package com.aldezo.base.manager;

import com.aldezo.base.module.ReturnInfo;

/**
 * 请求回调
 *
 * @param <T>
 */
public interface RequestCallback<T> {
	/**
	 * 回调
	 * @param returnInfo    返回结果
	 * @param requestId     请求ID
	 */
	public void callback(ReturnInfo<T> returnInfo, String requestId);
}
