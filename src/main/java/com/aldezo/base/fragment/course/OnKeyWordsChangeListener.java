/*
 * Callback that receives the list of currently selected keywords.
 */
package com.aldezo.base.fragment.course;

import com.aldezo.base.module.course.KeyWord;

import java.util.List;

public interface OnKeyWordsChangeListener {
    void onKeyWordsChange(List<KeyWord> keyWordSelected);
}
