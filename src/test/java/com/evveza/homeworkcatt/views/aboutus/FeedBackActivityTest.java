/*
 * Sends feedback through the screen opened from the person centre and checks both sides. On the
 * server, the text must arrive trimmed as entry 0 with the logged-in user's id; on the screen, a
 * success toast must show and the activity must finish.
 */
package com.evveza.homeworkcatt.views.aboutus;

import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.openPersonCentre;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTestBase {

    @Test
    public void theTextIsStoredOnTheServerAndTheScreenCloses() throws Exception {
        MainActivity main = openPersonCentre();
        main.findViewById(R.id.about_feedback).performClick();
        final FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ((EditText) a.findViewById(R.id.feedback_replycontent_et)).setText("  希望增加错题本功能 ");
        a.findViewById(R.id.feedback_send_btn).performClick();
        // Finishing is the signal that the send round trip is over; the toast and server checks
        // below depend on it.
        waitFor(() -> a.isFinishing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The spaces typed before and after the text are trimmed before sending, so the stored
        // content has none.
        assertEquals("希望增加错题本功能", server.get("feedback.0.content"));
        assertEquals("1001", server.get("feedback.0.userid"));
    }
}
