/*
 * Each menu row is built from an icon and a name. It needs sign-in unless the three-argument
 * constructor says otherwise. count is the only field that can be changed afterwards.
 */
package com.wellatra.loanking.entities;

/**
 * One row of the more-menu: icon, name, unread count and whether a tap needs sign-in.
 */
public class MenuInfo {
    private int menuIconResId;
    private String menuName;
    /**
     * Kept as text and null until setCount is called.
     */
    private String count;
    /**
     * True unless the three-argument constructor passes false.
     */
    private boolean isNeedLoginClick = true;

    public MenuInfo(int menuIconResId, String menuName) {
        this.menuIconResId = menuIconResId;
        this.menuName = menuName;
    }

    public MenuInfo(int menuIconResId, String menuName, boolean isNeedLoginClick) {
        this(menuIconResId, menuName);
        this.isNeedLoginClick = isNeedLoginClick;
    }

    public int getMenuIconResId() {
        return menuIconResId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isNeedLoginClick() {
        return isNeedLoginClick;
    }
}
