/*
 * Pairs picture info with a map of share entries keyed by string; only the map is exposed, and it
 * may be null.
 */
package com.wellatra.loanking.webview.Model;

import com.wellatra.loanking.entities.model.PictureInfo;
import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

import java.util.HashMap;

public class WebShare extends BaseObject {
	private PictureInfo info = null;
	private HashMap<String, WebViewShare> share = null;
	
	public HashMap<String, WebViewShare> getShare() {
		return share;
	}
}
