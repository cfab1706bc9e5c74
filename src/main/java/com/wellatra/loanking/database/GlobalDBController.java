package com.wellatra.loanking.database;

import com.google.gson.Gson;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.utils.Util;

/**
 * Keeps the signed-in user in BaseSimpleDB as JSON.
 */
public class GlobalDBController {

    private static final String KEY_USER_INFO = "user_info";

    public static void forceSaveUserInfo(UserInfo userInfo) {
        BaseSimpleDB.store(VkerApplication.getInstance(), KEY_USER_INFO,
                userInfo == null ? "" : new Gson().toJson(userInfo));
    }

    /**
     * Null when no user is stored or the stored text is not a user.
     */
    public static UserInfo getUserInfo() {
        String json = BaseSimpleDB.getString(VkerApplication.getInstance(), KEY_USER_INFO);
        if (Util.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
