package com.aldezo.meishuquan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.base.activity.LoginActivity;

import com.aldezo.stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in backend on a loopback port, the main looper idled while it answers,
 * and what a user sees on a screen (its texts, a screenshot).
 */
public final class AppRun {
    private static StubServer sServer;

    private AppRun() {
    }

    /** Starts the stand-in backend once and points the app at it. */
    public static synchronized StubServer server() throws IOException {
        if (sServer == null) {
            sServer = StubServer.start(0);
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
}
