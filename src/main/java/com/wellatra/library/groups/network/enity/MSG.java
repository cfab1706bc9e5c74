/*
 * Holds a result's success flag and either a message text or a payload object, depending on which
 * constructor is used. The code, reply, target object and refresh flag are set afterwards; each
 * setter returns the same instance, so calls can be chained after the constructor.
 */
package com.wellatra.library.groups.network.enity;

import com.wellatra.library.groups.network.net.bean.BaseResponse;

/**
 * Result of a request or task, handed to an IUIController's refreshUI.
 */
public class MSG {
    private boolean isSuccess;
    private String msg;
    private Object obj;
    private String code;
    private BaseResponse baseResponse;
    private Object targetObj;
    /**
     * Starts as true and changes only through setIsCallSuperRefreshUI.
     */
    private boolean isCallSuperRefreshUI = true;

    public MSG(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }

    /**
     * Java picks the more specific overload, so new MSG(true, "text") or new MSG(false, null) goes
     * to the String constructor and fills msg, not obj.
     */
    public MSG(boolean isSuccess, Object obj) {
        this.isSuccess = isSuccess;
        this.obj = obj;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }

    public String getCode() {
        return code;
    }

    public MSG setCode(String code) {
        this.code = code;
        return this;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public MSG setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
        return this;
    }

    public Object getTargetObj() {
        return targetObj;
    }

    public MSG setTargetObj(Object targetObj) {
        this.targetObj = targetObj;
        return this;
    }

    public boolean getIsCallSuperRefreshUI() {
        return isCallSuperRefreshUI;
    }

    public MSG setIsCallSuperRefreshUI(boolean isCallSuperRefreshUI) {
        this.isCallSuperRefreshUI = isCallSuperRefreshUI;
        return this;
    }
}
