package com.wellatra.loanking.base;

import com.wellatra.loanking.database.GlobalDBController;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.utils.Util;

/**
 * Global access to the current user. The user lives in the store, so it survives a restart; with
 * none stored an empty UserInfo is handed out.
 */
public class GlobalHolder {

    private static final GlobalHolder holder = new GlobalHolder();

    public static GlobalHolder getHolder() {
        return holder;
    }

    public UserInfo getUser() {
        UserInfo user = GlobalDBController.getUserInfo();
        return user != null ? user : new UserInfo();
    }

    public String getUserJson() {
        return getUser().toJson();
    }

    /**
     * Signed in once the user has a wid.
     */
    public boolean hasSignIn() {
        return !Util.isEmpty(getUser().wid);
    }
}
