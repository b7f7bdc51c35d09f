/*
 * Lists the playback quality levels; each pairs a string resource for its label with a numeric
 * value. getDefinitionByValue maps a stored value back to a level: 20 gives HD, and an unknown
 * value such as 15 falls back to STD.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.support.annotation.StringRes;

import com.aldezo.base.R;

/**
 * 视频播放的清晰度配置
 */
public enum Definition {

    STD(R.string.text_definition_normal, 10),
    HD(R.string.text_definition_high, 20);

    @StringRes
    private int name;
    private int value;

    Definition(@StringRes int name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName(Context context) {
        // Resolves the label resource through the given context.
        return context.getString(name);
    }

    public int getName() {
        // Returns the string resource id, not the text.
        return name;
    }

    public int getValue() {
        return value;
    }

    public static Definition getDefinitionByValue(int value) {
        Definition[] definitions = values();
        for (Definition definition : definitions) {
            if (value == definition.getValue()) {
                return definition;
            }
        }
        return STD;
    }
}
