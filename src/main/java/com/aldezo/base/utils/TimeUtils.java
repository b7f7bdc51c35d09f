package com.aldezo.base.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.aldezo.base.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间、金额、数量的格式化
 */
public class TimeUtils {

    /** 金额，两位小数 */
    public static final DecimalFormat FLOAT_FORMAT = new DecimalFormat("0.00");
    /** 两位整数，用于 分:秒 */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("00");
    /**
     * SimpleDateFormat is not thread-safe; use these shared instances from one thread only.
     */
    public static final SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private static final DecimalFormat COUNT_FORMAT = new DecimalFormat("0.#");

    /**
     * 一周内显示相对时间 (如 "5 分钟前")，更早的显示日期
     */
    public static String formatStdTime(Context context, Date date) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long time = date.getTime();
        // A future date gives a negative difference and also takes the relative branch.
        if (now - time < DateUtils.WEEK_IN_MILLIS) {
            // Minutes are the finest unit shown.
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return YYYY_MM_DD.format(date);
    }

    /**
     * 数量，一万以上以 "万" 为单位
     */
    public static String formatCount(Context context, int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Example: 12345 gives "1.2" and 10000 gives "1"; the "0.#" pattern drops a zero decimal.
        return context.getString(R.string.text_count_ten_thousand, COUNT_FORMAT.format(count / 10000f));
    }

    /**
     * @param seconds 秒
     * @return 时:分:秒，不足一小时为 分:秒
     */
    public static String formatTime(int seconds) {
        // Example: 3725 gives "1:02:05" and 125 gives "02:05".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return hours + ":" + DECIMAL_FORMAT.format(minutes) + ":" + DECIMAL_FORMAT.format(secs);
        }
        return DECIMAL_FORMAT.format(minutes) + ":" + DECIMAL_FORMAT.format(secs);
    }

    /**
     * @param millis 播放位置，毫秒
     */
    public static String formatVideoPlay(int millis) {
        // Fractions of a second are dropped, e.g. 61999 ms gives "01:01".
        return formatTime(millis / 1000);
    }
}
