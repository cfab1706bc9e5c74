/*
 * Shows a dialog with three linked wheels for picking a year, month and day inside a configurable
 * range, and hands the pick to a listener when the confirm button is pressed. Callers set the
 * start time, the range and the listener before showDialog. showDialog clamps the start time,
 * fills selectYear, selectMonth and selectDay, then builds the wheels from them. Turning the year
 * wheel rebuilds the month list and fires the month listener, which rebuilds the day list, so both
 * lists follow the range and the length of the chosen month. dismissDialog drops the dialog, so
 * the next showDialog builds it again from the stored times.
 */
package com.wellatra.loanking.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellatra.loanking.R;
import com.wellatra.loanking.adapter.SelectTimeWheelViewAdapter;
import com.wellatra.loanking.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectTimeWheelViewDialog {
    private Context context;
    private Calendar currentTime;// 当前时间
    private int textSize = 14;
    private Calendar minTime;// 开始时间
    private Calendar maxTime;// 结束时间
    /**
     * Date pattern used only to parse the default range bounds in the constructor.
     */
    private String model = "yyyy-MM-dd";// 模板

    private int selectYear;// 记住当前选择的年月日
    private int selectMonth;
    private int selectDay;

    /**
     * Null until showDialog builds the dialog and again after dismissDialog; showDialog uses the
     * null to decide whether to build a new one.
     */
    private Dialog selectTimeWheelViewDialog;
    private LinearLayout wheelViewLayout;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private OnSelectTimeListener onSelectTimeListener;

    public interface OnSelectTimeListener {
        void select(int year, int month, int day);
    }

    public void setOnSelectListener(OnSelectTimeListener onSelectTimeListener){
        this.onSelectTimeListener = onSelectTimeListener;
    }

    /**
     * Starts at the present moment with a default range of 1900-01-01 to 2100-12-31, and both can
     * be replaced before showDialog.
     */
    public SelectTimeWheelViewDialog(Context context) {
        this.context = context;
        currentTime = Calendar.getInstance();
        minTime = DateUtils.strToCalender("1900-01-01", model);
        maxTime = DateUtils.strToCalender("2100-12-31", model);// 默认提供的时间选择范围
    }

    /**
     * A null argument is ignored and the previous time is kept. The value is read only when the
     * dialog is built, so a change while it is showing takes effect after a dismiss and a new
     * show.
     */
    public void setCurrentTime(Calendar currentTime) {
        if (currentTime != null) {
            this.currentTime = currentTime;
        }
    }

    /**
     * 设置时间范围
     */
    public void setTimeRang(Calendar startTime, Calendar endTime) {
        // Either bound may be null to keep its current value. The Calendar objects are stored as
        // given, and initTime may assign one of them to currentTime.
        if (startTime != null) {
            this.minTime = startTime;
        }

        if (endTime != null) {
            this.maxTime = endTime;
        }
    }

    /**
     * 显示时间选择dialog
     */
    public void showDialog() {
        // The build runs on the first show and after each dismiss. initTime must run before
        // initWheelView because the wheels are positioned from the selected fields.
        if (selectTimeWheelViewDialog == null) {
            initTime();
            selectTimeWheelViewDialog = new Dialog(context, R.style.Dialog_Comfirm);
            selectTimeWheelViewDialog.setCanceledOnTouchOutside(true);
            selectTimeWheelViewDialog.setCancelable(false);
            Window window = selectTimeWheelViewDialog.getWindow();
            window.setContentView(R.layout.dialog_timeselectwheelview);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 最外面的区域
            View mainLayout = window.findViewById(R.id.main_view);
            // A tap on the outer full-screen area closes the dialog without reporting a selection.
            mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            // 显示滚轮view的父布局
            wheelViewLayout = (LinearLayout) window.findViewById(R.id.ll_wheel_view_layout);
            initWheelView();

            Button btnsure = (Button) window.findViewById(R.id.btn_ok);
            Button btncancel = (Button) window.findViewById(R.id.btn_cancel);

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            // Reports the values the wheel listeners last wrote, with the month counted from 1,
            // and then closes the dialog.
            btnsure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onSelectTimeListener != null){
                        onSelectTimeListener.select(selectYear, selectMonth, selectDay);
                    }
                    dismissDialog();
                }
            });

        }
        selectTimeWheelViewDialog.show();
    }

    public void dismissDialog() {
        if (selectTimeWheelViewDialog != null) {
            selectTimeWheelViewDialog.dismiss();
            // Clearing the reference makes the next showDialog rebuild the dialog and re-read
            // currentTime, so the wheels start from it again and not from the last pick.
            selectTimeWheelViewDialog = null;
        }
    }

    /**
     * Clamps currentTime into the range, then stores its parts. For example, 2024-05-10 gives
     * selectMonth 5, because Calendar months count from 0.
     */
    private void initTime() {
        if (currentTime.getTimeInMillis() < minTime.getTimeInMillis()) {
            currentTime = minTime;
        } else if (currentTime.getTimeInMillis() > maxTime.getTimeInMillis()) {
            currentTime = maxTime;
        }
        // 得到当前年月日，后面内容随着三个轮子变化而变化
        selectYear = currentTime.get(Calendar.YEAR);
        selectMonth = currentTime.get(Calendar.MONTH) + 1;
        selectDay = currentTime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 初始化 YMD滚轮
     */
    private void initWheelView() {
        // 年
        wvYear = new WheelView(context);
        // The index comes from the list initYears has just filled; a year missing from that list
        // falls to the last index.
        wvYear.setAdapter(new SelectTimeWheelViewAdapter(initYears()));
        wvYear.setCurrentItem(getCurrenIndex(selectYear, arry_years));

        // 月
        wvMonth = new WheelView(context);
        // The month list depends on selectYear and the day list on both selectYear and
        // selectMonth, so the wheels must be built in this order.
        wvMonth.setAdapter(new SelectTimeWheelViewAdapter(initMonths(selectYear)));
        wvMonth.setCurrentItem(getCurrenIndex(selectMonth, arry_months));

        // 天
        wvDay = new WheelView(context);
        wvDay.setAdapter(new SelectTimeWheelViewAdapter(initDays(selectYear, selectMonth)));
        wvDay.setCurrentItem(getCurrenIndex(selectDay, arry_days));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , 1);
        // 添加到父布局
        wheelViewLayout.addView(wvYear, layoutParams);
        wheelViewLayout.addView(wvMonth, layoutParams);
        wheelViewLayout.addView(wvDay, layoutParams);

        // 设置监听
        wvYear.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    // Reads the new year from the adapter text and rebuilds the months for it. It
                    // then moves to the first month and fires the month listener by hand so the
                    // day list follows. For example, with a start of 2020-03-15, choosing 2020
                    // lists months 3 to 12 and then days 15 to 31. Indexes outside the adapter are
                    // ignored, and exceptions are logged.
                    SelectTimeWheelViewAdapter adapter = (SelectTimeWheelViewAdapter) wheel.getAdapter();
                    if (newValue >= 0 && newValue < adapter.getItemsCount()) {
                        selectYear = Integer.parseInt(adapter.getItem(newValue));
                        // 年变化以后 需要重新设置月列表
                        wvMonth.setAdapter(new SelectTimeWheelViewAdapter(initMonths(selectYear)));
                        wvMonth.setCurrentItem(0);
                        wvMonth.notifyChangingListeners(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        wvMonth.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    // Same cascade one level down: a new month rebuilds the days for selectYear
                    // and selectMonth, moves to the first day and fires the day listener so
                    // selectDay is updated.
                    SelectTimeWheelViewAdapter adapter = (SelectTimeWheelViewAdapter) wheel.getAdapter();
                    if (newValue >= 0 && newValue < adapter.getItemsCount()) {
                        selectMonth = Integer.parseInt(adapter.getItem(newValue));
                        // 月变化以后 需要重新设置天
                        wvDay.setAdapter(new SelectTimeWheelViewAdapter(initDays(selectYear, selectMonth)));
                        wvDay.setCurrentItem(0);
                        wvDay.notifyChangingListeners(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        wvDay.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    SelectTimeWheelViewAdapter adapter = (SelectTimeWheelViewAdapter) wheel.getAdapter();
                    if (newValue >= 0 && newValue < adapter.getItemsCount()) {
                        // Only stores the day. Text that is not a number is logged, and selectDay
                        // keeps its old value.
                        selectDay = Integer.parseInt(adapter.getItem(newValue));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Joins the year, month and day with the separator and pads the month and day to two digits.
     * For example, 2024, 3, 7 and "-" give "2024-03-07". The year is written without padding.
     */
    public static String parseTime(int selectYear, int selectMonth, int selectDay, String separation) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(selectYear);
        stringBuffer.append(separation);

        if (selectMonth < 10) {
            stringBuffer.append("0" + selectMonth);
        } else {
            stringBuffer.append(selectMonth);
        }
        stringBuffer.append(separation);
        if (selectDay < 10) {
            stringBuffer.append("0" + selectDay);
        } else {
            stringBuffer.append(selectDay);
        }

        return stringBuffer.toString();
    }

    /**
     * Reused buffers: each init method clears and refills its list and returns that same object,
     * and getCurrenIndex searches them after they are filled.
     */
    List<Integer> arry_years = new ArrayList<Integer>();
    List<Integer> arry_months = new ArrayList<Integer>();
    List<Integer> arry_days = new ArrayList<Integer>();

    private List<Integer> initYears() {
        arry_years.clear();
        // One entry per year from the start year to the end year inclusive, for example 201
        // entries for the default 1900 to 2100.
        for (int i = minTime.get(Calendar.YEAR); i <= maxTime.get(Calendar.YEAR); i++) {
            arry_years.add(i);
        }
        return arry_years;
    }

    /**
     * 初始化月份
     */
    private List<Integer> initMonths(int selectYear) {
        // Months are trimmed only in the boundary years: the start year begins at the start month
        // and the end year stops at the end month, both counted from 1.
        int minMonth = 1;
        if (selectYear == minTime.get(Calendar.YEAR)) {
            minMonth = minTime.get(Calendar.MONTH) + 1;
        }

        int maxMonth = 12;
        if (selectYear == maxTime.get(Calendar.YEAR)) {
            maxMonth = maxTime.get(Calendar.MONTH) + 1;// WheelView显示的月份是大家所看的月份，比Calendar的月份大1
        }
        arry_months.clear();
        for (int i = minMonth; i <= maxMonth; i++) {
            arry_months.add(i);
        }
        return arry_months;
    }

    /**
     * 初始化天数
     */
    private List<Integer> initDays(int selectYear, int selectMonth) {
        // Days span the whole month, except in the start or end month of the range, where that
        // bound's day of month cuts the list.
        int totalDays = calDays(selectYear, selectMonth);
        int minDay = 1;
        if (selectYear == minTime.get(Calendar.YEAR) && selectMonth == minTime.get(Calendar.MONTH) + 1) {
            minDay = minTime.get(Calendar.DAY_OF_MONTH);
        }

        int maxDay = totalDays;
        if (selectYear == maxTime.get(Calendar.YEAR) && selectMonth == maxTime.get(Calendar.MONTH) + 1) {

            maxDay = maxTime.get(Calendar.DAY_OF_MONTH);
        }
        arry_days.clear();
        for (int i = minDay; i <= maxDay; i++) {
            arry_days.add(i);
        }

        return arry_days;
    }

    // 未找到时返回最后一项的下标
    private int getCurrenIndex(int value, List<Integer> list) {
        // An empty list yields -1. Searching for 5 in months 3 to 12 returns index 2.
        int returnValue = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            if (value == list.get(i)) {
                returnValue = i;
                break;
            }
        }
        return returnValue;
    }

    /**
     * 计算一个月一共有多少天
     */
    private int calDays(int selectYear, int selectMonth) {
        // Uses the Gregorian leap-year rule, so February has 29 days in 2024 and 2000 and 28 in
        // 1900. A month outside 1 to 12 matches no case and returns 0.
        int days = 0;

        switch (selectMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                if ((selectYear % 4 == 0 && selectYear % 100 != 0) || selectYear % 400 == 0)
                    days = 29;
                else
                    days = 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
        }

        return days;
    }
}
