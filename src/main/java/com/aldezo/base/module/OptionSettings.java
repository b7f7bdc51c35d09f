/*
 * Holds the status, message and error code that Gson maps from a response's option block; status
 * "0" alone means success.
 */
package com.aldezo.base.module;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionSettings implements Serializable {

	@SerializedName("status")
	public String status;

	@SerializedName("message")
	public String message;

	@SerializedName("errorCode")
	public String errorCode;

	public boolean isSuccess() {
		return !TextUtils.isEmpty(status) && status.equals("0");
	}

	/**
	 * Builds a success value: status and errorCode "0", message "ok".
	 */
	public static OptionSettings newSuccessInstance() {
		OptionSettings ret = new OptionSettings();
		ret.status = "0";
		ret.message = "ok";
		ret.errorCode = "0";
		return ret;
	}
}
