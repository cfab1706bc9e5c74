package com.wellatra.loanking.entities;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

/**
 * The signed-in user's session. The RN side fills the fields by name (user.updateUserSession).
 */
public class UserInfo extends BaseObject {
    public String wid = null;
    public String token = null;
    public String mobile = null;
}
