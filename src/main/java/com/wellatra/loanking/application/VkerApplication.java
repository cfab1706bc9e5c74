/*
 * Application object for the app: it keeps a static instance, a registry of open activities that
 * can be finished together, a lazily cached channel and service id, and the React Native host. At
 * startup, and only in the main process, it configures the environment with the "environment"
 * value from Util.getMetaData. It then builds the React Native bundle manager, captures its bundle
 * path and initialises third-party SDKs. The host uses that downloaded bundle when both the bundle
 * and its unzip folder exist, and the packaged asset otherwise.
 */
package com.wellatra.loanking.application;

import android.app.Activity;
import android.content.Context;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.reactnativecomponent.swiperefreshlayout.RCTSwipeRefreshLayoutPackage;
import com.umeng.analytics.MobclickAgent;
import com.wellatra.loanking.entities.AppActionParams;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.httpClient.PegasusRestUsage;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.module.launch.MDLGuideActivity;
import com.wellatra.loanking.module.launch.MDLSplashActivity;
import com.wellatra.loanking.rn.RNNativeManager;
import com.wellatra.loanking.rn.RNNativeModuleCallExceptionHandler;
import com.wellatra.loanking.rn.module.RNMainReactPackage;
import com.wellatra.loanking.rn.module.RNReactPackage;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.utils.ChannelUtil;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.utils.androidprocess.AndroidProcesses;
import com.wellatra.loanking.utils.androidprocess.models.AndroidAppProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VkerApplication extends BaseApplication implements ReactApplication {

	/**
	 * A separate list, changed only by addTopActivity and removeTopActivity.
	 */
	private List<Activity> activitiesTop = new ArrayList<Activity>();
	/**
	 * Activities that registered themselves; exit, popStackActivity and exitAllExceptSpecify
	 * finish from this list but leave it unchanged, so entries leave only through remove.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private String pageName = null;
	private String serviceUUID = null;
	private String channel = null;
	private String smsLabel = null;// 设备获取短信标签
	private UserInfo login = null;
	private AppActionParams appActionParams = null;

	/**
	 * Set in onCreate; getInstance and getApplication return null before that.
	 */
	private static VkerApplication instance = null;
	/**
	 * Starts true; activityPaused later sets it to whether the app has left the foreground.
	 */
	private boolean isWeakUp = true;

	public static VkerApplication getApplication() {
		return getInstance();
	}

	public AppActionParams getAppActionParams() {
		return appActionParams;
	}

	/**
	 * An empty action clears any pending params instead of storing an empty one.
	 */
	public void setAppActionParams(String action, Object object) {
		if (!Util.isEmpty(action)) {
			appActionParams = new AppActionParams(action, object);
		} else {
			appActionParams = null;
		}
	}

	public String getChannel() {
		// Looked up while the cached value is empty, so an empty result is looked up again on the
		// next call.
		if (Util.isEmpty(channel)) {
			channel = ChannelUtil.getChannel(this);
		}
		return channel;
	}

	public String getSmsLabel() {
		return smsLabel;
	}

	public void setSmsLabel(String smsLabel) {
		this.smsLabel = smsLabel;
	}

	public String getServiceUUID() {
		if (Util.isEmpty(serviceUUID)) {
			serviceUUID = Util.getServiceUUID(this);
		}
		return serviceUUID;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		// Empty names are ignored and the previous page stays; names containing Tool are skipped
		// too, so SomeToolActivity leaves pageName as it was.
		if (!Util.isEmpty(pageName)) {
			if (pageName.lastIndexOf("Tool") != -1) {// 统计某些页面排除
				return;
			}

			this.pageName = pageName;
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	public boolean hasMainActivityOnCreated() {
		for (Activity at : activities) {
			if (at instanceof MDLMainActivity) {
				return true;
			}
		}
		return false;
	}

	public void exit() {
		for (Activity at : activities) {
			at.finish();// 关闭所有已打开activity
		}
	}

	public void popStackActivity(Class<?> cl) {
		for (Activity at : activities) {
			// Matches on the full class name, so every registered instance of that class is
			// finished.
			if (at.getComponentName().getClassName().equals(cl.getName())) {
				at.finish();// 关闭出栈前activity
			}
		}
	}

	public void exitAllExceptSpecify(Activity specify) {
		// An exception while finishing is printed and ends the loop, leaving the later activities
		// open.
		try {
			for (Activity at : activities) {
				if (at == specify) {
					continue;
				}
				at.finish();// 关闭中间已打开activity
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isAfterMainPage(Activity activity) {
		// A null activity counts as after the main page; splash, guide and any class whose simple
		// name contains Dialog or Tool do not.
		if (activity != null) {
			String activityName = activity.getClass().getSimpleName();
			if (activity instanceof MDLSplashActivity
					|| activity instanceof MDLGuideActivity
					|| activityName.lastIndexOf("Dialog") != -1 // 弹框类型
					|| activityName.lastIndexOf("Tool") != -1) {// 工具类型
				return false;
			}
		}
		return true;
	}

	public void remove(Activity activity) {
		// Removes one matching entry; an activity not in the list is ignored.
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	public void addTopActivity(Activity activity) {
		activitiesTop.add(activity);
	}

	public void removeTopActivity(Activity activity) {
		if (activitiesTop.contains(activity)) {
			activitiesTop.remove(activity);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ThirdSDKManager.getInstance().onTerminate();
	}

	@Override
	public void onCreate() {
		// super.onCreate must come first, because it creates the config that globalConfig below
		// fills in.
		super.onCreate();
		instance = this;
		// Other processes of the app skip the configuration, the React Native manager and the SDK
		// setup.
		if (Util.isMainProcess(this)) {
			globalConfig(Util.getMetaData(this, "environment"));

			// 初始化rn相关内容
			initRNManager();
			//初始化第三方
			ThirdSDKManager.getInstance().init(this, false);
		}
	}

	private RNNativeManager reactNativeManager;

	/**
	 * The bundle path is read once, right after the manager is built; nothing in this class
	 * updates bundleFile later.
	 */
	private void initRNManager() {
		 reactNativeManager = new RNNativeManager(this, new PegasusRestUsage());
		// 获取当前rn新版本本地路径
		bundleFile = reactNativeManager.getJSBundleFile();
	}

	public RNNativeManager getReactNativeManager() {
		// Creates the manager on demand, for example in a process where onCreate skipped this
		// setup.
		if (reactNativeManager == null) {
			// 初始化rn相关内容
			initRNManager();
		}
		return reactNativeManager;
	}

	@Override
	protected void globalConfig(String environment) {
		// Runs after the config is filled in, so the analytics and logger debug settings read the
		// new debugMode.
		super.globalConfig(environment);

		MobclickAgent.setDebugMode(this.getConfig().isDebugMode());
		L.writeDebugLogs(this.getConfig().isDebugMode());
	}

	public static VkerApplication getInstance() {
		return instance;
	}

	public boolean isWeakUp() {
		return isWeakUp;
	}

	public void setWeakUp(boolean weakUp) {
		isWeakUp = weakUp;
	}

	/**
	 * Sets isWeakUp to true when no foreground process has the package name, and to false
	 * otherwise.
	 */
	public void activityPaused() {
		// 应用不在前台时记为被唤醒
		isWeakUp = !isAppOnForeground(getApplicationContext());
	}

	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running in the
		// foreground
		String packageName = getPackageName();
		List<AndroidAppProcess> processes = AndroidProcesses.getRunningForegroundApps(context);
		// A null list counts as not in the foreground.
		if (processes == null) {
			return false;
		}

		// Only an exact match on the name counts, so a process whose name adds a suffix to the
		// package name does not match.
		for (AndroidAppProcess appProcess : processes) {
			// The name of the process that this object is associated with.
			if (appProcess.name.equals(packageName)
            ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bundle path captured by initRNManager; null when no bundle was found or the manager was
	 * never built.
	 */
	private String bundleFile;

	private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
		// Developer support is off in every build.
		@Override
		public boolean getUseDeveloperSupport() {
			return false;
		}

		@Override
		protected String getJSBundleFile() {

			// Uses the downloaded bundle only if both it and the unzip folder next to it exist, so
			// .../Android-2.1/index.android.bundle needs .../Android-2.1/unzip; otherwise the
			// host's default is returned.
			if (!Util.isEmpty(bundleFile)) {
				String unzipPath = bundleFile.replace("/index.android.bundle", "/unzip");
				if (new File(bundleFile).exists() && new File(unzipPath).exists()) {
					return bundleFile;
				}
			}

			return super.getJSBundleFile();
		}

		@Override
		protected ReactInstanceManager createReactInstanceManager() {
			// The instance manager is built by hand so that RNNativeModuleCallExceptionHandler is
			// installed and the manager starts in BEFORE_CREATE.
			ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
					.setApplication(getApplication())
					.setJSMainModulePath(getJSMainModuleName())
					.setUseDeveloperSupport(getUseDeveloperSupport())
					.setRedBoxHandler(getRedBoxHandler())
					.setUIImplementationProvider(getUIImplementationProvider())
					.setNativeModuleCallExceptionHandler(new RNNativeModuleCallExceptionHandler())
					.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

			for (ReactPackage reactPackage : getPackages()) {
				builder.addPackage(reactPackage);
			}

			String jsBundleFile = getJSBundleFile();
			// Without a file path the packaged asset is used, and assertNotNull fails if no asset
			// name is set either.
			if (jsBundleFile != null) {
				builder.setJSBundleFile(jsBundleFile);
			} else {
				String jsBundleAssetPath = getBundleAssetName();
				Assertions.assertNotNull(jsBundleAssetPath);
				builder.setBundleAssetName(jsBundleAssetPath);
			}
			return builder.build();
		}

		@Override
		protected List<ReactPackage> getPackages() {
			// Native packages added to every instance manager this host creates.
			return Arrays.<ReactPackage>asList(
					new RNMainReactPackage(),
					new RNReactPackage(),
					new RCTSwipeRefreshLayoutPackage());
		}
	};

	@Override
	public ReactNativeHost getReactNativeHost() {
		// Returns the single host created together with the application.
		return mReactNativeHost;
	}

}
