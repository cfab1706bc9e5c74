package com.wellatra.loanking.webview.Model.Segue;

import java.io.Serializable;

/**
 * The web page a segue opens: title, url and the title-bar button bits (see WebBtnIndex).
 * The hide flags only count when btn is 0; segueAppSpecifiedPages then turns them into bits.
 */
public class WebParam implements Serializable {
	private String title = null;
	private String url = null;
	private int btn = 0;
	private boolean hideShareBtn = false;
	private boolean hideMoreBtn = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getBtn() {
		return btn;
	}

	public void setBtn(int btn) {
		this.btn = btn;
	}

	public boolean isHideShareBtn() {
		return hideShareBtn;
	}

	public boolean isHideMoreBtn() {
		return hideMoreBtn;
	}
}
