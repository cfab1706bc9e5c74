/*
 * In onCreate the order is: read the segue, add the page to the application's list, register with
 * TaskManager, set the layout, then call initUI. onResume and onPause keep the application's
 * top-activity record and send the wake statistic once. onDestroy unregisters the page and removes
 * it from the list.
 */
package com.wellatra.loanking.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.task.IUIController;
import com.wellatra.library.groups.network.task.TaskManager;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.istatistics.IStatistics;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;

/**
 * Base of every screen: sets the layout named by getLayoutResID, reads the segue it was started
 * with, keeps itself in the application's activity list and receives task results as an
 * IUIController.
 */
public class BaseActivity extends FragmentActivity implements IUIController, View.OnClickListener {

    /**
     * The same key is used by both start helpers and by onCreate to read the segue back.
     */
    public static final String EXTRA_SEGUE = "segue";

    protected VkerApplication application;
    protected BaseSegueParams segue;

    public static void startActivity(Context context, Class<?> cls, BaseSegueParams segue) {
        Intent intent = new Intent(context, cls);
        if (segue != null) {
            intent.putExtra(EXTRA_SEGUE, segue);
        }
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only an Activity can wait for a result; any other context just starts the page.
     */
    public static void startActivityForResult(Context context, int requestCode, Class<?> cls, BaseSegueParams segue) {
        if (!(context instanceof Activity)) {
            startActivity(context, cls, segue);
            return;
        }
        Intent intent = new Intent(context, cls);
        if (segue != null) {
            intent.putExtra(EXTRA_SEGUE, segue);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (VkerApplication) getApplication();
        Intent intent = getIntent();
        // The instanceof test handles both a missing extra (null) and an extra of another type;
        // segue stays null in either case.
        if (intent != null && intent.getSerializableExtra(EXTRA_SEGUE) instanceof BaseSegueParams) {
            segue = (BaseSegueParams) intent.getSerializableExtra(EXTRA_SEGUE);
        }
        application.addActivity(this);
        // The page is registered before initUI, so results of tasks started there can find this
        // controller.
        TaskManager.getInstance().registerUIController(this);
        // A subclass returning 0 sets its own content before or after this call.
        if (getLayoutResID() != 0) {
            setContentView(getLayoutResID());
        }
        initUI();
    }

    /**
     * 0 means the subclass sets its own content (or has none).
     */
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void refreshUI(int taskId, MSG msg) {
    }

    @Override
    public String getIdentification() {
        // Joins the class name and the identity hash, giving a value such as
        // "SomeActivity@<hash>". This lets two open instances of the same screen register
        // separately.
        return getClass().getName() + "@" + System.identityHashCode(this);
    }

    @Override
    public void onClick(View v) {
    }

    public View inflateView(int layoutResId) {
        // Passing a null parent means the layout's root attributes for a parent are not applied.
        return LayoutInflater.from(this).inflate(layoutResId, null);
    }

    /**
     * Closes the page without the exit animation.
     */
    public void backNoAnim() {
        finish();
        // Called after finish so that no exit animation plays.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.addTopActivity(this);
        if (application.isWeakUp()) {
            Uri uri = getIntent().getData();
            // Reports the intent's data URI if there is one, otherwise the "uriStr" extra.
            IStatistics.getInstance(this).wakeStatistic(uri != null ? uri.toString() : getIntent().getStringExtra("uriStr"));
            // The flag is cleared at once, so only the first page resumed after waking reports it.
            application.setWeakUp(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.removeTopActivity(this);
        application.activityPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means results that arrive later find no controller and are dropped.
        TaskManager.getInstance().unRegisterUIController(this);
        application.remove(this);
    }
}
