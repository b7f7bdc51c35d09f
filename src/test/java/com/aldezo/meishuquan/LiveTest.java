/*
 * Exercises the live features with Robolectric: the live and replay tabs, watching a live or a
 * replay in LivePlayActivity, creating a trailer whose cover is picked or taken with the camera,
 * and going live through PushConfigActivity to PushActivity. The create listener set in setUp and
 * the helper watch share mPlayers, which is how a test reaches the media player the viewer
 * creates. Covers come from pickCover, which registers a gallery app and answers its request with
 * a PNG written to the cache.
 */
package com.aldezo.meishuquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.base.activity.ShareActivity;
import com.aldezo.base.activity.live.LiveActivity;
import com.aldezo.base.activity.live.TrailerCreateActivity;
import com.aldezo.base.fragment.live.LivePlaybackFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.live.activity.LivePlayActivity;
import com.aldezo.live.activity.PushActivity;
import com.aldezo.meishuquan.activity.live.PushConfigActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live: the live and replay tabs, watching a live or a replay, creating a trailer with a cover picked or taken with the
 * camera, going live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Filled by the create listener; watch clears it just before building the viewer, so index 0
     * is the viewer's first player.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    /**
     * Holds the controller of the last viewer that watch built, so a test can drive its lifecycle
     * afterwards.
     */
    private ActivityController<LivePlayActivity> mViewer;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Registered before every test, so every player created by any screen is added to
        // mPlayers.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mPlayers.add(player);
            }
        });
    }

    @Test
    public void liveTabListsLivesAndReplayTabReplays() throws Exception {
        AppRun.login("13800000002");
        LiveActivity live = openLives();
        AppRun.idle();
        // Each page lists only its own kind: the replay page has the replay title and not the live
        // one, and any other page the reverse.
        for (Fragment page : live.getSupportFragmentManager().getFragments()) {
            List<String> titles = titles(page);
            boolean replays = page instanceof LivePlaybackFragment;
            assertTrue(titles.toString(), titles.contains(replays ? "色彩静物回放" : "素描头像直播"));
            assertFalse(titles.toString(), titles.contains(replays ? "素描头像直播" : "色彩静物回放"));
        }
    }

    @Test
    public void liveOpensTheViewerOnItsRoomAndReplayInReplayMode() throws Exception {
        AppRun.login("13800000002");
        // Stream addresses are the backend base URL with its scheme turned into rtmp and /live/
        // appended, so host and port stay the same.
        String node = AppRun.server().getBaseUrl().replace("http", "rtmp") + "/live/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitForText(main, "素描头像直播"));
        AppRun.tap(main, "素描头像直播");
        // watch checks that the player got the room's stream and started.
        LivePlayActivity viewer = watch(main, node + "CCROOM0001");
        assertTrue(AppRun.texts(viewer).containsAll(Arrays.asList("直播", "素描头像直播", "周末直播课")));

        shadowOf(viewer).clickMenuItem(R.id.action_share);
        // Sharing must open ShareActivity with the live's title, and building that screen must
        // show its dialog.
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), resolve(share));
        assertEquals("素描头像直播", share.getStringExtra("title"));
        Robolectric.buildActivity(ShareActivity.class, share).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        LiveActivity lives = openLives();
        AppRun.tap(lives, "回放");
        assertTrue(AppRun.waitForText(lives, "色彩静物回放"));
        AppRun.tap(lives, "色彩静物回放");
        // A replay's stream adds the replay id after the room id.
        viewer = watch(lives, node + "CCROOM0002/BACK0002");
        assertTrue(AppRun.texts(viewer).containsAll(Arrays.asList("回放", "色彩静物回放", "上周直播回放")));

        // leaving the replay leaves its room: the SDK keeps no closed screen
        mViewer.pause().stop().destroy();
        // The replay instance keeps its listener in a private field declared on DWLive, so the
        // field is looked up on that class and made accessible.
        Field listener = DWLive.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        assertNull(listener.get(DWLiveReplay.getInstance()));
    }

    @Test
    public void trailerIsStoredAndTheNextFreeTimeOffered() throws Exception {
        AppRun.login("13800000001");
        // every time of the last date offered is booked
        JsonArray days = AppRun.backend("/rest/gensee-live/get-class-hour").getAsJsonArray();
        JsonObject last = days.get(days.size() - 1).getAsJsonObject();
        for (JsonElement hour : last.getAsJsonArray("hour")) {
            // Each booking uses the same day and one of that day's hours, so after the loop no
            // hour of the last day is free.
            LiveManager.getInstance(RuntimeEnvironment.getApplication()).addTrailer("约满", "", "", last.get("dateday")
                    .getAsString().substring(0, 10), hour.getAsJsonObject().get("time").getAsString(), 0.5f, false, 0, "", null);
        }
        // Polls at most 100 rounds until the last day's entry no longer contains true anywhere,
        // which the test takes to mean that every hour is booked.
        for (int i = 0; i < 100 && AppRun.backend("/rest/gensee-live/get-class-hour").getAsJsonArray().get(days.size() - 1)
                .toString().contains("true"); i++) {
            AppRun.idle();
        }
        TrailerCreateActivity trailer = trailerScreen(R.id.action_trailer);
        // Remembers the first time offered before this trailer exists; the last assertion expects
        // a different one afterwards.
        String time = offeredTime(trailer);
        pickCover(trailer);
        ((EditText) trailer.findViewById(R.id.trailer_create_desc)).setText("一小时示范");
        trailer.findViewById(R.id.trailer_create_forward_btn).performClick();
        // With a cover and a description but no title, going forward is refused with a toast
        // asking for the title.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ((EditText) trailer.findViewById(R.id.trailer_create_title)).setText("速写预告");
        trailer.findViewById(R.id.trailer_create_forward_btn).performClick();
        pickDate(trailer, days.size() - 1);
        // The fully booked last day offers no time, and finishing without a time asks for a start
        // time.
        assertEquals("没有可用的时间段", offeredTime(trailer));
        trailer.findViewById(R.id.trailer_create_finish_btn).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // Day 0 still has a free hour, so finishing succeeds. The latest dialog may still be the
        // date list, so polling waits for the preview dialog that has the title view.
        pickDate(trailer, 0);
        trailer.findViewById(R.id.trailer_create_finish_btn).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.trailer_title) == null; i++) {
            AppRun.idle();
        }
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("速写预告", ((TextView) preview.findViewById(R.id.trailer_title)).getText().toString());

        TrailerCreateActivity again = trailerScreen(R.id.action_trailer);
        // The hour this trailer booked is no longer the first one offered.
        assertNotEquals(time, offeredTime(again));
    }

    @Test
    public void theCameraIsGrantedAUriToWriteTheCoverItTakes() throws Exception {
        AppRun.login("13800000001");
        TrailerCreateActivity trailer = trailerScreen(R.id.action_trailer);
        // Registers an app that answers ACTION_IMAGE_CAPTURE; item 0 of the choice dialog starts
        // it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(trailer.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                camera);
        trailer.findViewById(R.id.trailer_create_image_choose).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(trailer).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from the app's FileProvider under images/, and write permission
        // must be granted so the camera app can fill it. The part after the last slash is the file
        // name.
        assertEquals("content://com.aldezo.meishuquan.fileprovider/images/", photo.toString()
                .substring(0, photo.toString().lastIndexOf('/') + 1));
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the camera: writes a 64x48 PNG into cache/images under that name, then returns
        // RESULT_OK with no data.
        File taken = new File(new File(trailer.getCacheDir(), "images"), photo.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(trailer).receiveResult(capture, Activity.RESULT_OK, null);
        ((EditText) trailer.findViewById(R.id.trailer_create_desc)).setText("一小时示范");
        trailer.findViewById(R.id.trailer_create_forward_btn).performClick();
        // The form now stops only at the missing title, so the photo it took was accepted as the
        // cover.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingLiveCreatesTheLiveAndOpensThePusherOnTheNode() throws Exception {
        AppRun.login("13800000001");
        TrailerCreateActivity info = trailerScreen(R.id.action_go_live);
        pickCover(info);
        ((EditText) info.findViewById(R.id.trailer_create_title)).setText("水彩风景直播");
        ((EditText) info.findViewById(R.id.trailer_create_desc)).setText("现场示范");
        info.findViewById(R.id.trailer_create_forward_btn).performClick();
        // Going forward on the go-live screen starts PushConfigActivity and passes the description
        // along.
        Intent next = AppRun.started(info, PushConfigActivity.class);
        assertEquals("现场示范", next.getStringExtra("description"));

        String node = AppRun.server().getBaseUrl().replace("http", "rtmp") + "/live";
        PushConfigActivity config = Robolectric.buildActivity(PushConfigActivity.class, next).setup().get();
        assertTrue(AppRun.waitForText(config, node.substring("rtmp://".length(), node.length() - "/live".length())));
        // Grants camera, audio and storage permissions in advance, so starting is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // with the network down the cover upload fails and says so
        System.setProperty("meishuquan.base_url", "http://127.0.0.1:1");
        // Counts toasts before the tap, then polls at most 100 rounds for a new one; the latest
        // toast must report the failed image upload.
        int toasts = ShadowToast.shownToastCount();
        AppRun.tap(config, "开始直播");
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            AppRun.idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片上传失败"));
        // On the second try with the backend answering, PushActivity must start and the new live
        // must appear in the backend's list of up to 50 lives.
        AppRun.server();
        AppRun.tap(config, "开始直播");
        Intent push = null;
        for (int i = 0; i < 100 && push == null; i++) {
            AppRun.idle();
            push = shadowOf(config).getNextStartedActivity();
        }
        assertEquals(PushActivity.class.getName(), resolve(push));
        assertTrue(AppRun.backend("/rest/cc-live/get-cc-list?type=live&page=0&limit=50").toString()
                .contains("水彩风景直播"));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front camera at index 0 for the pusher to open.
        ShadowCamera.addCameraInfo(0, front);
        PushActivity pusher = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        TextureView preview = (TextureView) pusher.findViewById(R.id.push_preview);
        // A TextureView under Robolectric does not report its surface by itself, so the listener
        // is called with a 320x480 surface. The pusher then shows the node followed by the room id
        // from its intent.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        assertTrue(AppRun.texts(pusher).toString(), AppRun.waitForText(pusher, node + "/" + push.getStringExtra("roomId")));
        pusher.findViewById(R.id.push_stop).performClick();
        assertTrue(pusher.isFinishing());
    }

    /** The Video tab's live header leads to the live and replay tabs. */
    private LiveActivity openLives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitForText(main, "立即观看"));
        AppRun.tap(main, "立即观看");
        LiveActivity live = AppRun.next(main, LiveActivity.class);
        assertTrue(AppRun.waitForText(live, "素描头像直播"));
        return live;
    }

    /** Opens the trailer screen from the launcher's menu item and lets the backend answer. */
    private static TrailerCreateActivity trailerScreen(int item) throws Exception {
        TrailerCreateActivity trailer = AppRun.fromMenu(item, TrailerCreateActivity.class);
        for (int i = 0; i < 10; i++) {
            AppRun.idle();
        }
        return trailer;
    }

    /** Follows the tap into the viewer, hands in the surface and the stream, and checks that it plays. */
    private LivePlayActivity watch(Activity from, String stream) throws Exception {
        Intent it = null;
        // Polls at most 100 idle rounds for the activity that the tap started in from.
        for (int i = 0; i < 100 && it == null; i++) {
            AppRun.idle();
            it = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(LivePlayActivity.class.getName(), resolve(it));
        // ShadowMediaPlayer needs media info registered for a data source, here a duration of
        // 60000 ms with a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        mPlayers.clear();
        mViewer = Robolectric.buildActivity(LivePlayActivity.class, it).setup();
        LivePlayActivity viewer = mViewer.get();
        TextureView video = (TextureView) viewer.findViewById(R.id.live_play_texture);
        // The surface is handed in by hand, as with the pusher's preview, so that the viewer can
        // start its player.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // The viewer's player is the first one created after mPlayers was cleared; polling waits
        // until it reaches STARTED on the expected stream.
        ShadowMediaPlayer player = Shadow.extract(mPlayers.get(0));
        for (int i = 0; i < 100 && player.getState() != ShadowMediaPlayer.State.STARTED; i++) {
            AppRun.idle();
        }
        assertEquals(DataSource.toDataSource(stream), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return viewer;
    }

    /** The user picks a cover from the gallery app that the device has. */
    private void pickCover(Activity activity) throws Exception {
        // Registers a gallery app for ACTION_GET_CONTENT of images and writes a 64x48 PNG into the
        // cache for it to return.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.android.gallery";
        app.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(gallery, app);
        File image = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.trailer_create_image_choose).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the choice dialog opens the gallery, while item 0 opens the camera.
        choose.getListView().performItemClick(null, 1, 1);
        // The gallery request is answered with RESULT_OK and the file's Uri as data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
    }

    private static void pickDate(TrailerCreateActivity trailer, int index) {
        // Opens the date list and clicks the entry at index; the trailer test passes indexes in
        // the order that get-class-hour returns the days.
        trailer.findViewById(R.id.trailer_create_start_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    private static String offeredTime(TrailerCreateActivity trailer) {
        // The start-time row is a group whose second child shows either the offered time or a
        // message when no time is free.
        ViewGroup kvl = (ViewGroup) trailer.findViewById(R.id.trailer_create_start_time);
        return ((TextView) kvl.getChildAt(1)).getText().toString();
    }

    private static String resolve(Intent it) {
        // Returns the class name of the activity that the application's package manager resolves
        // the intent to.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0).activityInfo.name;
    }

    private static List<String> titles(Fragment page) {
        // Reads only the rows that are laid out, and skips any row without a live title view.
        RecyclerView rv = (RecyclerView) page.getView().findViewById(R.id.list_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = (TextView) rv.getChildAt(i).findViewById(R.id.live_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
