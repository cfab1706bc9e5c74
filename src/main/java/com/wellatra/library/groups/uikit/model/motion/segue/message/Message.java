package com.wellatra.library.groups.uikit.model.motion.segue.message;

/**
 * Tips from the server: a toast text or a dialog.
 */
public class Message {
    private String toast;
    private MessageDialog dialog;

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public MessageDialog getDialog() {
        return dialog;
    }
}
