/*
 * Checks the AndroidRecyclerView manager: how JS child indices map onto header and footer slots
 * and the recycler's rows, how a prop picks the layout manager, and which scroll, pull and
 * last-item events reach JS. setUp builds a host with the app's two packages, resumes it on a
 * FragmentActivity and looks up the manager. list assembles a full pull-to-refresh list in that
 * activity and records its item views in items, which starts empty for each test. Steps are
 * followed by host.flush so layout passes and posted events run before assertions, several times
 * where the work spans frames.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.rn.module.RNMainReactPackage;
import com.wellatra.loanking.rn.module.RNReactPackage;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.view.pullrefresh.PullToRefreshBase;
import com.wellatra.loanking.view.pullrefresh.PullToRefreshRecycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.wellatra.loanking.rn.view.ViewManagersTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** AndroidRecyclerView with its header and footer containers, as JS builds it. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewManagerTest {

    /**
     * Event names come from the event classes, and host.events looks events up by these names.
     */
    private static final String PULL_DOWN = PullDownToRefreshEvent.EVENT_NAME;
    private static final String LAST_ITEM = LastItemVisibleEvent.EVENT_NAME;

    private FragmentActivity activity;
    private RNHost host;
    private RecyclerViewManager manager;
    /**
     * Item views in JS order, so a test can compare what the manager returns with what it added.
     */
    private final List<View> items = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new RNHost(RuntimeEnvironment.getApplication(), new RNReactPackage(), new RNMainReactPackage());
        host.context().onHostResume(activity);
        manager = host.viewManager("AndroidRecyclerView");
    }

    /** A list in BOTH mode: header at JS index 0, footer (with its end view) at 1, then the items. */
    private PullToRefreshRecycleView list(int count) {
        // isComputeOffset makes scrolled events carry a contentOffset, which the scroll test
        // reads.
        PullToRefreshRecycleView list = host.createView("AndroidRecyclerView", activity, "refreshMode", "BOTH",
                "isComputeOffset", true);
        PullRefreshFooterContainerView footer = host.createView("AndroidPullRefreshFooterContainerView", activity);
        View end = host.createView("AndroidPullRefreshFooterEndContainerView", activity);
        ((PullRefreshFooterContainerViewManager) host.viewManager("AndroidPullRefreshFooterContainerView")).addView(footer, end, 0);
        manager.addView(list, host.createView("AndroidPullRefreshHeaderContainerView", activity), 0);
        // Header at JS index 0 and footer at 1 fill BOTH mode's two leading slots, so items start
        // at index 2.
        manager.addView(list, footer, 1);
        for (int i = 0; i < count; i++) {
            items.add(host.createView("RCTView", activity));
            manager.addView(list, items.get(i), 2 + i);
        }
        // A fixed 480 × 800 box gives the rows a known viewport.
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        // The list's first layout and its scroll to the top take a few frames.
        for (int i = 0; i < 5; i++) {
            host.flush();
        }
        return list;
    }

    private ReadableMap last(String event) {
        List<Object> events = host.events(event);
        return (ReadableMap) events.get(events.size() - 1);
    }

    @Test
    public void childrenCommandsAndRefreshEventsReachJs() {
        PullToRefreshRecycleView list = list(3);
        // Header, footer and three items make five JS children, and JS index 3 is the second item;
        // the recycler holds only the three item rows.
        assertEquals(5, manager.getChildCount(list));
        assertSame(items.get(1), manager.getChildAt(list, 3));
        assertEquals(3, list.getRefreshableView().getChildCount());

        // Removing JS index 3 drops the second item, so the third now answers at index 3.
        manager.removeViewAt(list, 3);
        assertSame(items.get(2), manager.getChildAt(list, 3));
        // The removal takes two flushes to show in the recycler's rows.
        host.flush();
        host.flush();
        // The row after the removed one moves up into its slot.
        assertSame(items.get(2), ((ViewGroup) list.getRefreshableView().getChildAt(1)).getChildAt(0));
        // Removing by view rather than index leaves a single row.
        manager.removeView(list, items.get(0));
        host.flush();
        assertEquals(1, list.getRefreshableView().getChildCount());

        // setTopRefreshing sends one pull-down event and a pull event in the MANUAL_REFRESHING
        // state from the start end.
        host.command(list, "setTopRefreshing");
        host.flush();
        assertEquals(1, host.events(PULL_DOWN).size());
        assertEquals("MANUAL_REFRESHING", last(PullEvent.EVENT_NAME).getString("pullState"));
        assertEquals("PULL_FROM_START", last(PullEvent.EVENT_NAME).getString("currMode"));
        // onRefreshComplete returns the list to RESET and reports that state to JS.
        host.command(list, "onRefreshComplete");
        host.flush();
        assertEquals(PullToRefreshBase.State.RESET, list.getState());
        assertEquals("RESET", last(PullEvent.EVENT_NAME).getString("pullState"));
    }

    @Test
    public void jsIndicesSkipTheSlotsOfTheRefreshMode() {
        // Without refreshMode the list has no header or footer slot, so the first child is at JS
        // index 0.
        PullToRefreshRecycleView list = host.createView("AndroidRecyclerView", activity);
        View first = host.createView("RCTView", activity);
        manager.addView(list, first, 0);
        assertSame(first, manager.getChildAt(list, 0));

        // PULL_FROM_START adds a header slot at 0 and shifts the existing item to 1; a child added
        // at 1 goes before it.
        host.setProps(list, "refreshMode", "PULL_FROM_START");
        assertEquals(2, manager.getChildCount(list));
        assertSame(first, manager.getChildAt(list, 1));
        View second = host.createView("RCTView", activity);
        manager.addView(list, second, 1);
        assertSame(second, manager.getChildAt(list, 1));
        assertSame(first, manager.getChildAt(list, 2));

        // Pulling from the end only: the footer is slot 0 and the items follow it.
        host.setProps(list, "refreshMode", "PULL_FROM_END");
        // The footer is the list's last child view, and it answers at JS index 0.
        assertSame(list.getChildAt(list.getChildCount() - 1), manager.getChildAt(list, 0));
        assertSame(second, manager.getChildAt(list, 1));
    }

    @Test
    public void footerContainerShowsOneChildAndForgetsItsEndView() {
        PullRefreshFooterContainerViewManager footers = host.viewManager("AndroidPullRefreshFooterContainerView");
        PullRefreshFooterContainerView footer = host.createView("AndroidPullRefreshFooterContainerView", activity);
        // The end view added at index 0 is not shown as a child: the loading view added at 1 is
        // the footer's first child, while the manager counts two.
        footers.addView(footer, host.createView("AndroidPullRefreshFooterEndContainerView", activity), 0);
        View loading = host.createView("RCTView", activity);
        footers.addView(footer, loading, 1);
        assertSame(loading, footer.getChildAt(0));
        assertEquals(2, footers.getChildCount(footer));

        // removeAllViews clears both the shown child and the end view reference.
        footers.removeAllViews(footer);
        assertEquals(0, footers.getChildCount(footer));
        assertNull(footer.getCustomFooterEndView());
    }

    @Test
    public void layoutManagerPropPicksTheLayout() {
        PullToRefreshRecycleView list = host.createView("AndroidRecyclerView", activity);
        RecyclerView view = list.getRefreshableView();
        // The map's type picks grid, waterflow (staggered grid) or list, and spanCount and
        // orientation are passed on; orientation 0 gives a horizontal list.
        host.setProps(list, "layoutManager", JavaOnlyMap.of("type", "grid", "orientation", 1, "spanCount", 3));
        assertEquals(3, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        host.setProps(list, "layoutManager", JavaOnlyMap.of("type", "waterflow", "orientation", 1, "spanCount", 2));
        assertEquals(2, ((StaggeredGridLayoutManager) view.getLayoutManager()).getSpanCount());
        host.setProps(list, "layoutManager", JavaOnlyMap.of("type", "List", "orientation", 0, "spanCount", 1));
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) view.getLayoutManager()).getOrientation());
        RecyclerView.LayoutManager kept = view.getLayoutManager();
        // An unknown type leaves the current layout manager in place.
        host.setProps(list, "layoutManager", JavaOnlyMap.of("type", "table", "orientation", 1, "spanCount", 4));
        assertSame(kept, view.getLayoutManager());
    }

    @Test
    public void scrollCommandsReportTheOffset() {
        // Twenty rows make a list taller than the 800 px viewport.
        PullToRefreshRecycleView list = list(20);
        // A layout manager set after isComputeOffset still reports the offset.
        host.setProps(list, "layoutManager", JavaOnlyMap.of("type", "list", "orientation", 1, "spanCount", 1));
        host.flush();
        // From the top, scrollBy(0, 150) reports dy 150 and a y offset of 150.
        host.command(list, "scrollBy", 0, 150);
        host.flush();
        ReadableMap scrolled = last(ScrolledEvent.EVENT_NAME);
        assertEquals(150, scrolled.getInt("dy"));
        assertEquals(150, scrolled.getMap("contentOffset").getInt("y"));

        // An immediate jump to item 5 with no offset gives y = 500, so each row here is 100 px
        // high.
        host.command(list, "smoothScrollToPositionFromTop", 5, 0, false);
        host.flush();
        host.flush();
        assertEquals(500, last(ScrolledEvent.EVENT_NAME).getMap("contentOffset").getInt("y"));

        // Smoothly, item 8 ends 20 px below the top.
        host.command(list, "smoothScrollToPositionFromTop", 8, 20);
        // Item 8 starts at 8 × 100 = 800 px, and ending 20 px below the top gives 800 − 20 = 780;
        // the smooth scroll spans frames, hence ten flushes.
        for (int i = 0; i < 10; i++) {
            host.flush();
        }
        assertEquals(780, last(ScrolledEvent.EVENT_NAME).getMap("contentOffset").getInt("y"));

        // smoothToTop brings the offset back to 0 over the same number of frames.
        host.command(list, "smoothToTop");
        for (int i = 0; i < 10; i++) {
            host.flush();
        }
        assertEquals(0, last(ScrolledEvent.EVENT_NAME).getMap("contentOffset").getInt("y"));
    }

    @Test
    public void pullStartsOnlyInAGestureBegunAtTheStart() {
        PullToRefreshRecycleView list = list(20);
        // Scrolled 300 px down first, so the next drag begins away from the start.
        host.command(list, "scrollBy", 0, 300);
        host.flush();
        // Scrolling back to the start within one gesture does not turn into a pull.
        drag(list, 100, -600);
        host.flush();
        // The 600 px downward drag reaches item 0, yet no pull-down event is sent.
        assertEquals(0, ((LinearLayoutManager) list.getRefreshableView().getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertTrue(host.events(PULL_DOWN).isEmpty());

        // A new 500 px downward drag begun at the top does pull: one event is sent and the list is
        // refreshing.
        drag(list, 100, -500);
        host.flush();
        assertEquals(1, host.events(PULL_DOWN).size());
        assertTrue(list.isRefreshing());
    }

    @Test
    public void lastItemVisibleFiresOnceUntilLoadCompletes() {
        PullToRefreshRecycleView list = list(20);
        // Two scrolls totalling 1500 px reach the end of the rows and fire the last-item event
        // once.
        host.command(list, "scrollBy", 0, 1000);
        host.command(list, "scrollBy", 0, 500);
        host.flush();
        assertEquals(1, host.events(LAST_ITEM).size());

        // Moving away and back while the load is still pending fires nothing more.
        host.command(list, "scrollBy", 0, -100);
        host.command(list, "scrollBy", 0, 50);
        host.flush();
        assertEquals(1, host.events(LAST_ITEM).size());

        // onLoadMoreComplete re-arms the event, so the next scroll at the end fires a second one.
        host.command(list, "onLoadMoreComplete");
        host.command(list, "scrollBy", 0, 50);
        host.flush();
        assertEquals(2, host.events(LAST_ITEM).size());
    }
}
