/*
 * Loads the region tree once, under a class lock, into a map from parent path to an ordered
 * key-to-name map, and serves each level as a list of ProvinceCity. Name lookups walk one level at
 * a time, so finding a district needs the province and city keys found before it.
 */
package com.wellatra.loanking.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.entities.ProvinceCity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provinces, cities and districts from the asset city_data.json. Each level is listed under its
 * parent path as key to name: provinces under "0", the cities of province 1 under "0,1", the
 * districts of its city 2 under "0,1,2". Read once, on first use.
 */
public class AllCityDataUtil {

    private static final String DATA_FILE = "city_data.json";

    /**
     * null until the first getData call; never null after one returns.
     */
    private static Map<String, LinkedHashMap<String, String>> data;

    /**
     * synchronized so concurrent first calls parse the file only once.
     */
    private static synchronized Map<String, LinkedHashMap<String, String>> getData() {
        if (data == null) {
            InputStream in = null;
            try {
                in = VkerApplication.getInstance().getAssets().open(DATA_FILE);
                // LinkedHashMap keeps the JSON's key order, which becomes list order.
                data = new Gson().fromJson(new InputStreamReader(in, "utf-8"),
                        new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {}.getType());
            } catch (Exception e) {
                L.e("AllCityDataUtil", "cannot read " + DATA_FILE + ": " + e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // After a failed read an empty map is cached, so the file is not read again and every
            // list is empty.
            if (data == null) {
                data = new LinkedHashMap<String, LinkedHashMap<String, String>>();
            }
        }
        return data;
    }

    /**
     * The places under a parent path, in file order; empty for an unknown path.
     */
    public static List<ProvinceCity> getCityList(String parentPath) {
        List<ProvinceCity> list = new ArrayList<ProvinceCity>();
        // Example: "0,1" gives the cities of province 1; a missing path gives an empty list.
        Map<String, String> level = getData().get(parentPath);
        if (level != null) {
            for (Map.Entry<String, String> entry : level.entrySet()) {
                list.add(new ProvinceCity(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    public static List<ProvinceCity> getProviceList() {
        return getCityList("0");
    }

    public static ProvinceCity getProvinceByName(String name) {
        return findByName(getProviceList(), name);
    }

    public static ProvinceCity getCityByName(String name, String provinceKey) {
        // The path is built from the key, so province key "1" looks in "0,1".
        return findByName(getCityList("0," + provinceKey), name);
    }

    public static ProvinceCity getZoneByName(String name, String provinceKey, String cityKey) {
        return findByName(getCityList("0," + provinceKey + "," + cityKey), name);
    }

    private static ProvinceCity findByName(List<ProvinceCity> list, String name) {
        // Null or empty names never match.
        if (Util.isEmpty(name)) {
            return null;
        }
        for (ProvinceCity place : list) {
            // Exact match; the first place with that name wins.
            if (name.equals(place.getName())) {
                return place;
            }
        }
        return null;
    }
}
