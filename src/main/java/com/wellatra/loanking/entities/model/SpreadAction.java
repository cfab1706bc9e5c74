/*
 * Gathers one report's identifiers, channel, network and device fields, with the app details
 * nested as an AppInfo. Only setters exist, so the fields are read back only when the object is
 * serialized, and unset ones stay null.
 */
package com.wellatra.loanking.entities.model;

import java.util.ArrayList;

/**
 * A push channel report, posted as JSON.
 */
public class SpreadAction {
    private String vid;
    private ArrayList<String> action;
    private String spreadChannel;
    private String tele;
    private String ip;
    private AppInfo appinfo;
    private String mac;
    private String idfa;

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * report.
     */
    public void setAction(ArrayList<String> action) {
        this.action = action;
    }

    public void setSpreadChannel(String spreadChannel) {
        this.spreadChannel = spreadChannel;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAppinfo(AppInfo appinfo) {
        this.appinfo = appinfo;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }
}
