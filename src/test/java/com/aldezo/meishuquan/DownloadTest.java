/*
 * Robolectric tests of chapter downloads on the course player and course detail screens, and of
 * the download list screens. vip() gives a freshly logged-in account VIP rights on Wi-Fi with
 * storage permission, and binds a real DService instance so that the app's download requests reach
 * it. Tests queue chapters through the chooser dialog or the detail screen's panel. They then
 * check DCacheActivity, DAlbumActivity and the files at FileUtils.getVideoFile. Waits are bounded
 * idle loops, AppRun.waitForText or virtual-clock advances.
 */
package com.aldezo.meishuquan;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import com.aldezo.base.activity.CourseDetailActivity;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.download.realm.DAlbumActivity;
import com.aldezo.base.download.realm.DCacheActivity;
import com.aldezo.base.download.realm.DService;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.key.Key;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads are for VIP members: a chapter downloads, shows under 下载, plays offline and is deleted; a tap on download
 * before the course has loaded leaves the screen to show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DownloadTest {
    private static final String PHONE = "13900000804";

    /**
     * Unlike CourseRun.user, this logs nobody in. Each test logs in itself, either through vip or
     * through AppRun.login.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void aVipDownloadsAChapterPlaysItOfflineAndDeletesIt() throws Exception {
        // The shadow of every player created is kept, so that the offline player can later be
        // picked out by its data source.
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Application app = vip(PHONE);

        // Media info is registered for the online source of chapter 401, built with the site id
        // from Key. This gives the shadow player a length of 780 seconds when that chapter loads.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bokecc://video/CC0000000401?siteid="
                + Key.getCcPayedUserId(app)), new ShadowMediaPlayer.MediaInfo(780000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitForText(main, "色彩风景写生"));
        AppRun.tap(main, "色彩风景写生");
        AnyPlayActivity play = player(AppRun.started(main, AnyPlayActivity.class));
        assertTrue(AppRun.texts(play).toString(), AppRun.waitForText(play, "树木与近景"));
        // The download button opens a chooser dialog. Choose-all followed by the positive button
        // queues every chapter of the course.
        play.findViewById(R.id.any_play_download).performClick();
        AppRun.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.download_choose_all).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(main).clickMenuItem(R.id.action_downloads);
        DCacheActivity downloads = AppRun.next(main, DCacheActivity.class);
        // This is chapter 402's file in its downloaded location. The loop waits until it reaches
        // 64 KiB, the full size asserted below once the album lists the chapter.
        File file = FileUtils.getVideoFile(app, "CC0000000402", true);
        for (int i = 0; i < 200 && file.length() < 64 * 1024; i++) {
            AppRun.idle();
        }
        assertTrue(AppRun.texts(downloads).toString(), AppRun.waitForText(downloads, "色彩风景写生"));
        AppRun.row(downloads.findViewById(R.id.dfinish_rv), "色彩风景写生").performClick();
        DAlbumActivity album = AppRun.next(downloads, DAlbumActivity.class);
        assertTrue(AppRun.texts(album).toString(), AppRun.waitForText(album, "树木与近景"));
        assertEquals(64 * 1024, file.length());
        DataSource local = DataSource.toDataSource(file.getAbsolutePath());
        // The local file is given its own length of 810 seconds. The loop then finds the player
        // whose data source is that local path, which proves playback comes from the downloaded
        // file.
        ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(810000, 0));
        AppRun.row(album.findViewById(R.id.dalbum_rv), "树木与近景").performClick();
        player(AppRun.started(album, AnyPlayActivity.class));
        ShadowMediaPlayer player = null;
        for (int i = 0; i < 200 && player == null; i++) {
            AppRun.idle();
            for (ShadowMediaPlayer p : players) {
                // If several players use the local path, the ternary keeps the last one that
                // matches.
                player = local.equals(p.getDataSource()) ? p : player;
            }
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Finishing the album screen puts the download list back on top. A long click on the
        // album, confirmed with the positive button, must delete the file and remove the album
        // from the list.
        album.finish();
        AppRun.row(downloads.findViewById(R.id.dfinish_rv), "色彩风景写生").performLongClick();
        AppRun.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(file.exists());
        assertFalse(AppRun.texts(downloads).contains("色彩风景写生"));
    }

    @Test
    public void downloadTappedBeforeTheCourseHasLoadedLeavesTheScreenToShowIt() throws Exception {
        // This user is logged in without vip(). The player intent is the one courseAlbumActivity
        // starts. The screen is resumed but not yet visible when download is tapped, and the
        // course's chapters must still appear once it becomes visible.
        AppRun.login("13900002103");
        Application app = RuntimeEnvironment.getApplication();
        ActivityDispatcher.courseAlbumActivity(app, 4);
        ActivityController<AnyPlayActivity> screen = Robolectric.buildActivity(AnyPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().postCreate(null).resume();
        AnyPlayActivity play = screen.get();
        play.findViewById(R.id.any_play_download).performClick();
        screen.visible();
        assertTrue(AppRun.texts(play).toString(), AppRun.waitForText(play, "树木与近景"));
    }

    @Test
    public void aDownloadQueuedWhileTheListShowsIsSelectableAndAnEmptiedAlbumGoes() throws Exception {
        Application app = vip("13900000805");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_downloads);
        DCacheActivity downloads = AppRun.next(main, DCacheActivity.class);
        AppRun.tap(main, "色彩风景写生");
        ActivityController<AnyPlayActivity> play = Robolectric.buildActivity(AnyPlayActivity.class,
                AppRun.started(main, AnyPlayActivity.class)).create();
        ((TextureView) play.get().findViewById(R.id.any_play_texture_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        play.start().postCreate(null).resume().visible();
        assertTrue(AppRun.waitForText(play.get(), "树木与近景"));
        // the chooser still lists the chapters once the screen is recreated
        play.get().findViewById(R.id.any_play_download).performClick();
        AppRun.idle();
        // The player is recreated while the chooser dialog is open. The newest dialog must still
        // come to list the chapters, for up to 100 idle rounds.
        play.recreate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && AppRun.find(dialog.getWindow().getDecorView(), "天空与远景") == null; i++) {
            AppRun.idle();
        }
        assertNotNull(AppRun.find(dialog.getWindow().getDecorView(), "天空与远景"));
        // The negative button closes the chooser without queuing anything. downloadAll then queues
        // the whole course, and the list must count 2 videos.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        downloadAll(play.get(), "树木与近景");
        assertTrue(AppRun.waitForText(downloads, "2个视频"));

        // a long press on the album asks to delete it and opens nothing
        View album = AppRun.row(downloads.findViewById(R.id.dfinish_rv), "色彩风景写生");
        // longPress sends real touch events, so the row's own long-press handling runs. No
        // activity may be started, and then the delete prompt is declined.
        longPress(album);
        assertEquals(null, shadowOf(downloads).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        album.performClick();
        DAlbumActivity chapters = AppRun.next(downloads, DAlbumActivity.class);
        assertTrue(AppRun.waitForText(chapters, "天空与远景") && AppRun.waitForText(chapters, "树木与近景"));
        // A long click starts selection mode on the album screen. Selecting all and deleting all
        // must remove chapter 402's file.
        AppRun.row(chapters.findViewById(R.id.dalbum_rv), "树木与近景").performLongClick();
        chapters.findViewById(R.id.delete_select_all).performClick();
        chapters.findViewById(R.id.delete_all).performClick();
        assertFalse(FileUtils.getVideoFile(app, "CC0000000402", true).exists());

        // a download queued while the list shows is selected by a long press and deleted; the emptied album goes
        AppRun.tap(main, "街景速写");
        // A second course is queued while the download screen already exists. Its pager page 1
        // holds the list of downloads in progress, where the new chapter row must show up.
        downloadAll(player(AppRun.started(main, AnyPlayActivity.class)), "街景中的人物");
        ((ViewPager) downloads.findViewById(R.id.dcache_view_pager)).setCurrentItem(1);
        View caching = downloads.findViewById(R.id.dcaching_rv);
        for (int i = 0; i < 200 && AppRun.find(caching, "透视与构图") == null; i++) {
            AppRun.idle();
        }
        View row = AppRun.row(caching, "透视与构图");
        // The long press must reveal the remove controls. The click then selects the row, and
        // delete_all removes it. Afterwards the first course's emptied album must be gone from the
        // screen.
        row.performLongClick();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.dcaching_remove_control).getVisibility());
        row.performClick();
        downloads.findViewById(R.id.delete_all).performClick();
        AppRun.idle();
        assertFalse(AppRun.texts(downloads).toString(), AppRun.texts(downloads).contains("色彩风景写生"));
    }

    @Test
    public void theCourseScreensDownloadPanelQueuesEachChosenChapterOnce() throws Exception {
        vip("13900000806");
        // Course 4 is opened from a push intent on the detail screen, whose download panel works
        // in place of the player's dialog.
        JsonElement course = AppRun.backend("/rest/course-v2/get-course?course_id=4").getAsJsonArray().get(0);
        Intent push = new Intent("com.aldezo.base.action.course_detail")
                .putExtra("course_album", AbsManager.getGson().fromJson(course, CourseAlbum.class));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, push).setup().get();
        assertTrue(AppRun.waitForText(detail, "天空与远景"));
        View panel = detail.findViewById(R.id.course_detail_video_download_container);
        // tick one, tick all, untick the one: only the other is queued
        detail.findViewById(R.id.course_detail_control_download).performClick();
        AppRun.tap(panel, "天空与远景");
        panel.findViewById(R.id.download_choose_all).performClick();
        AppRun.tap(panel, "天空与远景");
        panel.findViewById(R.id.download_choose_start).performClick();
        AppRun.idle();
        // all again: the queued one is not queued twice
        detail.findViewById(R.id.course_detail_control_download).performClick();
        // Idle rounds after opening the panel and after choose-all let the panel refresh which
        // chapters are already queued.
        AppRun.idle();
        panel.findViewById(R.id.download_choose_all).performClick();
        AppRun.idle();
        // "天空与远景" was unticked in the first round, so its row must not carry the already-queued
        // label. Starting now adds it, and the list then counts two videos, not three.
        assertFalse(AppRun.texts(AppRun.row(panel, "天空与远景")).contains("已在下载或已下载"));
        panel.findViewById(R.id.download_choose_start).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_downloads);
        DCacheActivity downloads = AppRun.next(main, DCacheActivity.class);
        // The count label is first waited for by its common suffix. Only then is the exact "2个视频"
        // checked, with all screen texts as the failure message.
        assertTrue(AppRun.waitForText(downloads, "个视频"));
        assertTrue(AppRun.texts(downloads).toString(), AppRun.texts(downloads).contains("2个视频"));
    }

    /** Waits for the course's chapter, then chooses all chapters in the download chooser and starts. */
    private static void downloadAll(AnyPlayActivity play, String chapter) throws InterruptedException {
        // Waiting for the chapter makes sure the course has loaded, so choose-all has rows to
        // tick.
        assertTrue(AppRun.waitForText(play, chapter));
        play.findViewById(R.id.any_play_download).performClick();
        AppRun.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.download_choose_all).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A new VIP member logged in on Wi-Fi, with storage granted and the download service there to bind. */
    private static Application vip(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Write permission on storage and a Wi-Fi network are set first, before the login and the
        // VIP grant.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppRun.login(phone);
        AppRun.server().makeVipForTest(phone);
        AccountManager account = AccountManager.getInstance(app);
        account.updateMyInfo();
        // The server grants VIP, but the app only sees it after updateMyInfo, so isVip is polled
        // for up to 200 idle rounds.
        for (int i = 0; i < 200 && !account.isVip(); i++) {
            AppRun.idle();
        }
        // setupService creates a DService, and its onBind binder is registered for that component.
        // The app's bindService calls then connect to this instance.
        DService service = Robolectric.setupService(DService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DService.class),
                service.onBind(null));
        return app;
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) throws InterruptedException {
        // The press lands at (5, 5). The virtual clock moves 100 ms past the long-press timeout,
        // so the view's pending long-press runs before the up event, which keeps the same down
        // time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRun.idle();
    }

    /** Builds the player screen; the device hands its TextureView the surface once the view exists. */
    private static AnyPlayActivity player(Intent intent) {
        // The surface is handed to the TextureView's listener at 320×180 before start, so a
        // surface is there when playback begins.
        ActivityController<AnyPlayActivity> controller = Robolectric.buildActivity(AnyPlayActivity.class, intent).create();
        TextureView texture = (TextureView) controller.get().findViewById(R.id.any_play_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        return controller.start().postCreate(null).resume().visible().get();
    }
}
