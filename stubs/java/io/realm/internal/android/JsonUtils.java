// Stand-in for Realm Java's io.realm.internal.android.JsonUtils, as the generated DChapterRealmProxy uses it.
package io.realm.internal.android;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {

    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    /**
     * A date given as milliseconds ("1388534400000"), as .NET JSON ("/Date(1388534400000)/")
     * or as ISO 8601 ("2014-01-01T00:00:00.000Z").
     */
    public static Date stringToDate(String date) {
        // A null string throws here, where Realm returns null.
        if (date.length() == 0) {
            return null;
        }
        Matcher matcher = JSON_DATE.matcher(date);
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        if (NUMBER.matcher(date).matches()) {
            return new Date(Long.parseLong(date));
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date, new ParsePosition(0));
            if (parsed != null) {
                return parsed;
            }
        }
        // Realm throws a RealmException here instead.
        throw new IllegalArgumentException("Unparseable date: " + date);
    }
}
