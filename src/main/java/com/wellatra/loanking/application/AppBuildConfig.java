/*
 * Holds the app's environment settings: base addresses for the API, H5 pages, forum and
 * statistics, plus flags for statistics, debug mode and isMajia. Each of these fields stays null
 * or false until globalConfig runs; it sets them all and, outside release, turns on StrictMode
 * logging. The privacy and user-protocol getters join the H5 base address with one of two paths,
 * chosen by isMajia.
 */
package com.wellatra.loanking.application;

import android.content.Context;
import android.os.StrictMode;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

public class AppBuildConfig extends BaseObject{
	
	private String applicationId = null;//application ID
	
	private String base_url = null;//api根地址	
	
	private String h5_base_url = null;//h5根地址
	
	private String bbs_base_url = null;//论坛H5地址
	
	private String i_statistic_url = null;//js统计根地址
	
	private String push_statistic_url = null;//推送统计地址
	
	private boolean needMengJuStatistic = false; //是否开启统计
	
	private boolean debugMode = false; //调试模式
	
	private boolean isMajia = false;//是不是马甲包
	
	public String APP_PRIVACY = "/vd/mxiaodai/privacy";//h5隐私政策

	public String APP_MAJIA_PRIVACY = "/vd/mxiaodai/privacy4ydk";//h5隐私政策

	private String USER_PROTOCAL = "/vd/mxiaodai/declaration";//h5用户声明与授权书

	private String USER_MAJIA_PROTOCAL = "/vd/mxiaodai/declarationUnity";//h5用户声明与授权书

	private String environment = null;//环境
	
	public String getPrivacyUrl(){
		// Needs globalConfig to run first, because h5_base_url starts out null; with isMajia false
		// the standard privacy path is appended.
		return h5_base_url + (isMajia ? APP_MAJIA_PRIVACY : APP_PRIVACY);
	}
	
	public String getUserProtocal() {
		return h5_base_url + (isMajia ? USER_MAJIA_PROTOCAL : USER_PROTOCAL);
	}

	public void globalConfig(Context context, String environment){
		
		// Stored first; the next step strips "." plus the environment from the package name, so
		// com.x.app.debug with environment debug gives com.x.app, and an empty environment leaves
		// the name unchanged.
		this.environment = environment;
		
		//设置appID
		applicationId = context.getPackageName().replace(environment.equals("") ? environment : "." + environment, "");
		
		// Addresses and flags get the same values in every environment; only StrictMode depends on
		// it.
		base_url = "https://api.loanhub.example";
		h5_base_url = "https://m.loanhub.example";
		bbs_base_url = "https://bbs.loanhub.example";
		i_statistic_url = "https://statistic.datacenter.example/wm.js";
		push_statistic_url = "https://appad01.vendor.example/appad-api/app/action/batch";
		needMengJuStatistic = false;
		debugMode = false;
		isMajia = false;

		// Any value other than exactly release, including empty, turns on StrictMode for the main
		// thread and the VM, with penalties that only log.
		if(!"release".equals(environment)){
			//启动严苛模式
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			        .detectAll()
			        .penaltyLog()
			        .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			        .detectAll()
			        .penaltyLog()
			        .build());
		}

	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getBase_url() {
		return base_url;
	}

	public String getBbs_base_url() {
		return bbs_base_url;
	}

	public String getH5_base_url() {
		return h5_base_url;
	}

	public String getI_statistic_url() {
		return i_statistic_url;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getPush_statistic_url() {
		return push_statistic_url;
	}

	public boolean isNeedMengJuStatistic() {
		return needMengJuStatistic;
	}

}
