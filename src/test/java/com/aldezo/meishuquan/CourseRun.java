package com.aldezo.meishuquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.manager.AccountManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper of the course jobs: taps on shown texts, the screen a tap started, the shown page, the backend. */
final class CourseRun {

    private CourseRun() {
    }

    /** Points the app at the stand-in backend and logs the user of the phone in (none for null). */
    static void user(String phone) throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        if (phone != null) {
            AppRun.login(phone);
        }
    }

    /** The shown text view under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView
                && text.equals(((TextView) root).getText().toString().replace('\u00a0', ' ').trim())) {
            return (TextView) root;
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
    static void tap(View root, String text) throws InterruptedException {
        View view = null;
        for (int i = 0; i < 200 && view == null; i++) {
            AppRun.idle();
            view = find(root, text);
        }
        assertNotNull(text + " not in " + AppRun.texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    /** The row of a list that shows the text. */
    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not in " + AppRun.texts(root), view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Sets up the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the page that the pager shows. */
    static View page(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The data of the backend's answer to a GET of path, as the app reads it. */
    static JsonElement backend(String path) throws Exception {
        try (InputStream in = new URL(AppRun.server().getBaseUrl() + path).openStream()) {
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return JsonParser.parseString(json).getAsJsonObject().get("data");
        }
    }

    /** Opens the course from the launcher's Video tab. */
    static ActivityController<AnyPlayActivity> openCourse(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_view_pager), title);
        return play(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Sets up the course screen of the intent on a device with Wi-Fi, handing in the video surface and what the
     * media player finds at each video (ten minutes of it).
     */
    static ActivityController<AnyPlayActivity> play(Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        ActivityController<AnyPlayActivity> play = Robolectric.buildActivity(AnyPlayActivity.class, intent).create();
        ((TextureView) play.get().findViewById(R.id.any_play_texture_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        return play.start().postCreate(null).resume().visible();
    }

    /** The user's play history as the backend holds it, newest first. */
    static JsonArray history() throws Exception {
        return backend("/rest/chapter-stat/get-chapter-stat?user_id="
                + AccountManager.getInstance(RuntimeEnvironment.getApplication()).getMe().id).getAsJsonArray();
    }
}
