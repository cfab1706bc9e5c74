/*
 * A notice scroller that React Native configures through a JSON string. setModel parses the string
 * into a ComponentInfo, fixes the display to one line with a schedule of 3000, and installs a
 * click listener. Each notice click goes back to JavaScript as a topChange event carrying the
 * clicked position.
 */
package com.wellatra.loanking.rn.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wellatra.loanking.entities.model.ComponentInfo;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.view.UIComponent.NoticeScrollView;

public class ReactNoticeScrollView  extends NoticeScrollView {

    public ReactNoticeScrollView(Context context) {
        super(context);
    }

    public ReactNoticeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactNoticeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReactNoticeScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setModel(String modelString) {

        try {
            // An empty model is ignored and the view stays as it was. Malformed JSON is caught
            // below, and since parsing runs before any setter, a bad model also changes nothing.
            if (!Util.isEmpty(modelString)) {
                ComponentInfo info = new Gson().fromJson(modelString, ComponentInfo.class);
                setLines(1);
                setSchedule(3000);
                setInfo(info);

                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onNoticeItemClick(int pos, Object noticeObject) {
                        onReceiveNativeEvent(pos); // 原生消息通知 rn
                    }
                });
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 原生消息通知 rn
     * @param currNoticePositon
     */
    public void onReceiveNativeEvent(int currNoticePositon) {
        WritableMap event = Arguments.createMap();
        event.putString("index", String.valueOf(currNoticePositon));
        // Assumes the view was created with a ReactContext. The event is addressed to this view's
        // id, and the index is sent as a string, so position 2 becomes "2".
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange",
                event);
    }
}
