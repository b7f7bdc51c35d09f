package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.pay.wechat.WeChatPayManager;

import com.aldezo.stub.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in backend on a loopback port, the main looper idled while it answers,
 * what a user sees on a screen (its texts, a screenshot) and taps, and the screens that taps start.
 */
public final class AppRun {
    private static StubServer sServer;

    private AppRun() {
    }

    /**
     * Starts the stand-in backend once and points the app at it. Drops the WeChat pay manager, a singleton that would
     * start the WeChat screen from an earlier test's Application, where this test does not see it.
     */
    public static synchronized StubServer server() throws IOException {
        if (sServer == null) {
            sServer = StubServer.start(0);
        }
        try {
            Field manager = WeChatPayManager.class.getDeclaredField("sManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("meishuquan.base_url", "http://127.0.0.1:" + sServer.getPort());
        return sServer;
    }

    /** Logs in as a user does: the phone number, the code from the SMS, then log in. Returns the login screen. */
    public static LoginActivity login(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_code)).setText(askForCode(login, phone));
        login.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            idle();
        }
        return login;
    }

    /** Types the phone number on the login screen, asks for the SMS and, once it is sent, returns the new code it brings. */
    public static String askForCode(LoginActivity login, String phone) throws Exception {
        String earlier = server().getSmsCode(phone);
        int toasts = ShadowToast.shownToastCount();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_send_code).performClick();
        String code = null;
        for (int i = 0; i < 200 && (code == null || code.equals(earlier) || ShadowToast.shownToastCount() == toasts); i++) {
            idle();
            code = server().getSmsCode(phone);
        }
        idle();
        return code;
    }

    /** Lets the main looper run what the backend's answers posted. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Idles the main looper until the activity shows the text, for at most ten seconds. */
    public static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (texts(activity).toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * The shown text view under root whose text (blanks around it aside) is the text or starts with it and a blank
     * (a title with its details), or whose input hint is the text; or null.
     */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString().replace('\u00a0', ' ').trim();
            if (shown.equals(text) || shown.startsWith(text + " ")
                    || text.equals(String.valueOf(((TextView) root).getHint()))) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until root shows the text, then taps it where it listens for taps (the text or the row around it). */
    public static void tap(View root, String text) throws InterruptedException {
        View view = null;
        for (int i = 0; i < 200 && view == null; i++) {
            idle();
            view = find(root, text);
        }
        assertNotNull(text + " not in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the text where the activity shows it, as {@link #tap(View, String)}. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The row of a list that shows the text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not in " + texts(root), view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the activity to start the next screen and returns its intent, checking its class. */
    public static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the activity to start the next screen, checks its class and sets it up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Opens the launcher, taps its menu item and sets up the screen it starts. */
    public static <T extends Activity> T fromMenu(int item, Class<T> type) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return next(main, type);
    }

    /** The data of the backend's answer to a GET of the path and its query. */
    public static JsonElement backend(String pathAndQuery) throws IOException {
        URL url = new URL(server().getBaseUrl() + pathAndQuery);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data");
        }
    }

    /** The store's row of the table whose field has the value, or null. */
    public static JsonObject stored(String table, String field, String value) throws IOException {
        for (JsonObject row : server().rows(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Drags the list up at its end as a finger does and lets it settle, and no more: there a list asks for its next
     * page, whose answer is left for the caller to idle.
     */
    public static void dragToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
        for (int i = 0; i < 200 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The stand-in backend's lock: while a test holds it, the backend answers nothing, and after, in turn. */
    public static Object backendLock() throws Exception {
        Field api = StubServer.class.getDeclaredField("mApi");
        api.setAccessible(true);
        return api.get(server());
    }

    /** Scrolls the list to its end and drags it there a finger's stroke, letting go without a fling, as a user does. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 100, 0));
    }
}
