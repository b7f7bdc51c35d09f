package com.aldezo.meishuquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;

import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.manager.AccountManager;
import com.google.gson.JsonArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the course jobs: the logged-in user, the shown page, the course screen, the play history. */
final class CourseRun {

    private CourseRun() {
    }

    /** Points the app at the stand-in backend and logs the user of the phone in (none for null). */
    static void user(String phone) throws Exception {
        // Order matters: the server is set first, then any earlier user is logged out, so each
        // test starts from a known account.
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        if (phone != null) {
            AppRun.login(phone);
        }
    }

    /** The view of the page that the pager shows. */
    static View page(ViewPager pager) {
        // instantiateItem returns the fragment already made for the current position rather than a
        // new one; getView() is null if that fragment has no view yet.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Opens the course from the launcher's Video tab. */
    static ActivityController<AnyPlayActivity> openCourse(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.tap(main.findViewById(R.id.main_view_pager), title);
        // started() gives the intent the tap launched, and the course screen is built from it.
        return play(AppRun.started(main, AnyPlayActivity.class));
    }

    /**
     * Sets up the course screen of the intent on a device with Wi-Fi, handing in the video surface and what the
     * media player finds at each video (ten minutes of it).
     */
    static ActivityController<AnyPlayActivity> play(Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built, so the screen sees a connected Wi-Fi network from its
        // first check.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // 600000 ms is ten minutes per video; the 0 is the preparation delay, so each
                // video is ready at once.
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        // Only create() runs first: the TextureView exists after it, and the surface is handed in
        // before start() and resume() run.
        ActivityController<AnyPlayActivity> play = Robolectric.buildActivity(AnyPlayActivity.class, intent).create();
        ((TextureView) play.get().findViewById(R.id.any_play_texture_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // postCreate(null) runs as a fresh start with no saved state.
        return play.start().postCreate(null).resume().visible();
    }

    /** The user's play history as the backend holds it, newest first. */
    static JsonArray history() throws Exception {
        // Needs a logged-in user, since getMe() supplies the id.
        return AppRun.backend("/rest/chapter-stat/get-chapter-stat?user_id="
                + AccountManager.getInstance(RuntimeEnvironment.getApplication()).getMe().id).getAsJsonArray();
    }
}
