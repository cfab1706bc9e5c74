package com.wellatra.loanking.webview.Model.BaseModel;

public class WebBtnIndex {
	/**
	 * Returns false (shown) only when every bit of indexPlace is set in index. With index 5 and
	 * indexPlace 4 the result is false; with indexPlace 2 it is true. An indexPlace of 0 always
	 * gives false.
	 */
	public static boolean isBtnHidden(int index, int indexPlace) {
		boolean isHidden = true;
		if ((index&indexPlace) == indexPlace) {
			isHidden = false;
		}
		return isHidden;
	}
}
