/*
 * A modal host view that, before every show or update, builds a ReactDelegate for the current
 * activity and calls correctContext on itself. It then lets the base class show the dialog.
 */
package com.wellatra.loanking.rn.view.modal;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostView;
import com.wellatra.loanking.rn.ReactDelegate;

public class RNModalHostView extends ReactModalHostView {

    public RNModalHostView(Context context) {
        super(context);
    }

    @Override
    protected void showOrUpdate() {
        ThemedReactContext reactContext = (ThemedReactContext) getContext();
        // The current activity must be a FragmentActivity, or this cast throws.
        ReactDelegate delegate = new ReactDelegate((FragmentActivity) reactContext.getCurrentActivity(), "", null);
        delegate.correctContext(this);
        super.showOrUpdate();
    }
}
