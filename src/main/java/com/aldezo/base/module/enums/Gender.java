/*
 * Maps numeric gender ids to enum values, and each value to a display string resource.
 */
package com.aldezo.base.module.enums;

import android.content.Context;
import android.support.annotation.StringRes;

import com.aldezo.base.R;

public enum Gender {
    MALE(1, R.string.text_gender_male),
    FEMALE(2, R.string.text_gender_female),
    UNKNOWN(0, R.string.text_gender_unknown);

    private int id;
    private int stringRes;

    Gender(int id, @StringRes int resString) {
        this.id = id;
        this.stringRes = resString;
    }

    public String getString(Context context) {
        return context.getString(stringRes);
    }

    /**
     * Scans all values by id; an id with no match, such as 3, gives UNKNOWN instead of null.
     */
    public static Gender getGenderById(int genderId) {
        for (Gender gender : Gender.values()) {
            if (gender.id == genderId) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
