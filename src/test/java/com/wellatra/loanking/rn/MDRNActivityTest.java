/*
 * Opens MDRNActivity with a segue built from JSON, then reads the runApplication calls that RNHost
 * records to see which React component starts and with what props. It also checks that a back
 * press goes to JS without closing the page, that an empty topic starts nothing, and that a
 * component loaded earlier through ReactDelegate is reused rather than started again.
 */
package com.wellatra.loanking.rn;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.testhost.RNHost;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An RN page shows the component its segue's topic names. */
@RunWith(RobolectricTestRunner.class)
public class MDRNActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MDRNActivity open(String segueJson) {
        Intent intent = new Intent(app, MDRNActivity.class);
        // A null argument opens the page without any segue extra.
        if (segueJson != null) {
            intent.putExtra(BaseActivity.EXTRA_SEGUE, new Gson().fromJson(segueJson, BaseSegueParams.class));
        }
        return Robolectric.buildActivity(MDRNActivity.class, intent).setup().get();
    }

    /**
     * Keeps only the runApplication calls, the ones that start a component.
     */
    private List<RNHost.Call> runs(RNHost host) {
        List<RNHost.Call> runs = new ArrayList<>();
        for (RNHost.Call call : host.jsCalls()) {
            if (call.method.equals("runApplication")) {
                runs.add(call);
            }
        }
        return runs;
    }

    @Test
    public void showsTheComponentNamedByTheTopicWithTheSegueAsProps() {
        MDRNActivity activity = open("{\"topic\":\"LoanDetail\",\"pid\":\"42\"}");
        RNHost host = RNHost.of((ReactApplication) app);

        List<RNHost.Call> runs = runs(host);
        assertEquals(1, runs.size());
        // args[0] is the component name; args[1] is a map whose initialProps holds the whole segue
        // as a JSON string.
        assertEquals("LoanDetail", runs.get(0).args[0]);
        String segue = ((ReadableMap) runs.get(0).args[1]).getMap("initialProps").getString("segue");
        assertTrue(segue, segue.contains("\"pid\":\"42\""));
        // The page's content view holds the React root view, and the activity is the host
        // context's current one.
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);
        assertSame(activity, host.context().getCurrentActivity());

        // The back button goes to JS first; the page stays until JS hands it back.
        activity.onBackPressed();
        assertEquals(1, host.events("hardwareBackPress").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutTopicShowsNothing() {
        // An empty topic starts no component and leaves the content view empty.
        MDRNActivity activity = open("{\"topic\":\"\"}");
        RNHost host = RNHost.of((ReactApplication) app);
        assertTrue(runs(host).isEmpty());
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void aPreloadedComponentIsTakenOverNotStartedAgain() {
        MDRNActivity splash = open(null);
        // Loads the component named Preloaded ahead of time; the page opened next with that topic
        // takes over this very root view.
        ReactRootView preloaded = new ReactDelegate(splash, "Preloaded", null).loadApp("Preloaded", false);
        MDRNActivity page = open("{\"topic\":\"Preloaded\"}");
        RNHost host = RNHost.of((ReactApplication) app);

        // Only the preload's run is recorded, so the page did not start the component again.
        assertEquals(1, runs(host).size());
        assertSame(preloaded, ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }
}
