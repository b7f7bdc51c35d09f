package com.aldezo.meishuquan;

import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher opens and its Video tab shows the banners, categories and courses that the stand-in
 * backend serves. {@code mvn test -Dtest=StartTest} is the start command: it prints the texts on the screen and
 * writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // One backend serves the whole class.
        AppRun.server();
    }

    @Test
    public void launcherShowsTheVideoTabFromTheBackend() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait comes before the screenshot and print, so the picture shows the loaded courses.
        boolean shown = AppRun.waitForText(activity, "石膏头像精讲");
        List<String> texts = AppRun.texts(activity);
        AppRun.screenshot(activity, new File("target/start.png"));
        // The texts are printed and the picture is written before the assertions, so both exist
        // even when the test fails.
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.toString(), shown);
        assertTrue(texts.toString(), texts.contains("素描") && texts.contains("色彩"));
        ViewPager banners = (ViewPager) activity.findViewById(R.id.carousel_vp);
        // The backend serves two banners.
        assertEquals(2, banners.getAdapter().getCount());
    }
}
