package com.aldezo.meishuquan;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.TextureView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.download.realm.DAlbumActivity;
import com.aldezo.base.download.realm.DCacheActivity;
import com.aldezo.base.download.realm.DService;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.key.Key;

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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void aVipDownloadsAChapterPlaysItOfflineAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppRun.login(PHONE);
        AppRun.server().makeVipForTest(PHONE);
        AccountManager account = AccountManager.getInstance(app);
        account.updateMyInfo();
        for (int i = 0; i < 200 && !account.isVip(); i++) {
            AppRun.idle();
        }
        DService service = Robolectric.setupService(DService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DService.class),
                service.onBind(null));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bokecc://video/CC0000000401?siteid="
                + Key.getCcPayedUserId(app)), new ShadowMediaPlayer.MediaInfo(780000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitForText(main, "色彩风景写生"));
        AppRun.tap(main, "色彩风景写生");
        AnyPlayActivity play = player(AppRun.started(main, AnyPlayActivity.class));
        assertTrue(AppRun.texts(play).toString(), AppRun.waitForText(play, "树木与近景"));
        play.findViewById(R.id.any_play_download).performClick();
        AppRun.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.download_choose_all).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(main).clickMenuItem(R.id.action_downloads);
        DCacheActivity downloads = AppRun.next(main, DCacheActivity.class);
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
        ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(810000, 0));
        AppRun.row(album.findViewById(R.id.dalbum_rv), "树木与近景").performClick();
        player(AppRun.started(album, AnyPlayActivity.class));
        ShadowMediaPlayer player = null;
        for (int i = 0; i < 200 && player == null; i++) {
            AppRun.idle();
            for (ShadowMediaPlayer p : players) {
                player = local.equals(p.getDataSource()) ? p : player;
            }
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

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

    /** Builds the player screen; the device hands its TextureView the surface once the view exists. */
    private static AnyPlayActivity player(Intent intent) {
        ActivityController<AnyPlayActivity> controller = Robolectric.buildActivity(AnyPlayActivity.class, intent).create();
        TextureView texture = (TextureView) controller.get().findViewById(R.id.any_play_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        return controller.start().postCreate(null).resume().visible().get();
    }
}
