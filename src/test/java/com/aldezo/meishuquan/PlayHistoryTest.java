/*
 * Logs in, then watches the first chapter of two courses for 20 and 40 seconds of looper time. It
 * then opens play history and checks that its rows are newest first, each with its stop time.
 * Tapping the older row must open the player resumed at 00:20. The tall screen qualifier lets the
 * RecyclerView lay out the six rows that texts() reads.
 */
package com.aldezo.meishuquan;

import android.os.Looper;
import android.widget.TextView;

import com.aldezo.base.activity.course.AnyPlayActivity;
import com.aldezo.base.activity.me.PlayHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play history: watched chapters are listed newest first, and tapping one resumes at its stop point. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PlayHistoryTest {

    @Before
    public void setUp() throws Exception {
        CourseRun.user("13800000001");
    }

    @Test
    public void watchedChaptersAreListedNewestFirstAndResumeAtTheirStopPoint() throws Exception {
        watch("人物速写入门", 20);
        // the backend keeps the time of a watch to the second
        Thread.sleep(1000);
        watch("色彩静物：水果", 40);

        PlayHistoryActivity history = AppRun.fromMenu(R.id.action_play_history, PlayHistoryActivity.class);
        assertTrue(AppRun.waitForText(history, "人物速写入门"));
        List<String> shown = AppRun.texts(history.findViewById(R.id.play_history_rv));
        // Each course gives three texts: title, chapter and stop time, so the 40-second watch
        // appears first as "00:40"; only the first six are compared, and the full list is the
        // failure message.
        assertEquals(shown.toString(), Arrays.asList("色彩静物：水果", "苹果与梨", "上次播放到00:40",
                "人物速写入门", "比例与动态线", "上次播放到00:20"), shown.subList(0, 6));

        AppRun.tap(history.findViewById(R.id.play_history_rv), "人物速写入门");
        AnyPlayActivity play = CourseRun.play(AppRun.started(history, AnyPlayActivity.class)).get();
        assertTrue(AppRun.waitForText(play, "播放中"));
        // One more idle after playback starts, before the shown time is read.
        AppRun.idle();
        assertEquals("00:20", ((TextView) play.findViewById(R.id.mask_time_left)).getText().toString());
    }

    /** Opens the course from the launcher, lets its first chapter play for seconds and leaves the screen. */
    private static void watch(String course, int seconds) throws Exception {
        // The history size before watching; the loop below waits for it to grow, so the next watch
        // starts only after this one is recorded.
        int watched = CourseRun.history().size();
        ActivityController<AnyPlayActivity> play = CourseRun.openCourse(course);
        assertTrue(AppRun.waitForText(play.get(), "播放中"));
        // Advances the main looper's clock by the given seconds, so playback progresses without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Leaving the screen is what records the watch; the loop below waits until the history
        // shows it.
        play.pause().stop().destroy();
        for (int i = 0; i < 200 && CourseRun.history().size() == watched; i++) {
            AppRun.idle();
        }
    }
}
