/*
 * Java side of the page bridge. Each @JavascriptInterface method is invoked by page script, parses
 * its string argument and then acts natively: sharing, the clipboard, launching app screens,
 * finishing the activity, or reading and writing reminders through NotificationCenterController.
 * These calls arrive off the UI thread, so work that touches views or activities is posted to the
 * WebView. Answers go back through callJavaScript, which runs dkw.<method>(json) in the page, but
 * only after isAppPage confirms that the WebView is on one of the app's configured sites. Many
 * entry points first pass interceptionPostMessage, which returns false here; a subclass can claim
 * a call by returning true.
 */
package com.wellatra.loanking.webview.Controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.wellatra.loanking.application.AppBuildConfig;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.ShareUtil;
import com.wellatra.loanking.utils.ToastUtil;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.webview.BaseWebViewActivity;
import com.wellatra.loanking.webview.Model.Notification.MNotification;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;
import com.wellatra.loanking.webview.Model.WebViewClipBoard;
import com.wellatra.loanking.webview.Model.WebViewShare;
import com.wellatra.loanking.webview.View.MdAppWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * WebView方法接口. 其他功能方法实现
 *
 */

public class WebViewNativeMethodController implements Serializable {

	/**
	 * 宿主上下文
	 */
	private Context context = null;

	/**
	 * webview
	 */
	private MdAppWebView webView = null;

	/**
	 * webview 分享实体集合
	 */
	private HashMap<String, WebViewShare> shareMap = null;
	
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public WebViewNativeMethodController(Context context, MdAppWebView webView) {
		// webView may be null. segueAppSpecifiedPage and the reply helpers branch on a null
		// webView, while the methods that call webView.post directly use it as given.
		super();
		this.context = context;
		this.webView = webView;
	}

	/**
	 * webView 拦截器，留关键字处扩展,当拦截器拦截后做的操作.
	 */
	public boolean interceptionPostMessage(String name, String postMessage) {
		// Returning true makes the calling bridge method return right after this check; name
		// identifies which bridge method asked.
		return false;
	}

	@JavascriptInterface
	public void postMessage(final String json) {
		if (interceptionPostMessage("postMessage", json)) {
			return;
		}
	}

	/**
	 * webview 分享
	 * @param json
	 */
	@JavascriptInterface
	public void toShare(final String json){
		if (interceptionPostMessage("toShare", json)) {
			return;
		}
		if(Util.isEmpty(json)){
			return;
		}
		L.e("{WebViewNativeMethodController}.[toShare]="+json);
		// The parsed share data is kept in the process-wide helper. The posted Runnable reads it
		// back from there when it runs on the UI thread, so it uses whatever value is current at
		// that moment.
		WebViewNativeHelperController.INSTANCE.setShareMap(json);
		this.webView.post(new Runnable() {
			@Override
			public void run() {
				ShareUtil.directShare(context, null,
						WebViewNativeHelperController.INSTANCE.getShareMap());
			}
		});
	}
	
	@JavascriptInterface
	public void toShareInvite(final String json){
		// Unlike toShare, this path skips the interceptor and turns on the QR-code option before
		// sharing.
		if(Util.isEmpty(json)){
			return;
		}
		L.e("{WebViewNativeMethodController}.[toShareInvite]="+json);
		WebViewNativeHelperController.INSTANCE.setShareMap(json);
		this.webView.post(new Runnable() {
			@Override
			public void run() {
				ShareUtil.haveGreenQrCode(true);
				ShareUtil.directShare(context, null,
						WebViewNativeHelperController.INSTANCE.getShareMap());
			}
		});
	}
	
	/**
	 * 是否隐藏头部标题
	 */
	@JavascriptInterface
	public void hideTitleBar() {
		this.webView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 设置标题栏背景颜色
	 */
	@JavascriptInterface
	public void setTitleBarBgColor(final String bgColor) {
		if (interceptionPostMessage("setTitleBarBgColor", bgColor)) {
			return;
		}

		this.webView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	/**
	 * 设置右边按钮样式
	 * @param btn
	 */
	@JavascriptInterface
	public void setRightBtn(final String btn) {
		this.webView.post(new Runnable() {
			@Override
			public void run() {
				if(!Util.isEmpty(btn)){
					try {
						int btnInt = Integer.parseInt(btn);
					} catch (Exception exception) {
					}
				}
			}
		});
	};

	/**
	 * WebView 退出操作
	 */
	@JavascriptInterface
	public void back() {
		L.e("{WebViewNativeMethodController}.[back]");
		if (interceptionPostMessage("back", null)) {
			return;
		}
		this.webView.post(new Runnable() {
			@Override
			public void run() {
				// Finishing is done on the UI thread; a context that isn't an Activity leaves the
				// page open.
				if(context instanceof Activity){
					((Activity)context).finish();
				}
			}
		});
	}

	/**
	 * 把数据发送到粘贴板中
	 */
	@JavascriptInterface
	public void clipBoard(final String json) {
		if(Util.isEmpty(json)){
			return;
		}
		L.e("{WebViewNativeMethodController}.[clipBoard]="+json);
		// The parsed type and data become the clip's label and plain-text content.
		WebViewClipBoard  webViewClipBoard = WebViewNativeHelperController.INSTANCE.jsonDeserialize(json, new TypeToken<WebViewClipBoard>() {});
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText(webViewClipBoard.getType(), webViewClipBoard.getData());
		cmb.setPrimaryClip(clipData);
	}

	/**
	 * 获取用户信息并回调给JS
	 */
	@JavascriptInterface
	public void getUserInfo() {
		L.e("{WebViewNativeMethodController}.[getUserInfo]");
		if (interceptionPostMessage("getUserInfo", null)) {
			return;
		}
		// The user JSON is sent to dkw.setUserInfo. It is null when no user with a wid is held,
		// and that null becomes the literal text null in the script.
		this.runOnMainThread("setUserInfo", WebViewNativeHelperController.INSTANCE.getInfo(context));
	}

	/**
	 * 跳转微信
	 * 
	 */
	@JavascriptInterface
	public void gotoWeiXin() {
		try {
			if (this.installWeiXin()) {
				// Opens the package's launcher screen; FLAG_ACTIVITY_NEW_TASK lets this start from
				// a context that isn't an Activity. Without the package, a centered toast is shown
				// instead, and any exception is only printed.
				Intent intent=new Intent();
			    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			    intent.setAction(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_LAUNCHER);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setComponent(cmp);
			    context.startActivity(intent);
			}else{
				ToastUtil.showCenter(context, "您还没有安装微信");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 先判断是否安装微信
	 * 
	 * @return true 为已安装
	 */
	private boolean installWeiXin() {
		// Walks the full installed-package list and stops at the first exact package-name match.
		boolean hasInstalled = false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if ("com.tencent.mm".equals(pn)) {
					hasInstalled = true;
					break;
				}
			}
		}
		return hasInstalled;
	}


	/**
	 * 操作标题栏样式 设置标题
	 */
	@JavascriptInterface
	public void setTitle(final String title) {
		if (interceptionPostMessage("setTitle", title)) {
			return;
		}
		if(Util.isEmpty(title)){
			return;
		}
		this.webView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * WebView 分享设置，仅经过拦截器
	 */
	@JavascriptInterface
	public void setShare(final String json) {
		if (interceptionPostMessage("setShare", json)) {
			return;
		}
	}

	/**
	 * 获取App环境信息并回调给JS
	 */
	@JavascriptInterface
	public void getEnvironment() {
		L.e("{WebViewNativeMethodController}.[getEnvironment]");
		if (interceptionPostMessage("getEnvironment", null)) {
			return;
		}
		// The environment JSON goes back to dkw.setEnvironment under the same page check as every
		// other reply.
		this.runOnMainThread("setEnvironment", WebViewNativeHelperController.INSTANCE.getAppEnv(context));
	}

	/**
	 * webView 跳转到app指定页面
	 * @param json
	 */
	@JavascriptInterface
	public void segueAppSpecifiedPage(String json) {
		if (interceptionPostMessage("segueAppSpecifiedPage", json)) {
			return;
		}
		if(Util.isEmpty(json)){
			return;
		}
		GlobalPageSegue globalPageSegue = WebViewNativeHelperController.INSTANCE.jsonDeserialize(json,new TypeToken<GlobalPageSegue>() {});
		// With no WebView there is no page URL to check, so the segue runs at once on the calling
		// thread. Otherwise it is posted and gated by isAppPage.
		if(this.webView==null){
			this.segueAppSpecifiedPages(globalPageSegue);
		}else{
			this.runOnMainThread(globalPageSegue);
		}
	}

	/**
	 * Resolves dest, or destClassName when dest is empty, to a declared activity and starts it
	 * with the segue params. Returns false when both names are empty, nothing matches or the class
	 * can't be loaded. Returns true on a match even when log is 1 and no activity is started.
	 */
	public boolean segueAppSpecifiedPages(GlobalPageSegue globalPageSegue){
		if(globalPageSegue==null || (Util.isEmpty(globalPageSegue.getDest()) && Util.isEmpty(globalPageSegue.getDestClassName()))){
			return false;
		}
		if(Util.isEmpty(globalPageSegue.getDest())){
			globalPageSegue.setDest(globalPageSegue.getDestClassName());
		}
		if(globalPageSegue.getSegue()!=null){
			BaseSegueParams segue = globalPageSegue.getSegue();
			// A btn of 0 is filled in from the hide flags: bit 2 unless the share button is
			// hidden, then bit 1 unless the more button is hidden. With neither hidden, 0 becomes
			// 2 and then 3.
			if(segue.getWeb()!=null && segue.getWeb().getBtn()==0){
				if(!segue.getWeb().isHideShareBtn()){
					segue.getWeb().setBtn(segue.getWeb().getBtn() | 2);
				}
				if(!segue.getWeb().isHideMoreBtn()){
					segue.getWeb().setBtn(segue.getWeb().getBtn() | 1);
				}
			}
		}

		String activityName = null;
		// dest may list several names separated by |. Each name is lowercased and cut at its first
		// "activity", so "LoginActivity|Main" gives the tokens "login" and "main".
		String dest = globalPageSegue.getDest().toLowerCase();
		String[] destArray = dest.split("\\|");
		for(int i=0;i<destArray.length;i++){
			if(destArray[i].contains("activity")){
				destArray[i] = destArray[i].substring(0,destArray[i].indexOf("activity"));
			}
		}
		// Activities are tried in list order, and the first whose lowercased simple name equals
		// any token wins.
		ArrayList<String> activityClassNameList = Util.getActivityNameList(context);
		if(activityClassNameList!=null && activityClassNameList.size()>0){
			for(String className : activityClassNameList){
				String simpleName = Util.getSimpleName(className);
				for(String aDest : destArray){
					if(simpleName.toLowerCase().equals(aDest)){
						activityName = className;
						break;
					}
				}
				if(!Util.isEmpty(activityName)){
					break;
				}
			}
		}
		if(!Util.isEmpty(activityName)){
			Class activityClass = null;
			try {
				activityClass = Class.forName(activityName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			// log 为 1 时不跳转
			if(globalPageSegue.getSegue()!=null){
				if(globalPageSegue.getSegue().getLog() != 1){
					BaseActivity.startActivity(context, activityClass, globalPageSegue.getSegue());
				}
			}else{
				// Without segue params, null is passed on as the params.
				BaseActivity.startActivity(context, activityClass, globalPageSegue.getSegue());
			}
			return true;
		}
		return false;
	}

	/**
	 * Same name resolution and btn fill-in as segueAppSpecifiedPages, but starts the activity with
	 * requestCode so its result returns to the caller; the log rule and return values are the
	 * same.
	 */
	public boolean segueAppSpecifiedPagesForResult(GlobalPageSegue globalPageSegue,int requestCode){

		if(globalPageSegue==null || (Util.isEmpty(globalPageSegue.getDest()) && Util.isEmpty(globalPageSegue.getDestClassName()))){
			return false;
		}
		if(Util.isEmpty(globalPageSegue.getDest())){
			globalPageSegue.setDest(globalPageSegue.getDestClassName());
		}
		if(globalPageSegue.getSegue()!=null){
			BaseSegueParams segue = globalPageSegue.getSegue();
			if(segue.getWeb()!=null && segue.getWeb().getBtn()==0){
				if(!segue.getWeb().isHideShareBtn()){
					segue.getWeb().setBtn(segue.getWeb().getBtn() | 2);
				}
				if(!segue.getWeb().isHideMoreBtn()){
					segue.getWeb().setBtn(segue.getWeb().getBtn() | 1);
				}
			}
		}

		String activityName = null;
		String dest = globalPageSegue.getDest().toLowerCase();
		String[] destArray = dest.split("\\|");
		for(int i=0;i<destArray.length;i++){
			if(destArray[i].contains("activity")){
				destArray[i] = destArray[i].substring(0,destArray[i].indexOf("activity"));
			}
		}
		ArrayList<String> activityClassNameList = Util.getActivityNameList(context);
		if(activityClassNameList!=null && activityClassNameList.size()>0){
			for(String className : activityClassNameList){
				String simpleName = Util.getSimpleName(className);
				for(String aDest : destArray){
					if(simpleName.toLowerCase().equals(aDest)){
						activityName = className;
						break;
					}
				}
				if(!Util.isEmpty(activityName)){
					break;
				}
			}
		}
		if(!Util.isEmpty(activityName)){
			Class activityClass = null;
			try {
				activityClass = Class.forName(activityName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			// log 为 1 时不跳转
			if(globalPageSegue.getSegue()!=null){
				if(globalPageSegue.getSegue().getLog() != 1){
					BaseActivity.startActivityForResult(context, requestCode,activityClass, globalPageSegue.getSegue());
				}
			}else{
				BaseActivity.startActivityForResult(context, requestCode,activityClass, globalPageSegue.getSegue());
			}
			return true;
		}
		return false;
	}

	/**
	 * 拉取所有提醒
	 */
	@JavascriptInterface
	public void setAlarmList(String jsons) {
		if(!Util.isEmpty(jsons)){
			GlobalHolder holder = GlobalHolder.getHolder();
			if(holder.hasSignIn()){
				L.e("[setAlarmList] json = "+jsons);
				NotificationCenterController notificationCenterController = new NotificationCenterController(context);
				// Operation 1 matches neither branch of opNotification, so this only parses the
				// JSON and stores the restored map again.
				notificationCenterController.opNotification(1, jsons);
			}
		}
	}

	/**
	 * 拉取某个日期的提醒
	 * 
	 * @param ddmm
	 */
	@JavascriptInterface
	public void getAlarmList(String ddmm) {
		int ddmmInt = 0;
		try {
			// A non-numeric day string ends the call with no reply, and zero or negative numbers
			// are also ignored.
			ddmmInt = Integer.parseInt(ddmm);
		} catch (Exception exception) {
			return ;
		}
		if (ddmmInt > 0){
			GlobalHolder holder = GlobalHolder.getHolder();
			if(holder.hasSignIn()){
				L.e("[getAlarmList] = "+ddmmInt);
				if(ddmmInt>0){
					NotificationCenterController notificationCenterController = new NotificationCenterController(context);
					MNotification notification = notificationCenterController.getNotification(ddmmInt);
					// The reply is the day's first reminder as JSON, or null when there is none,
					// which runs dkw.setAlarmList(null).
					this.runOnMainThread("setAlarmList", notification == null ? null : notification.toJson());
				}
			}
		}
	}

	/**
	 * 添加一个提醒
	 */
	@JavascriptInterface
	public void addAlarmList(String json) {
		if(!Util.isEmpty(json)){
			GlobalHolder holder = GlobalHolder.getHolder();
			if(holder.hasSignIn()){
				L.e("[addAlarmList] json = "+json);
				NotificationCenterController notificationCenterController = new NotificationCenterController(context);
				// Operation 2 adds the reminder or syncs its voice flag. Sign-in is checked here
				// and again inside opNotification.
				notificationCenterController.opNotification(2, json);
			}
		}
	}

	/**
	 * 删除一个提醒
	 */
	@JavascriptInterface
	public void deleteAlarmList(String json) {
		if(!Util.isEmpty(json)){
			GlobalHolder holder = GlobalHolder.getHolder();
			if(holder.hasSignIn()){
				L.e("[deleteAlarmList] json = "+json);
				NotificationCenterController notificationCenterController = new NotificationCenterController(context);
				// Operation 3 removes the matching reminder, or drops the day's key when it was
				// the last one.
				notificationCenterController.opNotification(3, json);
			}
		}
	}

	/**
	 * 主页tab跳转入口，当前只解析tab编号
	 * 
	 * @param tabIdStr
	 */
	@JavascriptInterface
	public void gotoMainPage(final String tabIdStr) {
		if (interceptionPostMessage("gotoMainPage", tabIdStr)) {
			return;
		}
		this.webView.post(new Runnable() {
			@Override
			public void run() {
				int tabId = 0;
				try {
					tabId = Integer.parseInt(tabIdStr);
				} catch (Exception exception) {
					tabId = 0;
				}
			}
		});
	}
	
	/**
	 * WebView 验证码操作
	 */
	@JavascriptInterface
	public void webVerifyCode(final String verifyCode) {
		if (interceptionPostMessage("webVerifyCode", verifyCode)) {
			return;
		}
		this.webView.post(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					// Hands the code string to the WebView's listener on the UI thread.
					webView.callWebListener(verifyCode);
				}
			}
		});
	};

	/**
	 * 异步调用JS
	 * 
	 * @param method
	 * @param json
	 */
	private void runOnMainThread(final String method, final String json) {
		// The URL is checked when the Runnable runs, not when the call arrived, so a reply is
		// dropped if the page has meanwhile left the app's sites.
		if (webView != null) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Only the app's own pages get answers.
					if (isAppPage(webView.getUrl())) {
						callJavaScript(method, json);
					}
				}
			});
		}
	}
	
	/**
	 * 指定页面异步跳转
	 * @param globalPageSegue
	 */
	private void runOnMainThread(final GlobalPageSegue globalPageSegue) {
		if (webView != null) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Only the app's own pages open app pages; a page opened for a result hands it back.
					if (!isAppPage(webView.getUrl())) {
						return;
					}
					// When this web activity was started for a result, the segue goes back in the
					// "data" extra with RESULT_OK and the activity closes, leaving the caller to
					// carry it out. Otherwise the segue is carried out here.
					if (context instanceof BaseWebViewActivity && ((Activity) context).getCallingActivity() != null) {
						((Activity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("data", globalPageSegue));
						((Activity) context).finish();
					} else {
						segueAppSpecifiedPages(globalPageSegue);
					}
				}
			});
		}
	}

	/**
	 * Whether url is a page of the app's own H5 or forum site.
	 */
	private boolean isAppPage(String url) {
		// A URL counts only if it equals a configured base URL or continues it after a slash, so
		// the base followed by "x" is rejected while the base followed by "/x" passes. A null URL
		// never matches.
		AppBuildConfig config = VkerApplication.getInstance().getConfig();
		for (String site : new String[]{config.getH5_base_url(), config.getBbs_base_url()}) {
			if (url != null && (url.equals(site) || url.startsWith(site + "/"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同步调用JS
	 * 
	 * @param method
	 * @param json
	 */
	public void callJavaScript(String method, String json) {
		L.e("{WebViewNativeMethodController}");
		if (webView != null) {
			L.e("{WebViewNativeMethodController}.[callJavaScript]=(Method:"
					+ method + ")/(json:" + json + ")");
			// json is spliced in as raw script, so it must already be a valid JavaScript
			// expression. For example, method setEnvironment with {"a":1} runs
			// javascript:dkw.setEnvironment({"a":1}). The replies in this class reach this point
			// from runOnMainThread's posted Runnable.
			webView.loadUrl("javascript:dkw." + method + "(" + json + ")");
		}
	}

	/**
	 * Works like callJavaScript but targets the CYBridge object; its log line is labelled
	 * callJavaScript too.
	 */
	public void ajaxCallback(String method, String json) {
		L.e("{WebViewNativeMethodController}");
		if (webView != null) {
			L.e("{WebViewNativeMethodController}.[callJavaScript]=(Method: CYBridge."
					+ method + ")/(json:" + json + ")");
			webView.loadUrl("javascript:CYBridge." + method + "(" + json + ")");
		}
	}

	/**
	 * 获取宿主Webview
	 * 
	 * @return MdAppWebView
	 */
	public MdAppWebView getWebView() {
		return webView;
	}
}
