package com.wellatra.library.groups.uikit.model.motion.segue.message;

import com.wellatra.library.groups.uikit.model.motion.action.Action;

import java.util.List;

/**
 * A dialog from the server or JS: title, content and one button per action.
 */
public class MessageDialog {
    private String title;
    private String content;
    private List<Action> actions;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<Action> getActions() {
        return actions;
    }
}
