/*
 * Creates custom views through RNHost by their JS names, sets props and commands as the bridge
 * would, and checks what the views show and the events they send back to JS. Before every test a
 * FragmentActivity and a host are rebuilt. The host holds the app's two React packages plus the
 * swipe-refresh package, and its context is resumed on that activity. NoticeScrollView is also
 * exercised directly to check when its scrolling thread runs. drag is a touch helper that
 * RecyclerViewManagerTest reuses.
 */
package com.wellatra.loanking.rn.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.gson.Gson;
import com.reactnativecomponent.swiperefreshlayout.RCTSwipeRefreshLayoutPackage;
import com.wellatra.loanking.entities.model.ComponentInfo;
import com.wellatra.loanking.rn.module.RNMainReactPackage;
import com.wellatra.loanking.rn.module.RNReactPackage;
import com.wellatra.loanking.rn.view.modal.RNModalHostView;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.view.UIComponent.NoticeScrollView;
import com.wellatra.loanking.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.wellatra.loanking.network.HotUpdateTest.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** NoticeScroll, the wheel view, the modal host and swipe-refresh: views JS creates by their managers' names. */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    private FragmentActivity activity;
    private RNHost host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new RNHost(RuntimeEnvironment.getApplication(), new RNReactPackage(), new RNMainReactPackage(),
                new RCTSwipeRefreshLayoutPackage());
        host.context().onHostResume(activity);
    }

    @Test
    public void noticeScrollShowsModelAndSendsClickedIndex() {
        // The model prop is a JSON string; its title and then each image's title become text views
        // in that order, which texts collects depth-first.
        ReactNoticeScrollView view = host.createView("NoticeScroll", activity,
                "model", "{\"title\":\"Notice\",\"images\":[{\"title\":\"first\"},{\"title\":\"second\"}]}");
        assertEquals("[Notice, first, second]", texts(view).toString());

        // A click sends one topChange event whose index is the clicked item's position as a
        // string.
        view.performClick();
        List<Object> changes = host.events("topChange");
        assertEquals(1, changes.size());
        assertEquals("0", ((ReadableMap) changes.get(0)).getString("index"));
    }

    @Test
    public void noticeScrollIgnoresMalformedModel() {
        // Truncated JSON leaves the view with no children, and a click then sends nothing.
        ReactNoticeScrollView view = host.createView("NoticeScroll", activity, "model", "{\"images\":[");
        assertEquals(0, view.getChildCount());
        view.performClick();
        assertTrue(host.events("topChange").isEmpty());
    }

    @Test
    public void noticeScrollRotatesItsItemsOnceItsListHasSeveral() {
        // Built directly with three lines and a 50 ms schedule; a one-item model is replaced by a
        // two-item one, after which the items rotate.
        NoticeScrollView view = new NoticeScrollView(activity).setLines(3).setSchedule(50);
        view.setInfo(notice("{\"title\":\"first\"}"));
        view.setInfo(notice("{\"title\":\"first\"},{\"title\":\"second\"}"));
        final int[] clicked = {-1};
        view.setOnItemClickListener((position, data) -> clicked[0] = position);
        activity.setContentView(view);
        // Three rows of two items: the slide brings item 1 to the top.
        for (int i = 0; i < 100 && clicked[0] != 1; i++) {
            // Polls for at most 100 × 20 ms = 2 s, clicking each time, until the listener reports
            // item 1 as the clicked one.
            sleep(20);
            view.performClick();
        }
        assertEquals(1, clicked[0]);
        // Stops the schedule thread so it does not keep running after the test.
        view.stopAutoScroll();
    }

    @Test
    public void noticeScrollStopsOnDetachNewInfoAndRestart() {
        NoticeScrollView detached = new NoticeScrollView(activity).setSchedule(50);
        detached.setInfo(notice("{\"title\":\"first\"},{\"title\":\"second\"}"));
        activity.setContentView(detached);
        ((ViewGroup) detached.getParent()).removeView(detached);
        sleep(150);
        assertEquals(0, scheduleThreads(detached));

        NoticeScrollView emptied = new NoticeScrollView(activity).setSchedule(50);
        emptied.setInfo(notice("{\"title\":\"first\"},{\"title\":\"second\"}"));
        emptied.startAutoScroll();
        // Setting an empty image list stops a running scroll as well.
        emptied.setInfo(notice(""));
        sleep(150);
        assertEquals(0, scheduleThreads(emptied));

        NoticeScrollView restarted = new NoticeScrollView(activity).setSchedule(50);
        restarted.setInfo(notice("{\"title\":\"first\"},{\"title\":\"second\"}"));
        restarted.startAutoScroll();
        // Stop followed by start leaves exactly one live thread, not two.
        restarted.stopAutoScroll();
        restarted.startAutoScroll();
        sleep(150);
        assertEquals(1, scheduleThreads(restarted));
        restarted.stopAutoScroll();
    }

    private static ComponentInfo notice(String images) {
        // Wraps the given image entries in a model titled Notice, parsed by Gson into the
        // ComponentInfo the view takes.
        return new Gson().fromJson("{\"title\":\"Notice\",\"images\":[" + images + "]}", ComponentInfo.class);
    }

    private static long scheduleThreads(NoticeScrollView view) {
        // Counts live schedule threads whose outer view, read reflectively through this$0, is the
        // given view, so threads of other views are not counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NoticeScrollView.ScheduleThread && t.isAlive() && ReflectionHelpers.getField(t, "this$0") == view)
                .count();
    }

    @Test
    public void wheelKeepsEarlyIndexAndReportsDrag() {
        // selectedIndex arrives at creation before any items exist; the wheel keeps it and shows
        // index 2 once the items are set.
        WheelView wheel = host.createView("RNWheelView", activity, "selectedIndex", 2);
        host.setProps(wheel, "items", JavaOnlyArray.of("a", "b", "c", "d"));
        assertEquals(2, wheel.getCurrentItem());

        // 16 sp items are 40 px high at mdpi: a 50 px drag upwards brings the next item in.
        drag(wheel, 100, 50);
        // The drag moves one item, and the last topChange carries both the new index and its
        // value.
        assertEquals(3, wheel.getCurrentItem());
        List<Object> changes = host.events("topChange");
        ReadableMap last = (ReadableMap) changes.get(changes.size() - 1);
        assertEquals(3, last.getInt("index"));
        assertEquals("d", last.getString("value"));
    }

    @Test
    public void modalShowsOnTheCurrentActivity() {
        Activity old = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Created with an older activity's context; once it has a child and a later prop update,
        // its dialog is showing with the host's current activity as base context.
        RNModalHostView modal = host.createView("RCTModalHostView", old, "animationType", "slide");
        ((ViewGroupManager) host.viewManager("RCTModalHostView")).addView(modal, new View(modal.getContext()), 0);
        host.setProps(modal, "transparent", true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertSame(activity, ((ContextWrapper) modal.getContext()).getBaseContext());
    }

    @Test
    public void swipeRefreshPullReachesJs() {
        SwipeRefreshLayout layout = host.createView("RCTSwipeRefreshLayout", activity, "enabled", true);
        // A full-width child 800 px high fills the 480 × 800 layout, giving the drag something to
        // pull.
        layout.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(layout, new FrameLayout.LayoutParams(480, 800));
        // Runs pending UI work so the layout is measured before the drag.
        host.flush();

        // A 400 px downward drag from y = 100 pulls the spinner far enough to start a refresh.
        drag(layout, 100, -400);
        // The spinner's view animation runs as frames are drawn and ends in onRefresh; Robolectric
        // draws no frames, so they are drawn here at the looper's time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            // The drawing time stored in the view's attach info is set to now before each draw, so
            // the spinner animation advances on every frame drawn.
            ReflectionHelpers.setField(ReflectionHelpers.getField(layout, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            layout.draw(canvas);
            host.flush();
        }
        // The layout is refreshing and exactly one topRefresh event has reached JS.
        assertTrue(layout.isRefreshing());
        assertEquals(1, host.events("topRefresh").size());
    }

    /** A finger put down at y and moved by dy upwards (negative: downwards) in small steps, then lifted. */
    public static void drag(View view, float y, float dy) {
        // All events share the down time t; moves are 16 ms apart and the lift comes at t + 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Step i is at y − dy·i/10: with y = 100 and dy = 50 the finger goes to 95, 90, … 50,
            // so a positive dy moves up.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, y - dy * i / steps, 0));
        }
        // The up event repeats the final position, so lifting adds no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y - dy, 0));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Text views contribute their text, groups recurse into their children in order, and other
        // views add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
