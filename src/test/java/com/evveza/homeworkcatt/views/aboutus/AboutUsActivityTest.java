/*
 * Opens the about-us screen through the person-centre path and checks that its WebView is given
 * the server's about-us HTML as data, with an explicit UTF-8 HTML MIME type.
 */
package com.evveza.homeworkcatt.views.aboutus;

import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.openPersonCentre;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void showsTheServersAboutUsHtml() throws Exception {
        MainActivity main = openPersonCentre();
        main.findViewById(R.id.about_us).performClick();
        // The intent recorded by the about_us tap is passed on, so the screen starts with exactly
        // the extras the app would give it.
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        final WebView web = (WebView) a.findViewById(R.id.about_us_wv);
        // The page arrives after a request, so the test waits until the shadow has recorded a
        // loadData call before comparing.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals(server.get("aboutus"), shadowOf(web).getLastLoadData().data);
        assertEquals("text/html; charset=UTF-8", shadowOf(web).getLastLoadData().mimeType);
    }
}
