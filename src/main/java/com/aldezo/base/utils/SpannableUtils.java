/*
 * Builds chapter titles for display by appending spaces and covering some of them with ImageSpan
 * badges for VIP-only and new chapters. The Chapter overload handles both flags, while the
 * DChapter overload handles only the VIP badge. A title that needs no badge is returned as the
 * plain string, with no span.
 */
package com.aldezo.base.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.aldezo.base.R;
import com.aldezo.base.download.realm.DChapter;
import com.aldezo.base.module.Chapter;

public class SpannableUtils
{
    public static CharSequence getChapterTitle(Context context, Chapter chapter, boolean addNewFlag)
    {
        CharSequence title;
        // No badge is needed, so the plain title string is returned without a SpannableString.
        if (!addNewFlag && !chapter.isVipOnly())
        {
            title = chapter.title;
        } else
        {
            if (addNewFlag && chapter.isVipOnly())
            {
                // Non-breaking spaces cannot be split across lines. VIP covers the second appended
                // character and NEW the fourth, with a space between them; for example, title
                // "Ch1" gives length 7, VIP at 4..5 and NEW at 6..7.
                SpannableString string = new SpannableString(chapter.title + "\u00a0\u00a0\u00a0\u00a0");
                title = string;
                int len = string.length();
                ImageSpan vipSpan = new ImageSpan(context, R.drawable.ic_flag_vip, ImageSpan.ALIGN_BASELINE);
                ImageSpan newSpan = new ImageSpan(context, R.drawable.ic_flag_new, ImageSpan.ALIGN_BASELINE);
                string.setSpan(vipSpan, len - 3, len - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                string.setSpan(newSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (addNewFlag)
            {
                // Two plain spaces are appended. The NEW image replaces the last one, and the
                // first leaves a gap after the title.
                SpannableString string = new SpannableString(chapter.title + "  ");
                title = string;
                int len = string.length();
                ImageSpan newSpan = new ImageSpan(context, R.drawable.ic_flag_new, ImageSpan.ALIGN_BASELINE);
                string.setSpan(newSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (chapter.isVipOnly())
            {
                // Same layout as the NEW-only case, with the VIP image on the last of the two
                // appended spaces.
                SpannableString string = new SpannableString(chapter.title + "  ");
                title = string;
                int len = string.length();
                ImageSpan vipSpan = new ImageSpan(context, R.drawable.ic_flag_vip, ImageSpan.ALIGN_BASELINE);
                string.setSpan(vipSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else
            {
                title = chapter.title;
            }
        }

        return title;
    }

    public static CharSequence getChapterTitle(Context context, DChapter chapter)
    {
        CharSequence title;
        if (!chapter.isVipOnly())
        {
            title = chapter.realmGet$title();
        } else
        {
            // Four plain spaces are appended, and VIP covers the second one; for example, title
            // length 3 gives length 7 and a span of 4..5. Unlike the Chapter overload, this span
            // is EXCLUSIVE_EXCLUSIVE.
            SpannableString string = new SpannableString(chapter.realmGet$title() + "    ");
            title = string;
            ImageSpan vipSpan = new ImageSpan(context, R.drawable.ic_flag_vip, ImageSpan.ALIGN_BASELINE);
            string.setSpan(vipSpan, string.length() - 3, string.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return title;
    }
}
