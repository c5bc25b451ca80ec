/*
 * Tests the video screen reached from homework 401's submission list. It checks the served file,
 * play and pause, seeking, time labels and the move to landscape full screen. Because the shadow
 * VideoView plays nothing, the test sets the clip's duration and calls the prepared listener
 * itself. The screen is built through an ActivityController so a configuration change can recreate
 * it mid-test. The default time zone is changed for the test and put back after it.
 */
package com.evveza.homeworkcatt.views.homework;

import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.grid;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.startOnHomework;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video screen. Robolectric's VideoView decodes nothing: the test reports the clip prepared
 * with a length, as the player would, and checks what the screen makes of it.
 */
@Config(qualifiers = "w360dp-h2600dp")
public class VisualScreenTestActivityTest extends AppTestBase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the resource id the button's drawable was created from, so the play and pause icons
     * can be compared by resource.
     */
    private static int image(VisualScreenTestActivity video, int id) {
        return shadowOf(((ImageView) video.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesSeeksAndGoesFullScreen() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a half-hour offset must not reach the times
        MainActivity activity = startOnHomework().get();
        grid(activity).getChildAt(0).findViewById(R.id.work_ll).performClick(); // 401
        SubmitCorrectionsHomeWorkActivity work = SubmitCorrectionsHomeWorkActivityTest.open(activity);
        ListView videos = (ListView) work.findViewById(R.id.visual_test_lv);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        ActivityController<VisualScreenTestActivity> screen =
                Robolectric.buildActivity(VisualScreenTestActivity.class, shadowOf(work).getNextStartedActivity()).setup();
        final VisualScreenTestActivity video = screen.get();
        VideoView view = (VideoView) video.findViewById(R.id.expert_vv);
        ShadowVideoView player = shadowOf(view);
        assertEquals("有理数讲解", text(video, R.id.title_tv_fm_expertvideo_play));
        String file = (String) server.get("videos.videoid=601.file");
        assertEquals("http://www.service.example:18099/workcat/files/" + file, player.getVideoPath());
        // The bytes the server streams must equal the local file the player's path names.
        try (InputStream served = new URL(player.getVideoPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files", file)), served.readAllBytes());
        }

        // 100000 ms is 100 s, which the screen must show as 01:40. The thread snapshot is taken
        // first so the Timer thread that preparing starts can be picked out as the only new one.
        player.setDuration(100000);
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        player.getOnPreparedListener().onPrepared(null);
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !threads.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        assertEquals("01:40", text(video, R.id.total_time));
        video.findViewById(R.id.play_btn).performClick();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.video_pause, image(video, R.id.play_btn));
        assertEquals(View.INVISIBLE, video.findViewById(R.id.thb_iv_video_play).getVisibility());

        SeekBar bar = (SeekBar) video.findViewById(R.id.seekbar);
        // Each right-key press moves the bar one step. At progress 40, seeking must put the player
        // at 40000 ms, 40% of the 100000 ms clip.
        while (bar.getProgress() < 40) { // the user moves the thumb to 40 %
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(40000, view.getCurrentPosition());
        waitFor(() -> "00:40".equals(text(video, R.id.play_time))); // the once-a-second progress update
        video.findViewById(R.id.play_btn).performClick();
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.video_start, image(video, R.id.play_btn));

        // Full screen only requests landscape. The test switches the qualifiers itself, then
        // recreates the activity through the controller.
        video.findViewById(R.id.full_screen_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        VisualScreenTestActivity full = screen.configurationChange().get();
        timer.join(5000);
        assertFalse(timer.isAlive()); // the rotated-away screen's progress updates end with it
        // The recreated screen hides the title bar and reopens at 40000 ms, playing, with the
        // pause icon shown.
        VideoView fullView = (VideoView) full.findViewById(R.id.expert_vv);
        assertEquals(View.GONE, full.findViewById(R.id.title_rel).getVisibility());
        assertEquals(R.drawable.video_pause, image(full, R.id.play_btn));
        assertEquals(40000, fullView.getCurrentPosition());
        assertTrue(fullView.isPlaying());
    }
}
