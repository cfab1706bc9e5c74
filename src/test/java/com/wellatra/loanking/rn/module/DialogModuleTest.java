/*
 * Calls the dialog native module through RNHost and reads the dialogs it shows through
 * Robolectric's latest-dialog shadow. The module needs a current activity, which resume() supplies
 * by resuming the host context with a new FragmentActivity; normal() opens the two-button dialog
 * and returns it. The tests check that one Dialog is reused across calls while only the latest
 * callback hears a tap, that a new dialog is built for a new activity after the old one is
 * destroyed, and that the privacy dialog stores its acceptance.
 */
package com.wellatra.loanking.rn.module;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactApplication;
import com.wellatra.loanking.R;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.testhost.JavaNativeMap;
import com.wellatra.loanking.testhost.RNHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The "dialog" module. */
@RunWith(RobolectricTestRunner.class)
public class DialogModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RNHost host;

    @Before
    public void setUp() {
        host = RNHost.of((ReactApplication) app);
    }

    private void resume() {
        // Must run before any dialog call that should show, since the module takes its activity
        // from the host context.
        host.context().onHostResume(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    private Dialog normal(RNHost.Reply reply) throws Exception {
        // cancleText is the key the module reads; the callback gets 0 for cancel, 1 for sure and 2
        // for an outside tap, as the tests assert.
        host.call("dialog", "showNormalDialog",
                JavaNativeMap.of("title", "Repay", "content", "Repay now?", "cancleText", "Later", "sureText", "Repay"), reply.callback());
        // Read at once, without waiting.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadingDialogShowsAndHidesOnlyWithAnActivity() throws Exception {
        // With no resumed activity both calls do nothing and no dialog is created.
        host.call("dialog", "showLoadingDialog");
        host.call("dialog", "hide");
        assertNull(ShadowDialog.getLatestDialog());

        resume();
        host.call("dialog", "showLoadingDialog");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host.call("dialog", "hide");
        assertFalse(loading.isShowing());
    }

    @Test
    public void twoButtonDialogReportsCancelSureAndOutsideToTheLatestCallback() throws Exception {
        resume();
        RNHost.Reply cancel = new RNHost.Reply();
        Dialog dialog = normal(cancel);
        assertTrue(dialog.isShowing());
        assertEquals("Repay now?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Repay", ((TextView) dialog.findViewById(R.id.tv_sure)).getText().toString());
        // The two-button layout hides the single-button view.
        assertEquals(View.GONE, dialog.findViewById(R.id.only_button).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, cancel.value());
        assertFalse(dialog.isShowing());

        RNHost.Reply sure = new RNHost.Reply();
        // A second call shows the same Dialog instance again.
        assertSame(dialog, normal(sure));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, sure.value());
        // The sure tap went to the new callback; the first one fired once only.
        assertEquals(1, cancel.count);

        RNHost.Reply outside = new RNHost.Reply();
        // layout_drop_dialog is the outside area; tapping it reports 2 and closes the dialog.
        normal(outside).findViewById(R.id.layout_drop_dialog).performClick();
        assertEquals(2, outside.value());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogTakesItsButtonAndALaterDialogItsOwnOutsideTap() throws Exception {
        resume();
        RNHost.Reply one = new RNHost.Reply();
        host.call("dialog", "showOnlyOneButtonDialog", JavaNativeMap.of("title", "Notice", "content", "Done", "btnText", "OK"), one.callback());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.only_button)).getText().toString());
        // The single-button layout hides the two-button bar.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_btm).getVisibility());
        dialog.findViewById(R.id.only_button).performClick();
        assertEquals(1, one.value());

        // An outside tap on a later two-button dialog goes to that dialog's callback.
        RNHost.Reply two = new RNHost.Reply();
        normal(two).findViewById(R.id.layout_drop_dialog).performClick();
        assertEquals(2, two.value());
        assertEquals(1, one.count);
    }

    @Test
    public void dialogIsBuiltAgainForTheActivityThatFollowsADestroyedOne() throws Exception {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.context().onHostResume(first.get());
        Dialog old = normal(new RNHost.Reply());
        // Destroying the first activity before resuming a new one makes the next call build a new
        // dialog owned by the new activity.
        first.pause().stop().destroy();
        resume();
        RNHost.Reply reply = new RNHost.Reply();
        Dialog dialog = normal(reply);
        assertNotSame(old, dialog);
        assertSame(host.context().getCurrentActivity(), dialog.getOwnerActivity());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, reply.value());
    }

    @Test
    public void privacyDialogIsShownUntilOneOfItsButtonsIsTapped() throws Exception {
        resume();
        host.call("dialog", "showPricacyDialog");
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_sure).performClick();
        assertFalse(privacy.isShowing());
        // Tapping sure stores has_show_privacy as true.
        assertTrue(BaseSimpleDB.getBooleanFalse(app, "has_show_privacy"));

        // Once that is stored, a second call shows nothing: the latest dialog is still the old
        // one, and it stays hidden.
        host.call("dialog", "showPricacyDialog");
        assertSame(privacy, ShadowDialog.getLatestDialog());
        assertFalse(privacy.isShowing());
    }
}
