/*
 * Stands in for the JS engine inside ReactInstanceManager. Starting the context builds one RNHost
 * from the manager's packages and installs its context into the manager's private fields through
 * reflection. It then moves that context to the manager's lifecycle state and starts every root
 * that attached earlier. A root that attaches after the host exists starts at once. Starting a
 * root means calling AppRegistry.runApplication on the host's context with the root's module name,
 * tag and props.
 */
package com.wellatra.loanking.testhost;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.ReactRoot;
import com.facebook.react.uimanager.ReactRootViewTagGenerator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * No JS engine runs here: starting the React context makes an RNHost (from the manager's packages
 * other than React Native's core ones) the manager's current context, and a root view starting
 * its component is recorded as the AppRegistry.runApplication call JS would receive. Lifecycle,
 * back button, activity results and unmounting run React Native's own code.
 */
@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {

    /**
     * The manager this shadow belongs to; its private fields are read and written by name.
     */
    @RealObject
    private ReactInstanceManager realManager;
    /**
     * Stays null until the first createReactContextInBackground; attachRootView checks it to
     * decide whether to start a root now.
     */
    RNHost host;

    @Implementation
    protected void createReactContextInBackground() {
        // Later calls keep the first host, so no second context is ever made.
        if (host != null) {
            return;
        }
        List<ReactPackage> packages = new ArrayList<>();
        for (ReactPackage reactPackage : realManager.getPackages()) {
            // This is an exact package-name match, so only classes declared directly in
            // com.facebook.react are dropped; classes in its subpackages stay in the list.
            if (!reactPackage.getClass().getPackage().getName().equals("com.facebook.react")) {
                packages.add(reactPackage);
            }
        }
        Context application = ReflectionHelpers.getField(realManager, "mApplicationContext");
        host = new RNHost(application, packages);
        // RNHost's back handler falls through to the manager's own invokeDefaultOnBackPressed.
        host.backHandler = () -> ReflectionHelpers.callInstanceMethod(realManager, "invokeDefaultOnBackPressed");
        ReflectionHelpers.setField(realManager, "mHasStartedCreatingInitialContext", true);
        ReflectionHelpers.setField(realManager, "mCurrentReactContext", host.context());
        // Runs after mCurrentReactContext is set, so the lifecycle move has the host's context to
        // act on.
        ReflectionHelpers.callInstanceMethod(realManager, "moveReactContextToCurrentLifecycleState");
        // These are roots that attached before any host existed; each one starts now.
        Set<ReactRoot> roots = ReflectionHelpers.getField(realManager, "mAttachedReactRoots");
        for (ReactRoot root : roots) {
            runApplication(root);
        }
    }

    @Implementation
    protected void attachRootView(ReactRoot root) {
        Set<ReactRoot> roots = ReflectionHelpers.getField(realManager, "mAttachedReactRoots");
        // The root is recorded even without a host, so that a later createReactContextInBackground
        // finds it and starts it.
        roots.add(root);
        if (host != null) {
            runApplication(root);
        }
    }

    private void runApplication(ReactRoot root) {
        // Each start takes a fresh tag from the generator, so a root started twice gets a new tag
        // each time.
        root.setRootViewTag(ReactRootViewTagGenerator.getNextRootViewTag());
        Bundle properties = root.getAppProperties();
        // initialProps is null when the root has no app properties; otherwise the Bundle is
        // converted through Arguments.fromBundle.
        host.context().getJSModule(AppRegistry.class).runApplication(root.getJSModuleName(), JavaOnlyMap.of(
                "rootTag", root.getRootViewTag(),
                "initialProps", properties == null ? null : Arguments.fromBundle(properties)));
    }
}
