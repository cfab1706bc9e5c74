/*
 * Describes a jump to another page: a destination, a destination class name, the transition
 * parameters and message tips.
 */
package com.wellatra.loanking.webview.Model.Segue;

import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

public class GlobalPageSegue extends BaseObject {
	private String dest = null;
	private String destClassName = null;
	private BaseSegueParams segue = null;
	private MessageTips tips = null;
	private MessageTips messageTips = null;
	
	public String getDest() {
		return dest;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public String getDestClassName() {
		return destClassName;
	}

	public BaseSegueParams getSegue() {
		return segue;
	}
	/**
	 * Returns the transition's web URL, or an empty string, never null, when the parameters, their
	 * web part or its URL is missing or judged empty by Util.isEmpty.
	 */
	public String getSugueWebUrl() {
		if (segue != null && segue.getWeb() != null && !Util.isEmpty(segue.getWeb().getUrl())) {
			return segue.getWeb().getUrl();
		}
		return "";
	}
}
