/*
 * Robolectric tests that build BaseWebViewActivity with btn 1, take its more-drop-down view and
 * drive it directly. One test clicks the view to open its popup and feeds item clicks to the
 * popup's list; the other toggles the badge found inside the view. setUp builds a fresh activity
 * for each test, so listener and badge state never carry over between tests.
 */
package com.wellatra.loanking.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellatra.loanking.R;
import com.wellatra.loanking.webview.BaseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page's more-menu: its popup, the items' listener and the badge. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    private MoreDropDownView more;

    @Before
    public void setUp() {
        // btn bit 1 set: the page shows its more-menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", "https://m.loanhub.example/page.html").putExtra("title", "Page").putExtra("btn", 1);
        // setup() runs the activity through create and resume, so the view already has the
        // visibility that the btn extra gives it.
        more = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get()
                .findViewById(R.id.moreDropDownView);
    }

    @Test
    public void menuOpensAndOnlyItemsWithoutSignInReachListener() {
        assertEquals(View.VISIBLE, more.getVisibility());
        // Each item that reaches the listener adds its name followed by its position, so the home
        // item at position 1 appears as its name plus 1.
        final List<String> clicks = new ArrayList<>();
        more.setOnItemClickListener(new MoreMenuListPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int menuIconResId, String menuName, int position) {
                clicks.add(menuName + position);
            }
        });
        more.performClick();
        // The click opens the popup, and the shadow application keeps the latest popup window so
        // the test can reach it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listview_list_menu);
        assertEquals(2, list.getAdapter().getCount());

        // The message item needs sign-in; the home item does not.
        list.performItemClick(null, 0, 0);
        // Position 0 is the message item, which records nothing while no user is signed in;
        // position 1 is the home item.
        list.performItemClick(null, 1, 1);
        assertEquals("[首页1]", clicks.toString());
        // The popup closes once its hide animation has run.
        assertTrue(popup.isShowing());
        // Advancing the main looper by 300 ms lets the posted hide work run; right after the click
        // the popup is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(popup.isShowing());
    }

    @Test
    public void badgeShowsHidesAndStaysOffOnceDisabled() {
        BadgeView badge = find(more);
        assertEquals(View.GONE, badge.getVisibility());
        more.showBubble();
        assertEquals(View.VISIBLE, badge.getVisibility());
        more.hideBubble();
        assertEquals(View.GONE, badge.getVisibility());
        more.disabledBubbleTip();
        // After disabledBubbleTip, showBubble leaves the badge gone, so disabling outlasts later
        // show calls.
        more.showBubble();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Depth-first search for the first BadgeView, checking the view itself and then each child in
     * order; the loop ends at once for a non-group view, and a tree without a badge yields null.
     */
    private static BadgeView find(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BadgeView badge = find(((ViewGroup) view).getChildAt(i));
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }
}
