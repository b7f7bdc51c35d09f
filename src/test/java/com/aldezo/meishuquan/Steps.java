package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the shop and VIP tests: following started screens, finding rows, reading the backend's store. */
final class Steps {

    private Steps() {
    }

    /** Waits for the activity to start the next screen, checks its class and builds it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /** Waits for the activity to start the next screen and returns its intent, checking its class. */
    static Intent next(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            AppRun.idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The first text view under the view that shows the text (blanks around it aside), or null. */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (a direct child of the list) that shows the text. */
    static View row(View list, String text) {
        View view = textView(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The store's row of the table whose field has the value, or null. */
    static JsonObject stored(String table, String field, String value) throws Exception {
        for (JsonObject row : AppRun.server().rows(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }
}
