/*
 * Keeps all view managers of the parent package and changes only the modal one, so every other
 * built-in view behaves as stock.
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.wellatra.loanking.rn.view.modal.RNModalHostManager;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native's main package, with RNModalHostManager in place of the stock modal manager.
 */
public class RNMainReactPackage extends MainReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Copied into a new ArrayList so entries can be replaced without depending on whether the
        // parent's list is modifiable.
        List<ViewManager> managers = new ArrayList<>(super.createViewManagers(reactContext));
        for (int i = 0; i < managers.size(); i++) {
            // Every matching entry is replaced in place, so the order and count of managers stay
            // the same.
            if (managers.get(i) instanceof ReactModalHostManager) {
                managers.set(i, new RNModalHostManager());
            }
        }
        return managers;
    }
}
