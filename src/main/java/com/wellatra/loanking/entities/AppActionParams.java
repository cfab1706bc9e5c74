package com.wellatra.loanking.entities;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

/**
 * An action for the next web page to run, with its parameters.
 */
public class AppActionParams extends BaseObject {
    private String action;
    private Object params;

    public AppActionParams(String action, Object params) {
        this.action = action;
        this.params = params;
    }
}
