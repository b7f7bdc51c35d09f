/*
 * Wraps a response's data payload together with its OptionSettings, and the getters fall back to
 * empty strings when option or its fields are null.
 */
package com.aldezo.base.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReturnInfo<E> implements Serializable {
    @SerializedName("data")
    private E data;

    @SerializedName("option")
    private OptionSettings option = new OptionSettings();

    /**
     * Setting status to "0" makes a newly built instance report success until its option is
     * replaced.
     */
    public ReturnInfo() {
        option.status = "0";
    }

    public String getStatus() {
        return option != null && option.status != null ? option.status : "";
    }

    public String getErrorCode() {
        return option != null && option.errorCode != null ? option.errorCode : "";
    }

    public String getMessage() {
        return option != null && option.message != null ? option.message : "";
    }

    public boolean isSuccess() {
        return option != null && option.isSuccess();
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }

    public OptionSettings getOption() {
        return option;
    }

    public void setOption(OptionSettings option) {
        this.option = option;
    }

    /**
     * Copies only the option reference, so both instances then share one OptionSettings object;
     * data is left untouched.
     */
    public void copyIgnoreData(ReturnInfo returnInfo) {
        setOption(returnInfo.getOption());
    }
}
