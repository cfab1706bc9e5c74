/*
 * Carries the parameters of a page transition, such as ids, a log value, a topic, web parameters
 * and link info, and turns itself into JSON with Gson.
 */
package com.wellatra.loanking.webview.Model.Segue;

import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.HashMap;

public class BaseSegueParams implements Serializable {
	private String shop_id = null;
	private String aid = null;
	private String pid = null;
	private int log = 0;
	private String topic = null;
	private WebParam web = null;
	private HashMap<String, Object> linkInfo = null;

	public String getPid() {
		return pid;
	}
	
	public int getLog() {
		return log;
	}

	public String getTopic() {
		return topic;
	}

	public WebParam getWeb() {
		return web;
	}

	public void setWeb(WebParam webParam) {
		web = webParam;
	}

	/**
	 * HTML escaping is off, so characters such as < and & stay as they are; toString returns this
	 * same text.
	 */
	public String toJson() {
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}

    @Override
	public String toString() {
		return this.toJson();
	}
}
