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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 26: the "dialog" module. */
@RunWith(RobolectricTestRunner.class)
public class DialogModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RNHost host;

    @Before
    public void setUp() {
        host = RNHost.of((ReactApplication) app);
    }

    private void resume() {
        host.context().onHostResume(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    private Dialog normal(RNHost.Reply reply) throws Exception {
        host.call("dialog", "showNormalDialog",
                JavaNativeMap.of("title", "Repay", "content", "Repay now?", "cancleText", "Later", "sureText", "Repay"), reply.callback());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadingDialogShowsAndHidesOnlyWithAnActivity() throws Exception {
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
        assertEquals(View.GONE, dialog.findViewById(R.id.only_button).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, cancel.value());
        assertFalse(dialog.isShowing());

        RNHost.Reply sure = new RNHost.Reply();
        assertSame(dialog, normal(sure));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, sure.value());
        assertEquals(1, cancel.count);

        RNHost.Reply outside = new RNHost.Reply();
        normal(outside).findViewById(R.id.layout_drop_dialog).performClick();
        assertEquals(2, outside.value());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogTakesItsButtonAndEveryOutsideTap() throws Exception {
        resume();
        RNHost.Reply one = new RNHost.Reply();
        host.call("dialog", "showOnlyOneButtonDialog", JavaNativeMap.of("title", "Notice", "content", "Done", "btnText", "OK"), one.callback());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.only_button)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_btm).getVisibility());
        dialog.findViewById(R.id.only_button).performClick();
        assertEquals(1, one.value());

        // Once a one-button callback is set, an outside tap on a two-button dialog goes to it.
        RNHost.Reply two = new RNHost.Reply();
        normal(two).findViewById(R.id.layout_drop_dialog).performClick();
        assertEquals(2, one.value());
        assertNull(two.method);
    }

    @Test
    public void privacyDialogIsShownUntilOneOfItsButtonsIsTapped() throws Exception {
        resume();
        host.call("dialog", "showPricacyDialog");
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_sure).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(BaseSimpleDB.getBooleanFalse(app, "has_show_privacy"));

        host.call("dialog", "showPricacyDialog");
        assertSame(privacy, ShadowDialog.getLatestDialog());
        assertFalse(privacy.isShowing());
    }
}
