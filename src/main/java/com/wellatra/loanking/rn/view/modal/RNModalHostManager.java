/*
 * A modal manager whose one change is to create RNModalHostView in place of the stock modal host
 * view.
 */
package com.wellatra.loanking.rn.view.modal;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;

public class RNModalHostManager extends ReactModalHostManager {

    @Override
    protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new RNModalHostView(reactContext);
    }
}
