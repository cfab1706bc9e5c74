package com.wellatra.loanking.entities;

/**
 * The version check's data: the dialog's title and text, and the APK's download url.
 */
public class AppVersion {
    private String message;
    private String update_desc;
    private String download_url;

    public String getMessage() {
        return message;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public String getDownload_url() {
        return download_url;
    }
}
