/*
 * Holds one share entry: title, description, link and image URL, which default to empty strings,
 * plus an index, a page transition and an image path, which default to 0 or null.
 */
package com.wellatra.loanking.webview.Model;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;

public class WebViewShare extends BaseObject{
	private String title = "";
	private String desc = "";
	private String link = "";
	private String imgUrl = "";
	private int index = 0;
	private GlobalPageSegue globalPageSegue;
	private String imagePath;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIndex() {
		return index;
	}

	public GlobalPageSegue getGlobalPageSegue() {
		return globalPageSegue;
	}

	public String getImagePath() {
		return imagePath;
	}

}
