/*
 * Shows a web page in an activity with a native title bar, reading the title, URL and button mask
 * from the inherited segue or, failing that, from intent extras. onCreate reads these values,
 * builds the title bar, then initView installs the chrome client, runs the afterInitSetting hook,
 * installs the web client and loads the URL. The back key, lifecycle events and title-bar clicks
 * reach the page through MdAppWebView.callNativeMethod. File picks are requested with code 101 and
 * returned to whichever upload callback is pending.
 */
package com.wellatra.loanking.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.istatistics.IStatistics;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.ResultUtils;
import com.wellatra.loanking.utils.ShareUtil;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.view.MoreDropDownView;
import com.wellatra.loanking.webview.IWebView.IWebViewClient;
import com.wellatra.loanking.webview.IWebView.IWebViewLife;
import com.wellatra.loanking.webview.Model.BaseModel.WebBtnIndex;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;
import com.wellatra.loanking.webview.Model.Segue.WebParam;
import com.wellatra.loanking.webview.View.MdAppWebView;

public class BaseWebViewActivity extends BaseActivity implements IWebViewLife {

    private ProgressBar webProgressBar = null;
    private MdAppWebView webView = null;

    /**
     * Set by the openFileChooser overloads and answered with a single Uri.
     */
    protected ValueCallback<Uri> mUploadMessage = null;
    /**
     * Set by onShowFileChooser and answered with a Uri array; onActivityResult answers only one
     * pending callback per result.
     */
    protected ValueCallback<Uri[]> mUploadMsg = null;

    private RelativeLayout layout_container = null;
    private RelativeLayout topReLay = null;
    private TextView backBtn = null;
    private TextView tv_close = null;
    private TextView titleTxtView = null;
    private MoreDropDownView moreDropDownView;
    protected TextView settingTxtView = null;
    private TextView rightTxtView = null;
    private TextView sharedProfitTxtView = null;
    private TextView myRewardTxtView = null;

    protected String title = null;
    protected String url = null;


    /**
     * When true, the back key goes through back() even while the title bar is hidden.
     */
    private boolean childHasBackBtn = false;


    protected boolean isHiddenShareBtn = false;
    protected boolean isHiddenMoreMenu = true;
    protected boolean isHiddenSharedProfitBtn = true;
    protected boolean isHiddenMyRewardBtn = true;
    /**
     * Cleared by back() after an in-page history step; pageFinished reads it to decide whether the
     * close button shows.
     */
    protected boolean isHiddenCloseBtn = true;


    protected boolean isNeedSteepStatus = true;


    /**
     * Packs the URL, title and button mask into a WebParam inside BaseSegueParams; onCreate reads
     * them back from the inherited segue.
     */
    public static void startActivity(Context context, String url, String title, int btn) {
        BaseSegueParams segue = new BaseSegueParams();
        WebParam webParam = new WebParam();
        webParam.setTitle(title);
        webParam.setUrl(url);
        webParam.setBtn(btn);
        segue.setWeb(webParam);
        BaseActivity.startActivity(context, BaseWebViewActivity.class, segue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // Each button is tested against a different flag value (1, 2, 4 or 8) with
        // WebBtnIndex.isBtnHidden. If the "btn" extra is missing, the share test uses a default of
        // 1 and the others use 0.
        if (segue != null && segue.getWeb() != null) {
            title = segue.getWeb().getTitle();
            url = segue.getWeb().getUrl();
            isHiddenShareBtn = WebBtnIndex.isBtnHidden(segue.getWeb().getBtn(), 2);
            isHiddenMoreMenu = WebBtnIndex.isBtnHidden(segue.getWeb().getBtn(), 1);
            isHiddenSharedProfitBtn = WebBtnIndex.isBtnHidden(segue.getWeb().getBtn(), 4);
            isHiddenMyRewardBtn = WebBtnIndex.isBtnHidden(segue.getWeb().getBtn(), 8);
        } else {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            isHiddenShareBtn = WebBtnIndex.isBtnHidden(intent.getIntExtra("btn",1), 2);
            isHiddenMoreMenu = WebBtnIndex.isBtnHidden(intent.getIntExtra("btn",0), 1);
            isHiddenSharedProfitBtn = WebBtnIndex.isBtnHidden(intent.getIntExtra("btn",0), 4);
            isHiddenMyRewardBtn = WebBtnIndex.isBtnHidden(intent.getIntExtra("btn",0), 8);
        }
        // The flags must already be set here, because initTitleBar calls setRightBtn. The title
        // bar must also exist before initView, since the page callbacks call setTitle.
        initTitleBar();
        initView();

    }

    private void initTitleBar() {
        layout_container = (RelativeLayout) findViewById(R.id.web_view_layout_container);
        topReLay = (RelativeLayout) findViewById(R.id.web_top_layout);
        backBtn = (TextView) findViewById(R.id.back_btn);
        tv_close = (TextView) findViewById(R.id.tv_close);
        titleTxtView = (TextView) findViewById(R.id.txt_title);
        moreDropDownView = (MoreDropDownView) findViewById(R.id.moreDropDownView);
        settingTxtView = (TextView) findViewById(R.id.txt_setting);
        rightTxtView = (TextView) findViewById(R.id.right_btn);
        sharedProfitTxtView = (TextView) findViewById(R.id.sharedProfit_btn);
        myRewardTxtView = (TextView) findViewById(R.id.myReward_btn);
        // Starts hidden; it is protected, so a subclass can show it again, and a click on it goes
        // to settingClick.
        settingTxtView.setVisibility(View.GONE);
        setRightBtn();

        setTitle(title);
        rightTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightClick();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        sharedProfitTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedProfitClick();
            }
        });
        myRewardTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRewardClick();
            }
        });

        // Starts hidden; pageFinished shows it once isHiddenCloseBtn is false, and a click on it
        // finishes the activity.
        tv_close.setVisibility(View.GONE);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingClick();
            }
        });
    }

    private void initView() {
        webProgressBar = (ProgressBar) findViewById(R.id.web_loading_progess);
        webView = (MdAppWebView) findViewById(R.id.web_view);
        webView.setVerticalScrollBarEnabled(false);
        // Both clients are set before willLoading, so the first load already reports progress,
        // title and URL interception; afterInitSetting runs before the web client and the load.
        initWebChromeClient();
        afterInitSetting();
        setWebViewClient();
        willLoading(url);
    }

    /**
     * Empty hook, called once from initView before the page loads.
     */
    public void afterInitSetting() {

    }

    public void settingClick() {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A visible title bar means the native back() handles the key; otherwise the page gets
            // a "back" call and decides for itself. In both cases the key is consumed.
            if (topReLay.getVisibility() == View.VISIBLE || childHasBackBtn) {
                back();
            } else {
                webView.callNativeMethod("back", "");
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Steps back through web history if it can, otherwise finishes. After a history step, the next
     * pageFinished shows the close button, which calls finish().
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
            isHiddenCloseBtn = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The user-info notice goes only to signed-in sessions, while "changeAlarm" is sent on
        // every start. A pending app action is sent once and then cleared, so a later onStart does
        // not repeat it.
        if (GlobalHolder.getHolder().hasSignIn()) {
            webView.callNativeMethod("changeUserInfo", "");
        }
        webView.callNativeMethod("changeAlarm","");
        if (VkerApplication.getInstance().getAppActionParams() != null) {
            webView.callNativeMethod("appAction", VkerApplication.getInstance().getAppActionParams());
            VkerApplication.getInstance().setAppActionParams(null,null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView itself, then tells the page again that alarms may have changed.
        webView.onResume();
        webView.callNativeMethod("changeAlarm","");
    }

    protected final WebView getWebview() {
        return webView;
    }

    protected final RelativeLayout getLayoutContainer() {
        return layout_container;
    }

    @Override
    public void setTitle(int titleId) {
        titleTxtView.setText(titleId);
    }

    /**
     * An overload rather than an override: String arguments resolve here, and TextView shows a
     * null title as empty text.
     */
    public void setTitle(String title) {
        titleTxtView.setText(title);
    }

    /**
     * GONE removes each hidden button from the layout, so the visible ones close the gap.
     */
    public void setRightBtn() {
        rightTxtView.setVisibility(isHiddenShareBtn ? View.GONE : View.VISIBLE);
        moreDropDownView.setVisibility(isHiddenMoreMenu ? View.GONE : View.VISIBLE);
        sharedProfitTxtView.setVisibility(isHiddenSharedProfitBtn ? View.GONE : View.VISIBLE);
        myRewardTxtView.setVisibility(isHiddenMyRewardBtn ? View.GONE : View.VISIBLE);
    }

    /**
     * Affects only the share button and leaves isHiddenShareBtn unchanged, so a later setRightBtn
     * call restores the state from the flag.
     */
    protected void hideRightBtn(boolean hide) {
        rightTxtView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the mask in ShareUtil and passes it to the page's "onShare" as a decimal string, for
     * example 6 becomes "6". Without a web param the page receives "".
     */
    public void rightClick() {
        if (segue != null && segue.getWeb() != null) {
            ShareUtil.setShareBtn(segue.getWeb().getBtn());
        }
        webView.callNativeMethod("onShare", segue != null && segue.getWeb() != null ? segue.getWeb().getBtn()+"" : "");
    }

    /**
     * Behaves exactly like rightClick: it stores the mask and calls the page's "onShare" with the
     * same argument.
     */
    private void sharedProfitClick() {
        if (segue != null && segue.getWeb() != null) {
            ShareUtil.setShareBtn(segue.getWeb().getBtn());
        }
        webView.callNativeMethod("onShare", segue != null && segue.getWeb() != null ? segue.getWeb().getBtn()+"" : "");
    }

    private void myRewardClick() {

    }

    private void initWebChromeClient() {
        getWebview().setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is filled, hidden and reset to 0, so the next load starts empty.
                // Below 100 it only moves forward: reports of 40 then 30 leave it at 40.
                if (webProgressBar != null) {
                    if (newProgress == 100) {
                        webProgressBar.setProgress(newProgress);
                        webProgressBar.setVisibility(View.GONE);
                        webProgressBar.setProgress(0);
                    } else {
                        if (webProgressBar.getVisibility() == View.GONE) {
                            webProgressBar.setVisibility(View.VISIBLE);
                        }
                        if (webProgressBar.getProgress() < newProgress) {
                            webProgressBar.setProgress(newProgress);
                        }
                    }
                }
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Passes the console text and its line number to L.e; the source ID is dropped.
                L.e("onConsoleMessage========>  " + message + "  " + lineNumber);
            }

            // File chooser callbacks; the chosen file is delivered in onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // These openFileChooser overloads carry no @Override because the public
                // WebChromeClient API does not declare them. This one-argument form limits the
                // pick to images.
                try {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Takes a raw ValueCallback and allows any MIME type, ignoring acceptType.
            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                try {
                    mUploadMessage = uploadFile;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Ignores both acceptType and captureType and asks only for images.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                try {
                    mUploadMessage = uploadFile;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The callback is stored before launching. If no activity can handle the intent,
                // it is cleared and false is returned, telling the WebView this callback will not
                // be invoked.
                mUploadMsg = filePathCallback;
                try {
                    startActivityForResult(fileChooserParams.createIntent(), 101);
                    return true;
                } catch (ActivityNotFoundException e) {
                    mUploadMsg = null;
                    return false;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // Uses the page title only when no title was passed in; pageFinished still
                // replaces the title with the page's own title in every case.
                if (Util.isEmpty(title)) {
                    setTitle(receivedTitle);
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns early when neither callback is pending, so a stray result with code 101 changes
        // nothing.
        if (requestCode == 101) {
            if (null == mUploadMessage && null == mUploadMsg) {
                return;
            }
            // A cancelled or empty pick answers null, so the page's file input is released.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The single-Uri callback takes priority. Each callback is set to null after its one
            // answer, so the next chooser starts fresh.
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // A single picked Uri is wrapped into a one-element array; null passes through
                // unchanged.
                mUploadMsg.onReceiveValue(result == null ? null : new Uri[]{result});
                mUploadMsg = null;
            }
        }
    }

    public void setWebViewClient() {
        webView.setWebViewClient(new IWebViewClient() {

            @Override
            public boolean needOverrideUrlLoading(WebView webView, String url) {
                // Only URLs starting with "dkwapp" go to ResultUtils.processResult, and its
                // boolean is returned as is; every other URL returns false.
                if (url != null && url.length() > 0 && url.startsWith("dkwapp")) {
                    return ResultUtils.processResult(BaseWebViewActivity.this, url);
                }
                return false;
            }

            @Override
            public void pageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void pageFinished(WebView webView, String url) {
                // Replaces the bar title with the WebView's title after each page, then sets the
                // close button from isHiddenCloseBtn.
                setTitle(webView.getTitle());
                if (!isHiddenCloseBtn) {
                    tv_close.setVisibility(View.VISIBLE);
                } else {
                    tv_close.setVisibility(View.GONE);
                }
            }

            @Override
            public void receivedError(WebView webView, int errorCode, String description, String url) {

            }


        });
    }

    public void willLoading(String url) {
        // A null URL loads nothing and records no page view. A URL starting with "file" gets a
        // UTF-8 default text encoding, while one starting with "http" keeps the existing setting.
        // Each load is then reported to IStatistics as a "web" page view.
        if (url != null) {
            if (url.indexOf("http") != 0 && url.indexOf("https") != 0) {
                if (url.indexOf("file") == 0) {
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                }
            }
            webView.loadUrl(url);
            IStatistics.getInstance(this).pageStatisticWithWeb("web","pv","view",url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls unRegisterReceiver on the WebView after the base class's onDestroy.
        webView.unRegisterReceiver();
    }

}
