package com.wellatra.library.groups.pegasus.enity;

/**
 * A pegasus resource as the config check names it: its source type, page name and state
 * (1 = in use).
 */
public class PegasusBaseObject {
    private String sourceType;
    private String pageName;
    private int state;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
