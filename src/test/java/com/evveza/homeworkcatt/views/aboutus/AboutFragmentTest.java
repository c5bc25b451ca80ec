package com.evveza.homeworkcatt.views.aboutus;

import static com.evveza.homeworkcatt.views.personcenter.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.login.LoginActivity;
import com.evveza.homeworkcatt.views.personcenter.PersonCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutFragmentTest extends AppTestBase {

    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void itsButtonsOpenAboutUsFeedbackAndThePersonCentreScreen() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(new AboutFragment());
        waitFor(() -> main.findViewById(R.id.about_findteacher) != null);
        main.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(main));
        main.findViewById(R.id.about_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(main));
        main.findViewById(R.id.about_findteacher).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), intent.getComponent().getClassName());

        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().recreate().get();
        assertEquals(1, centre.getSupportFragmentManager().getFragments().size());
        waitFor(() -> true);
        assertEquals("张老师", text(centre, R.id.name_tv).trim());
        assertEquals("初一(1)班", text(centre, R.id.my_class_tv));
        centre.findViewById(R.id.login_out_btn).performClick();
        assertNull(HomeWorkCatApplication.getLoginInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }
}
