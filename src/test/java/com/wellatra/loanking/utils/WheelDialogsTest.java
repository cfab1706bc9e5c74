/*
 * Opens the wheel picker dialogs the way JS does, through RNHost.call on SelectWheelManager. Each
 * test finds the WheelViews in the newest dialog's view tree, drags them with made-up touch events
 * and presses the confirm button. It then checks the value handed to the JS callback. Cascaded
 * levels, dates and addresses are covered; one test drives SelectTimeWheelViewDialog directly
 * through its listener. setUp resumes the host's React context with a started activity so that the
 * context has a current activity.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.R;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WheelDialogsTest {

    private Activity activity;
    private RNHost host;

    @Before
    public void setUp() {
        // A plain Activity that setup takes through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = RNHost.of((ReactApplication) RuntimeEnvironment.getApplication());
        host.context().onHostResume(activity);
    }

    /** JS opens a dialog; the wheels it shows, left to right. */
    private List<WheelView> show(String method, String data, RNHost.Reply reply) throws Exception {
        host.call("SelectWheelManager", method, data, reply.callback());
        idle(10);
        // The wheels are collected from the latest dialog's decor view, in child order.
        return wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<WheelView>());
    }

    /**
     * Depth-first in child order, adding to found and returning it; a WheelView's own children are
     * not searched.
     */
    private static List<WheelView> wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A finger drags the wheel slowly until the item is current, rests, lifts; the wheel settles. */
    private static void drag(WheelView wheel, int item) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        float y = 500;
        // A target index above the current one moves the finger up (negative step); for example,
        // going from item 1 to item 2 uses -4.
        int step = item > wheel.getCurrentItem() ? -4 : 4;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Moves 4 px every 20 ms and stops once the wheel shows the item, or after 3000 moves
        // (12000 px) at most.
        for (int i = 0; i < 3000 && wheel.getCurrentItem() != item; i++) {
            y += step;
            t += 20;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger rests 500 ms at the same place before lifting, so the lift follows a still
        // finger instead of a swipe.
        t += 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 100, y, 0));
        // Lets the wheel finish settling before its final item is checked.
        idle(500);
        assertEquals(item, wheel.getCurrentItem());
    }

    private static String[] picked(RNHost.Reply reply) {
        // The reply is a map whose title and typeId are read as a pair.
        ReadableMap map = (ReadableMap) reply.value();
        return new String[]{map.getString("title"), map.getString("typeId")};
    }

    /**
     * Clicks a button by id in the latest dialog; the wheel and address dialogs use right_btn, and
     * the date dialogs use btn_ok.
     */
    private static void ok(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void wheelDialogReturnsTheLevelsPicked() throws Exception {
        // The value "2;22" selects typeIds 2 and 22, which are B at index 1 and B2 at index 1.
        String data = "{\"value\":\"2;22\",\"subContains\":["
                + "{\"title\":\"A\",\"typeId\":\"1\",\"subtitles\":[{\"title\":\"A1\",\"typeId\":\"11\"},{\"title\":\"A2\",\"typeId\":\"12\"}]},"
                + "{\"title\":\"B\",\"typeId\":\"2\",\"subtitles\":[{\"title\":\"B1\",\"typeId\":\"21\"},"
                + "{\"title\":\"B2\",\"typeId\":\"22\"},{\"title\":\"B3\",\"typeId\":\"23\"}]}]}";
        RNHost.Reply reply = new RNHost.Reply();
        List<WheelView> wheels = show("showSelectWheelDialog", data, reply);
        assertEquals("the value restores B-B2", 1, wheels.get(0).getCurrentItem());
        assertEquals(1, wheels.get(1).getCurrentItem());

        // Moving the first wheel to A reloads the second wheel with A's two subtitles; picking
        // index 1 gives A2. The reply joins titles with "-" and typeIds with ";".
        drag(wheels.get(0), 0);
        assertEquals("A's subtitles", 2, wheels.get(1).getAdapter().getItemsCount());
        drag(wheels.get(1), 1);
        ok(R.id.right_btn);
        assertArrayEquals(new String[]{"A-A2", "1;12"}, picked(reply));
    }

    @Test
    public void wheelDialogOpensOnABranchWithoutChildren() throws Exception {
        // B has an empty subtitles list, yet three wheels are built to fit A's deeper branch.
        // Confirming at B gives empty second parts, "B-" and "2;".
        String data = "{\"value\":\"2\",\"subContains\":["
                + "{\"title\":\"A\",\"typeId\":\"1\",\"subtitles\":[{\"title\":\"A1\",\"typeId\":\"11\",\"subtitles\":[{\"title\":\"A1a\",\"typeId\":\"111\"}]}]},"
                + "{\"title\":\"B\",\"typeId\":\"2\",\"subtitles\":[]}]}";
        RNHost.Reply reply = new RNHost.Reply();
        List<WheelView> wheels = show("showSelectWheelDialog", data, reply);
        assertEquals(3, wheels.size());
        assertEquals(1, wheels.get(0).getCurrentItem());
        ok(R.id.right_btn);
        assertArrayEquals(new String[]{"B-", "2;"}, picked(reply));
    }

    @Test
    public void dateDialogReloadsMonthsAndDaysForAnotherYear() throws Exception {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        RNHost.Reply reply = new RNHost.Reply();
        // The year comes from the current clock, so this value sits at index 1 of the three years
        // from now to now+2.
        List<WheelView> wheels = show("showSelectTimeDialog", (year + 1) + "-03-15", reply);
        assertEquals("years from now to two years on", 3, wheels.get(0).getAdapter().getItemsCount());
        assertEquals(1, wheels.get(0).getCurrentItem());

        // Moving to index 2, the last year, limits the month wheel to the months up to the current
        // one; in May, for example, it holds 5 items.
        drag(wheels.get(0), 2);
        assertEquals("up to this month in the last year", now.get(Calendar.MONTH) + 1,
                wheels.get(1).getAdapter().getItemsCount());
        assertEquals("January", "1", wheels.get(1).getAdapter().getItem(wheels.get(1).getCurrentItem()));
        ok(R.id.btn_ok);
        // Month and day reset to the first, and title and typeId carry the same date text.
        assertArrayEquals(new String[]{(year + 2) + "-01-01", (year + 2) + "-01-01"}, picked(reply));
    }

    @Test
    public void dateRangeEdgesCutMonthsAndDays() {
        SelectTimeWheelViewDialog dialog = new SelectTimeWheelViewDialog(activity);
        // The range 2020-06-15 to 2024-03-10 spans 5 years; the current date 2024-02-20 limits the
        // months to January to March, and February 2024 has 29 days.
        dialog.setTimeRang(DateUtils.strToCalender("2020-06-15", "yyyy-MM-dd"), DateUtils.strToCalender("2024-03-10", "yyyy-MM-dd"));
        dialog.setCurrentTime(DateUtils.strToCalender("2024-02-20", "yyyy-MM-dd"));
        final int[] picked = new int[3];
        dialog.setOnSelectListener((y, m, d) -> {
            picked[0] = y;
            picked[1] = m;
            picked[2] = d;
        });
        dialog.showDialog();
        List<WheelView> wheels = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<WheelView>());
        assertEquals("2020..2024", 5, wheels.get(0).getAdapter().getItemsCount());
        assertEquals("Jan..Mar 2024", 3, wheels.get(1).getAdapter().getItemsCount());
        assertEquals("leap February", 29, wheels.get(2).getAdapter().getItemsCount());

        // In 2020 the months run from June to December (7), and the month lands on June, whose
        // days run from the 15th to the 30th (16).
        drag(wheels.get(0), 0);
        assertEquals("Jun..Dec 2020", 7, wheels.get(1).getAdapter().getItemsCount());
        assertEquals("15..30 June", 16, wheels.get(2).getAdapter().getItemsCount());
        ok(R.id.btn_ok);
        // The listener receives a 1-based month, so June arrives as 6.
        assertArrayEquals(new int[]{2020, 6, 15}, picked);
    }

    @Test
    public void addressDialogReloadsCitiesForAnotherProvince() throws Exception {
        RNHost.Reply reply = new RNHost.Reply();
        // "广东 深圳市" opens at province index 2 and city index 1, and the third wheel is hidden.
        List<WheelView> wheels = show("showSelectAddressDialog", "广东 深圳市", reply);
        assertEquals(2, wheels.get(0).getCurrentItem());
        assertEquals(1, wheels.get(1).getCurrentItem());
        assertEquals("no zone wheel", View.GONE, wheels.get(2).getVisibility());

        // Moving the province to index 3 reloads the cities; choosing index 1 then gives "宁波市".
        // The typeId joins the province, its 1-based index (3 becomes 4), the city and its 1-based
        // index (1 becomes 2).
        drag(wheels.get(0), 3);
        assertEquals("杭州市", wheels.get(1).getAdapter().getItem(wheels.get(1).getCurrentItem()));
        drag(wheels.get(1), 1);
        ok(R.id.right_btn);
        assertArrayEquals(new String[]{"浙江 宁波市", "浙江;4;宁波市;2"}, picked(reply));
    }

    @Test
    public void addressWithoutCityStartsAtBeijing() throws Exception {
        RNHost.Reply reply = new RNHost.Reply();
        // With no city given, the dialog opens at the first province and city instead of the named
        // province, so the reply is index 1 for both.
        show("showSelectAddressDialog", "广东", reply);
        ok(R.id.right_btn);
        assertArrayEquals(new String[]{"北京 北京市", "北京;1;北京市;1"}, picked(reply));
    }
}
