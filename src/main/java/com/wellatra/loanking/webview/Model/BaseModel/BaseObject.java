package com.wellatra.loanking.webview.Model.BaseModel;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * Base of the web bridge models. Serializable so that models travel in Intents; toJson writes
 * every field with Gson, the same way BaseSegueParams does.
 */
public class BaseObject implements Serializable {

	public String toJson() {
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}

	/**
	 * Printing or logging an instance produces its JSON.
	 */
	@Override
	public String toString() {
		return this.toJson();
	}
}
