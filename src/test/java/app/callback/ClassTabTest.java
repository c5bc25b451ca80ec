/*
 * Drives the class tab of MainActivity end to end against the stub server. Each test logs in
 * through the login screen, opens the tab, acts on views as a user would, and then blocks in
 * waitFor until the replies are shown. Views are found by their shown text through a depth-first
 * walk of the window. Rows are tapped through their enclosing AbsListView. The fragment in
 * content_view tells which screen is up. The shared server data is read to check what accept,
 * reject and remove changed, and edited to stand for changes made elsewhere.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiResponse;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.AppTestBase;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.login.LoginActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class tab (jobs C1 to C5), run from MainActivity against the stub server. */
@Config(qualifiers = "w360dp-h1600dp") // tall enough for every row of the grids and lists
public class ClassTabTest extends AppTestBase {

    /**
     * Set by openClassTab. Every helper below reads this activity's window or fragment manager, so
     * openClassTab must run first.
     */
    private MainActivity activity;

    /** Starts the app logged in and opens the class tab; returns when my class and its students have loaded. */
    private void openClassTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist. This
        // assumes logIn already ran, because MainActivityTest shows that a logged-out tap on a tab
        // opens the login screen instead.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) activity.findViewById(R.id.category_iv).getParent()).performClick();
        waitFor(() -> text("查看我的学生") != null);
    }

    private Fragment shown() {
        // The student and teacher cards replace the tab in this same container, so the fragment's
        // type shows which screen is current.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    private String shownText(int id) {
        // Looks the id up in the shown fragment's own view rather than the activity, so the same
        // id in another layout cannot match. If the id is absent from that layout, the call
        // throws.
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    /** The first shown TextView whose text starts with s, or null. */
    private TextView text(String s) {
        // Starts at the decor view so the title bar, the bottom tabs and any fragment are all
        // searched.
        return find(activity.getWindow().getDecorView(), s);
    }

    /**
     * Depth-first in child index order, so the first match in layout order wins. Only views that
     * are shown can match, which excludes GONE rows and hidden screens. Prefix matching lets a
     * query of a space followed by a name hit the join-request line that starts that way, while a
     * plain name label without the space does not match.
     */
    private static TextView find(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(s)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the list row that shows this text. */
    private void tapRow(String s) {
        // Climbs from the matched text to the list's direct child, because getPositionForView and
        // performItemClick expect the row itself. A text with no AbsListView above it ends in a
        // ClassCastException once the walk reaches the non-View root.
        View row = text(s);
        while (!(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        // The position is passed as the id too. This fires the list's item-click listener the way
        // a real tap does, which a plain performClick on the row would not.
        list.performItemClick(row, position, position);
    }

    /** Opens the card of the pending join request (孙小丽) from my class. */
    private void openJoinRequestCard() throws Exception {
        // The details link appears only for a pending join request, so this relies on the request
        // in the server's freshly reset data.
        text("查看详情").performClick();
        // Checking the name as well as the type ensures the open card belongs to the join request
        // and not to some other student.
        waitFor(() -> shown() instanceof StudentDialogFragment && "孙小丽".equals(shownText(R.id.student_tv)));
    }

    private void back() {
        // Sends only the ACTION_DOWN event, straight to onKeyDown. The activity then decides where
        // back leads: the previous screen here, or an exit dialog on a main tab.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void pullDown(View view) {
        // Drags at x=50 from y=10 through 60 and 400 to 800, with events at 0, 20, 40 and 60 ms,
        // then lifts at 100 ms. The grid must read these 790 pixels as a pull past its refresh
        // threshold, or no reload happens.
        long t = SystemClock.uptimeMillis();
        int[] ys = { 10, 60, 400, 800 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
        for (int i = 0; i < ys.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 800, 0));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> studentsOf(String classId) {
        // Builds the data path from the class id, for example "classes.classid=201.students". The
        // result is the server's current list of student ids as strings, so it shows what the
        // app's requests changed.
        return (List<Object>) server.get("classes.classid=" + classId + ".students");
    }

    @Test
    public void myClassShowsItsTeachersAndJoinRequestsAndPullDownReloads() throws Exception {
        logIn();
        openClassTab();
        assertEquals("初一(1)班", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        for (String name : new String[] { "张老师", "李老师", "王老师", " 孙小丽 申请加入班级" }) assertNotNull(name, text(name));
        // Student 3007 has no join request yet; one is added to the server below.
        assertNull(text(" 郑小伟"));

        // a new join request reaches the server; pulling the grid down shows it
        Map<String, Object> request = new HashMap<String, Object>();
        // Shaped like the stored requests, with string ids: student 3007 asks to join class 201,
        // which is my class.
        request.put("studentid", "3007");
        request.put("classid", "201");
        ((List<Object>) server.get("joinrequests")).add(request);
        pullDown(shown().getView().findViewById(R.id.pull_refresh_grid));
        waitFor(() -> text(" 郑小伟 申请加入班级") != null);
        // The earlier request is still listed, so the reload shows the server's full set and not
        // only the new entry.
        assertNotNull(text(" 孙小丽 申请加入班级"));
    }

    @Test
    public void classesITeachShowTheirStudentCountsAndOpenWithTeachersAndStudents() throws Exception {
        logIn();
        openClassTab();
        activity.findViewById(R.id.radio_Button2).performClick();
        waitFor(() -> text("学生人数：2人") != null);
        assertEquals("班级", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // In each class tile the count label is child 1 of the parent that holds the class name.
        assertEquals("学生人数：3人", ((TextView) ((ViewGroup) text("初一(1)班").getParent()).getChildAt(1)).getText().toString());
        assertEquals("学生人数：2人", ((TextView) ((ViewGroup) text("初一(2)班").getParent()).getChildAt(1)).getText().toString());

        ((View) text("初一(2)班").getParent()).performClick();
        waitFor(() -> text("吴小芳") != null);
        assertTrue(shown() instanceof ClassDetailFragment);
        assertEquals("初一(2)班", shownText(R.id.title_tv));
        // teacher_ll is visible for a class opened from this list. For my own class it is GONE, as
        // the removal test checks.
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.teacher_ll).getVisibility());
        // A teacher row shows the name, a newline, then the school and the subject separated by
        // two spaces.
        assertEquals("王老师\n第一中学  英语", text("王老师").getText().toString());
        assertNotNull(text("张老师"));
        assertNotNull(text("周小军"));

        // a student of a class I only teach: a card to view, no action; back returns to the class
        tapRow("周小军");
        waitFor(() -> shown() instanceof StudentDialogFragment && "周小军".equals(shownText(R.id.student_tv)));
        assertEquals(View.GONE, shown().getView().findViewById(R.id.button1).getVisibility());
        // Two back keys are needed: the first goes from the card to the class, the second from the
        // class to the tab.
        back();
        waitFor(() -> shown() instanceof ClassDetailFragment && text("吴小芳") != null);
        back();
        waitFor(() -> shown() instanceof MainTabsFragment);
    }

    @Test
    public void joinRequestCardAcceptedPutsTheStudentInMyClass() throws Exception {
        logIn();
        openClassTab();
        openJoinRequestCard();
        assertEquals("第一中学", shownText(R.id.school_name_tv));
        assertEquals("学号：20230104", shownText(R.id.number_tv));
        assertEquals("手机号码：13900000004", shownText(R.id.student_phone_tv));
        assertEquals("接受", shownText(R.id.button1));

        shown().getView().findViewById(R.id.button1).performClick();
        // Two waits, because accepting first returns to the tab and my class reloads afterwards,
        // which is when the request line disappears.
        waitFor(() -> shown() instanceof MainTabsFragment && text("张老师") != null);
        waitFor(() -> text(" 孙小丽") == null);
        // 3004 is the requesting student's id. Accepting adds it to class 201 and empties the
        // request list.
        assertTrue(studentsOf("201").contains("3004"));
        assertTrue(((List<?>) server.get("joinrequests")).isEmpty());
    }

    @Test
    public void joinRequestRejectedLeavesTheStudentOut() throws Exception {
        logIn();
        openClassTab();
        // the back key on a join request's card returns to my class
        openJoinRequestCard();
        back();
        waitFor(() -> shown() instanceof MainTabsFragment && text("查看详情") != null);

        openJoinRequestCard();
        assertEquals("拒绝", shownText(R.id.button2));
        shown().getView().findViewById(R.id.button2).performClick();
        waitFor(() -> shown() instanceof MainTabsFragment && text("张老师") != null);
        waitFor(() -> text(" 孙小丽") == null);
        // Rejecting removes the request without adding the student.
        assertFalse(studentsOf("201").contains("3004"));
        assertTrue(((List<?>) server.get("joinrequests")).isEmpty());
    }

    @Test
    public void joinRequestAlreadyHandledShowsTheServersMessage() throws Exception {
        logIn();
        openClassTab();
        openJoinRequestCard();
        ((List<?>) server.get("joinrequests")).clear(); // handled on another device
        shown().getView().findViewById(R.id.button1).performClick();
        // String.valueOf turns a null toast text (no toast shown yet) into "null", so the
        // comparison cannot throw while waiting for the server's refusal message.
        waitFor(() -> "没有这条入班申请".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After a refusal the card stays open.
        assertTrue(shown() instanceof StudentDialogFragment);
        assertFalse(studentsOf("201").contains("3004"));
    }

    @Test
    public void studentRemovedFromMyClassAfterTheConfirmDialog() throws Exception {
        // a device that refuses the device id keeps the screen sizes that dialogs are laid out by
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // The application object exists before this test turns the permission off, so its private
        // initScreenMetrics is run again by reflection to recompute under that condition.
        Method initScreenMetrics = HomeWorkCatApplication.class.getDeclaredMethod("initScreenMetrics");
        initScreenMetrics.setAccessible(true);
        initScreenMetrics.invoke(RuntimeEnvironment.getApplication());
        logIn();
        openClassTab();
        text("查看我的学生").performClick();
        waitFor(() -> shown() instanceof ClassDetailFragment && text("赵小刚") != null);
        assertEquals("初一(1)班", shownText(R.id.title_tv));
        assertEquals(View.GONE, shown().getView().findViewById(R.id.teacher_ll).getVisibility());
        assertNotNull(text("陈小明"));
        assertNotNull(text("刘小红"));

        tapRow("陈小明");
        waitFor(() -> shown() instanceof StudentDialogFragment && "陈小明".equals(shownText(R.id.student_tv)));
        assertEquals("移出班级", shownText(R.id.button1));
        shown().getView().findViewById(R.id.button1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要移除吗？", ((TextView) confirm.findViewById(R.id.dialog_content_tv)).getText().toString());
        // A positive width shows the dialog was sized from those screen metrics.
        assertTrue(confirm.getWindow().getAttributes().width > 0);
        confirm.findViewById(R.id.cancle_btn_layout).performClick();
        assertFalse(confirm.isShowing());
        // 3001 is the tapped student's id. Cancelling leaves that student in class 201.
        assertTrue(studentsOf("201").contains("3001"));
        // the back key on a card of my class's student returns to the class
        back();
        waitFor(() -> shown() instanceof ClassDetailFragment && !ShadowDialog.getLatestDialog().isShowing()); // reloaded

        tapRow("陈小明");
        waitFor(() -> shown() instanceof StudentDialogFragment && "陈小明".equals(shownText(R.id.student_tv)));
        shown().getView().findViewById(R.id.button1).performClick();
        confirm.findViewById(R.id.ok_btn_layout).performClick();
        // back on the class, reloaded from the server
        waitFor(() -> shown() instanceof ClassDetailFragment && text("陈小明") == null && text("赵小刚") != null);
        // Checked right after the reload, so the success toast must still be the latest one.
        assertEquals("移出班级成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(text("刘小红"));
        assertFalse(studentsOf("201").contains("3001"));
    }

    @Test
    public void classDetailsListStudentsSentWithoutTeachersAndReadARefusalWithoutData() throws Exception {
        logIn();
        openClassTab();
        text("查看我的学生").performClick();
        waitFor(() -> shown() instanceof ClassDetailFragment && text("赵小刚") != null);
        ClassDetailFragment detail = (ClassDetailFragment) shown();
        // Feeds a reply straight into the fragment. This reply has a studentarr but no teacher
        // array, and the student must still be listed.
        detail.onSuccess(ApiResponse.parse("{\"action\":\"classDetailList\",\"responsestatus\":\"1\","
                + "\"data\":{\"studentarr\":[{\"studentname\":\"钱小东\",\"studentid\":\"3009\"}]}}"));
        waitFor(() -> text("钱小东") != null);

        ApiResponse refused = ApiResponse.parse("{\"action\":\"classDetailList\",\"responsestatus\":\"0\",\"message\":\"班级不存在\"}");
        // A responsestatus of "0" parses to success false, with the message copied and no data.
        assertFalse(refused.success);
        assertEquals("班级不存在", refused.message);
        detail.onSuccess(refused);
        // A refusal without data sends the screen back to the tab.
        waitFor(() -> shown() instanceof MainTabsFragment);
    }

    @Test
    public void removingTheLastStudentLeavesAnEmptyClassThatSendsBackToTheTab() throws Exception {
        // teacher 1002 heads class 203, whose only student is 3007
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_et)).setText("abc456");
        // A second teacher account logs in by hand here, because logIn always uses the first
        // teacher.
        login.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> login.isFinishing());
        openClassTab();
        text("查看我的学生").performClick();
        waitFor(() -> shown() instanceof ClassDetailFragment && text("郑小伟") != null);
        tapRow("郑小伟");
        waitFor(() -> shown() instanceof StudentDialogFragment && "郑小伟".equals(shownText(R.id.student_tv)));
        shown().getView().findViewById(R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_layout).performClick();

        waitFor(() -> "暂无学生".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // showedToast searches every toast shown, since the empty-class toast is now the latest.
        assertTrue(ShadowToast.showedToast("移出班级成功"));
        // A class left with no students sends the screen back to the tab.
        waitFor(() -> shown() instanceof MainTabsFragment);
        assertTrue(studentsOf("203").isEmpty());
    }

    @Test
    public void teacherCardShowsTheTeacherWithMySchoolAndGoesBackWhereItCameFrom() throws Exception {
        logIn();
        openClassTab();
        ((View) text("李老师").getParent().getParent()).performClick(); // the row's teacher_ll
        waitFor(() -> shown() instanceof TeacherInfoFragment && "李老师".equals(shownText(R.id.teacher_name_tv)));
        assertEquals("任教科目：语文", shownText(R.id.subject_tv));
        assertEquals("第一中学", shownText(R.id.school_name_tv));
        // The card's own back button returns to the screen it was opened from, here the tab.
        shown().getView().findViewById(R.id.back_btn1).performClick();
        waitFor(() -> shown() instanceof MainTabsFragment);

        // opened from a class I teach, the back key returns to that class
        activity.findViewById(R.id.radio_Button2).performClick();
        waitFor(() -> text("初一(2)班") != null);
        ((View) text("初一(2)班").getParent()).performClick();
        waitFor(() -> shown() instanceof ClassDetailFragment && text("王老师") != null);
        // The class's teachers sit in an AbsListView too, so tapRow opens a teacher's card.
        tapRow("王老师");
        waitFor(() -> shown() instanceof TeacherInfoFragment && "王老师".equals(shownText(R.id.teacher_name_tv)));
        assertEquals("任教科目：英语", shownText(R.id.subject_tv));
        back();
        waitFor(() -> shown() instanceof ClassDetailFragment && text("吴小芳") != null);
    }
}
