package com.wellatra.library.groups.uikit.model.motion.action;

import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;

/**
 * A dialog button: its title and the page it leads to.
 */
public class Action {
    private String title;
    private GlobalPageSegue segue;

    public String getTitle() {
        return title;
    }

    public GlobalPageSegue getSegue() {
        return segue;
    }
}
