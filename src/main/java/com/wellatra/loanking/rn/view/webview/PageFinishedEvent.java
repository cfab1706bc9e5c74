package com.wellatra.loanking.rn.view.webview;

/**
 * Reports a page that finished loading, with the same data as PageStartedEvent.
 * EVENT_NAME keys the onPageFinished registration in RNWebViewManager, so both names must stay identical.
 */
public class PageFinishedEvent extends PageStartedEvent {

    public static final String EVENT_NAME = "AndroidWebView.PageFinishedEvent";

    public PageFinishedEvent(int viewId, String url, boolean canGoBack, boolean canGoForward) {
        super(viewId, url, canGoBack, canGoForward);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
