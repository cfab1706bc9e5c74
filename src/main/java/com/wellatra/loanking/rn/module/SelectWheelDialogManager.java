/*
 * Shows native wheel-picker dialogs for React Native under "SelectWheelManager": a multi-option
 * picker built from FormInfo JSON, a date picker, and a province/city picker. Each method returns
 * without ever calling back when no activity is attached. Otherwise it builds the dialog on the UI
 * thread and invokes the JS callback only on a usable selection, passing a map with a display
 * "title" and a "typeId".
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.wellatra.loanking.entities.ProvinceCity;
import com.wellatra.loanking.entities.model.FormInfo;
import com.wellatra.loanking.utils.DateUtils;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.SelectAddressWheelViewDialog;
import com.wellatra.loanking.utils.SelectMultiWheelViewDialog;
import com.wellatra.loanking.utils.SelectTimeWheelViewDialog;
import com.wellatra.loanking.utils.Util;

import java.util.Calendar;

public class SelectWheelDialogManager extends ReactContextBaseJavaModule {

    public SelectWheelDialogManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SelectWheelManager";
    }

    @ReactMethod
    public void showSelectWheelDialog(final String data, final Callback callBack) {
        // Empty data shows no dialog, and the callback is never invoked.
        if (getCurrentActivity() == null || Util.isEmpty(data)) {
            return;
        }
        // Parsed on the bridge thread before the UI hop, so a JSON error surfaces from this call
        // instead of from the UI thread.
        FormInfo info = new Gson().fromJson(data, FormInfo.class);
        L.d("== showSelectWheelDialog " + info);
        UiThreadUtil.runOnUiThread(() -> {
            SelectMultiWheelViewDialog dialog = new SelectMultiWheelViewDialog(getCurrentActivity());
            dialog.setOnSelectWheelListener(new SelectMultiWheelViewDialog.OnSelectWheelListener() {
                @Override
                public void ok(FormInfo selectedInfo, String title, String typeId) {
                    // An empty title counts as no selection and produces no callback.
                    if (Util.isEmpty(title)) {
                        return;
                    }
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("title", title);
                    writableMap.putString("typeId", typeId);
                    callBack.invoke(writableMap);
                }
            });
            dialog.setInfo(info);
            dialog.showDialog();
        });

    }

    @ReactMethod
    public void showSelectTimeDialog(final String time, final Callback callBack) {
        if (getCurrentActivity() == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            SelectTimeWheelViewDialog dialog = new SelectTimeWheelViewDialog(getCurrentActivity());
            // The range runs from now to the same moment two years later; for example, opened in
            // year Y it allows dates up to year Y+2.
            Calendar min = Calendar.getInstance();
            Calendar max = Calendar.getInstance();
            max.set(Calendar.YEAR, max.get(Calendar.YEAR) + 2);
            dialog.setTimeRang(min, max);
            dialog.setOnSelectListener(new SelectTimeWheelViewDialog.OnSelectTimeListener() {
                @Override
                public void select(int year, int month, int day) {
                    // Rejects an incomplete pick where year or month is zero or negative.
                    if (year <= 0 || month <= 0) {
                        return;
                    }
                    WritableMap writableMap = Arguments.createMap();
                    // The same "-"-joined date string is sent as both title and typeId.
                    String title = SelectTimeWheelViewDialog.parseTime(year, month, day, "-");
                    writableMap.putString("title", title);
                    writableMap.putString("typeId", title);
                    callBack.invoke(writableMap);
                }
            });
            // A preselection is applied only when time is non-empty, and it is read with the
            // pattern yyyy-MM-dd.
            if (!Util.isEmpty(time)) {
                dialog.setCurrentTime(DateUtils.strToCalender(time, "yyyy-MM-dd"));
            }
            dialog.showDialog();
        });
    }

    @ReactMethod
    public void showSelectAddressDialog(final String data, final Callback callBack) {
        if (getCurrentActivity() == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            SelectAddressWheelViewDialog dialog = new SelectAddressWheelViewDialog(getCurrentActivity());
            // The zone wheel is hidden, so only province and city are required in ok.
            dialog.setIsShowZone(false);
            dialog.setOnSelectWheelListener(new SelectAddressWheelViewDialog.OnSelectWheelListener() {
                @Override
                public void ok(ProvinceCity provinceCity, ProvinceCity city, ProvinceCity zone) {
                    if (provinceCity == null || city == null) {
                        return;
                    }
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("title", provinceCity.getName() + " " + city.getName());
                    // typeId packs four fields separated by semicolons as province name;province
                    // key;city name;city key, while title holds only the two names joined by a
                    // space.
                    writableMap.putString("typeId", provinceCity.getName() + ";" + provinceCity.getKey() + ";" + city.getName() + ";" + city.getKey());
                    callBack.invoke(writableMap);
                }
            });
            if (!Util.isEmpty(data)) {
                // The initial value uses the title format: "P C" splits into "P" and "C" and
                // preselects them with an empty zone. Input with fewer than two space-separated
                // parts leaves the default selection.
                String[] datas = data.split(" ");
                if (datas.length >= 2) {
                    dialog.setProvinceCity(datas[0], datas[1], "");
                }
            }
            dialog.showDialog();
        });
    }
}
