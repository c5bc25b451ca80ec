/*
 * Covers the homework detail screen in both of its modes. In per-student mode it is reached from
 * tab 7 with type 1 and a student id; in overview mode it is reached from tab 1's work row with an
 * empty student id. open() takes whichever intent the previous screen recorded, builds the screen
 * and waits for its video and paper rows. Submitting a student's work updates that submission on
 * the server and finishes the screen. Pausing and resuming MainActivity then refreshes tab 7, and
 * going back refreshes tab 1.
 */
package com.evveza.homeworkcatt.views.homework;

import static com.evveza.homeworkcatt.views.homework.CorrectingWorkFragmentTest.choose;
import static com.evveza.homeworkcatt.views.homework.CorrectingWorkFragmentTest.openCorrectingList;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.grid;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.startOnHomework;
import static com.evveza.homeworkcatt.views.homework.HomeworkFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A homework's videos and papers, for the homework as a whole or for one student's work. */
@Config(qualifiers = "w360dp-h2600dp")
public class SubmitCorrectionsHomeWorkActivityTest extends AppTestBase {

    /** Starts the screen that the given activity asked for, and waits for its video and paper rows. */
    static SubmitCorrectionsHomeWorkActivity open(Activity from) throws Exception {
        // The recorded intent is consumed, so each call to open needs a fresh tap beforehand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        final SubmitCorrectionsHomeWorkActivity work =
                Robolectric.buildActivity(SubmitCorrectionsHomeWorkActivity.class, intent).setup().get();
        final ListView videos = (ListView) work.findViewById(R.id.visual_test_lv);
        final ListView papers = (ListView) work.findViewById(R.id.paper_test_lv);
        // Both lists are filled by a request; one child in each shows that the detail has loaded.
        waitFor(() -> videos.getChildCount() == 1 && papers.getChildCount() == 1);
        return work;
    }

    @Test
    public void submittingAStudentsWorkMarksItCorrectedAndRefreshesTheLists() throws Exception {
        ActivityController<MainActivity> main = startOnHomework();
        final MainActivity activity = main.get();
        final GridView students = openCorrectingList(activity, 1);
        students.performItemClick(students.getChildAt(0), 0, 0); // 刘小红, waiting to be corrected
        final SubmitCorrectionsHomeWorkActivity work = open(activity);
        // The header shows the student and class of the chosen submission.
        assertEquals("刘小红", text(work, R.id.student_name_tv));
        assertEquals("初一(1)班", text(work, R.id.class_name_tv));
        assertEquals(server.get("homework.workid=401.jobintroduction"), text(work, R.id.introduces_tv));
        ListView videos = (ListView) work.findViewById(R.id.visual_test_lv);
        assertEquals("有理数讲解", text(videos.getChildAt(0), R.id.video_name_tv));
        ListView papers = (ListView) work.findViewById(R.id.paper_test_lv);
        assertEquals("有理数单元测试", text(papers.getChildAt(0), R.id.paper_name_tv));
        // In per-student mode a paper opens TestPaperActivity with the paper and student ids, not
        // the CheckPaperActivity used from the overview.
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Intent paper = shadowOf(work).getNextStartedActivity();
        assertEquals(TestPaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("501", paper.getStringExtra("paperid"));
        assertEquals("3002", paper.getStringExtra("studentid"));

        // Submit sets the submission's checttype to 3 on the server and then finishes the screen.
        work.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> work.isFinishing());
        assertEquals("3", server.get("submissions.studentid=3002.checttype"));
        // Only the pause and resume make tab 7 reload; the corrected work no longer matches the
        // default filter, so the count falls to 0.
        main.pause().resume();
        waitFor(() -> students.getAdapter().getCount() == 0);
        activity.findViewById(R.id.back_btn).performClick();
        // Back on tab 1, the number badge of homework 401, which showed 1 before, must be hidden
        // once nothing waits for correcting.
        waitFor(() -> grid(activity).getChildCount() == 5
                && grid(activity).getChildAt(0).findViewById(R.id.number_tv).getVisibility() == View.GONE);
    }

    @Test
    public void correctedWorkOffersNoSubmit() throws Exception {
        MainActivity activity = startOnHomework().get();
        final GridView students = openCorrectingList(activity, 1);
        choose(activity, R.id.status_ll, 3); // 批改完成: 赵小刚
        waitFor(() -> students.getChildCount() == 1 && "赵小刚".equals(text(students.getChildAt(0), R.id.student_name_tv)));
        students.performItemClick(students.getChildAt(0), 0, 0);
        SubmitCorrectionsHomeWorkActivity work = open(activity);
        // Corrected work keeps the student header but offers no submit button.
        assertEquals(View.VISIBLE, work.findViewById(R.id.head_ll).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void overviewHidesTheStudentPartsAndKeepsPapersOfUnassignedWorkShut() throws Exception {
        MainActivity activity = startOnHomework().get();
        grid(activity).getChildAt(1).findViewById(R.id.work_ll).performClick(); // 402, given to no class
        SubmitCorrectionsHomeWorkActivity work = open(activity);
        // The overview hides both the student header and the submit area.
        assertEquals(View.GONE, work.findViewById(R.id.head_ll).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.submit_ll).getVisibility());
        assertEquals("整式的加减。", text(work, R.id.introduces_tv));
        ListView papers = (ListView) work.findViewById(R.id.paper_test_lv);
        // A paper of homework given to no class only shows a toast and starts nothing.
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        assertEquals("请先布置作业", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(work).getNextStartedActivity());
    }

    @Test
    public void aDetailWithoutVideoOrPaperArraysShowsEmptyLists() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitCorrectionsHomeWorkActivity.class)
                .putExtra("homeworkid", "499").putExtra("type", "0").putExtra("studentid", ""); // no such homework: no arrays
        SubmitCorrectionsHomeWorkActivity work = Robolectric.buildActivity(SubmitCorrectionsHomeWorkActivity.class, intent).setup().get();
        final ListView videos = (ListView) work.findViewById(R.id.visual_test_lv);
        final ListView papers = (ListView) work.findViewById(R.id.paper_test_lv);
        // A set adapter means the reply was handled; a detail with no video or paper arrays gives
        // two lists with zero rows.
        waitFor(() -> papers.getAdapter() != null);
        assertEquals(0, videos.getAdapter().getCount());
        assertEquals(0, papers.getAdapter().getCount());
    }
}
