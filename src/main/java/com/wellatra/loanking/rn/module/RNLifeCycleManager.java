/*
 * Holds, for the whole process, whether JavaScript has reported componentDidMount, plus one
 * listener that is told when it does. The flag only ever goes from false to true; release drops
 * the listener but keeps the flag. The single instance is created when the Singleton enum constant
 * initializes.
 */
package com.wellatra.loanking.rn.module;

public class RNLifeCycleManager {

    private boolean isComponentDidMount;

    private RNLifeCycleListener rnLifeCycleListener;

    private RNLifeCycleManager() {
    }

    public static RNLifeCycleManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void componentDidMount() {
        isComponentDidMount = true;
        // A listener set after the mount is not called back for it, so callers can check
        // isComponentDidMount instead.
        if (rnLifeCycleListener != null) {
            rnLifeCycleListener.componentDidMount();
        }
    }

    public void release() {
        rnLifeCycleListener = null;
    }

    public boolean isComponentDidMount() {
        return isComponentDidMount;
    }

    public void setRnLifeCycleListener(RNLifeCycleListener rnLifeCycleListener) {
        this.rnLifeCycleListener = rnLifeCycleListener;
    }

    private enum Singleton {
        INSTANCE;

        private RNLifeCycleManager singleton = null;

        Singleton() {
            singleton = new RNLifeCycleManager();
        }

        public RNLifeCycleManager getInstance() {
            return singleton;
        }
    }

    public interface RNLifeCycleListener {
        void componentDidMount();
    }
}
