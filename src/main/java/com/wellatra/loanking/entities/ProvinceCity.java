package com.wellatra.loanking.entities;

/**
 * A province, city or district: its key among its siblings and its name.
 */
public class ProvinceCity {
    private String key;
    private String name;

    public ProvinceCity() {
    }

    public ProvinceCity(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
