/*
 * Holds a clipboard request as a type string and a data string, both null until filled.
 */
package com.wellatra.loanking.webview.Model;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

public class WebViewClipBoard extends BaseObject{
	private String type = null;
	private String data = null;
	
	public String getType() {
		return type;
	}
	public String getData() {
		return data;
	}
}
