/*
 * Shared helper for the web bridge. It parses JSON with Gson, builds the JSON strings handed back
 * to the page for user info and app environment, and keeps the latest share data a page supplied.
 * Because INSTANCE is an enum constant, there is one shareMap and one webShare for the whole
 * process. Each setShareMap call replaces what earlier calls stored, and later getShareMap calls
 * see the new value.
 */
package com.wellatra.loanking.webview.Controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.utils.ChannelUtil;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.webview.Model.Environment.AppEnvironment;
import com.wellatra.loanking.webview.Model.WebShare;
import com.wellatra.loanking.webview.Model.WebViewShare;

import java.util.HashMap;

/**
 * WebView桥管理器
 */

public enum WebViewNativeHelperController {
	INSTANCE;

	/**
	 * webview 分享实体集合
	 */
	private HashMap<String, WebViewShare> shareMap = null;

	/**
	 * webView 分享详情实体
	 */
	private WebShare webShare = null;

	/**
	 * json数据转换
	 * 
	 * @param jsons
	 * @param res
	 * @return
	 */
	public <T> T jsonDeserialize(String jsons, TypeToken res) {
		// Any parse exception is printed and swallowed, so callers get null for malformed JSON and
		// must check for it. Because the TypeToken is raw, the result type is whatever the caller
		// assigns it to.
		T object = null;
		try {
			object = new Gson().fromJson(jsons, res.getType());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return object;
	};

	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息json
	 */
	public String getInfo(Context context) {
		// Returns null unless a user is held and that user's wid is non-empty.
		String userInfoJson = null;
		GlobalHolder holder = GlobalHolder.getHolder();
		UserInfo userInfo = holder.getUser();
		if (userInfo != null) {
			if (!Util.isEmpty(userInfo.wid)) {
				userInfoJson = userInfo.toJson();
			}
		}
		return userInfoJson;
	}

	/**
	 * 获取App环境
	 * 
	 * @param context
	 * @return
	 */
	public String getAppEnv(Context context) {
		// Built fresh on each call from the version name, configured environment, service UUID and
		// channel, then serialized as one JSON object.
		AppEnvironment appEnv = new AppEnvironment();
	    appEnv.setAppVersion(Util.getVersionName(context));
	    appEnv.setEnvironment(VkerApplication.getInstance().getConfig().getEnvironment());
	    appEnv.setServiceUUID(VkerApplication.getInstance().getServiceUUID());
	    appEnv.setChannel(ChannelUtil.getChannel(context));
	    return appEnv.toJson();
	}
	
	/**
	 * Accepts two shapes. A wrapper whose share field holds the map is tried first; a bare map of
	 * WebViewShare is used when the wrapper parse gives null or has no share field. webShare keeps
	 * the wrapper result either way, so it can be non-null while shareMap comes from the fallback,
	 * or both can end up null.
	 */
	public void setShareMap(String json){
		this.webShare = this.jsonDeserialize(json,
				new TypeToken<WebShare>() {});
		if (this.webShare != null && this.webShare.getShare() != null) {
			this.shareMap = this.webShare.getShare();
		} else {
			//拼装原先的对象
			this.shareMap = this.jsonDeserialize(json,
					new TypeToken<HashMap<String, WebViewShare>>() {});
		}
	}
	
	/**
	 * 获取分享信息实体
	 * @return
	 */
	public HashMap<String, WebViewShare> getShareMap(){
		return this.shareMap;
	}
	
	/**
	 * 获取分享详情
	 * @return
	 */
	public WebShare getWebShare(){
		return webShare;
	}

}
