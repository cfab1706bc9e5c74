/*
 * Shows a bottom dialog with one row per shareable platform plus a cancel row, or shares directly
 * to given platforms; both paths report the outcome to ShareUtil.onResult. In the panel, picking a
 * row sets a flag before dismissing and hands the share to ShareUtil.singleShare. The dismiss
 * listener reports failure only when that flag is unset. In direct sharing this object is each
 * platform's listener, so the complete, error and cancel callbacks map to true, false and false.
 */
package com.wellatra.loanking.share_sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.wellatra.loanking.share_sdk.shareInfo.BaseShareFields;
import com.wellatra.loanking.utils.ShareUtil;
import com.wellatra.loanking.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 分享面板: 列出可见的平台, 点击后经由该平台分享; 也可直接单独分享.
 * 分享结果经 ShareUtil.onResult 返回, 关闭面板而未选择平台算作失败.
 */
public class OnekeyShare implements PlatformActionListener {

    private final Context context;
    /**
     * Matched against Platform.getName(); duplicates do no harm since only contains is checked.
     */
    private final List<String> hiddenPlatforms = new ArrayList<>();
    /**
     * Null until set; while it is null, the panel shows only the cancel row.
     */
    private HashMap<String, BaseShareFields> shareParams;

    public OnekeyShare(Context context) {
        this.context = context;
    }

    public void addHiddenPlatform(String name) {
        hiddenPlatforms.add(name);
    }

    /**
     * @param shareParams 以平台名为key的分享内容
     */
    public void setShareParams(HashMap<String, BaseShareFields> shareParams) {
        this.shareParams = shareParams;
    }

    /**
     * 显示分享面板; 列出 ShareUtil.getDefaultPlatforms() 中未隐藏且有分享内容的平台
     */
    public void show(final Context activityContext) {
        final Dialog dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(activityContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A one-element array so the click and dismiss listeners can share a flag they can change.
        final boolean[] chosen = {false};
        for (final Platform platform : ShareUtil.getDefaultPlatforms()) {
            if (platform == null || hiddenPlatforms.contains(platform.getName())
                    || shareParams == null || !shareParams.containsKey(platform.getName())) {
                continue;
            }
            TextView item = newItem(activityContext, ShareMappingConstants.getLabelByPlatform(platform));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss, because dismissing triggers the dismiss listener, which
                    // would otherwise report a failure for this choice.
                    chosen[0] = true;
                    dialog.dismiss();
                    // The whole parameter map goes along, with only the chosen platform in the
                    // list.
                    ShareUtil.singleShare(activityContext, Collections.singletonList(platform), shareParams);
                }
            });
            panel.addView(item);
        }
        TextView cancel = newItem(activityContext, "取消");
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        panel.addView(cancel);
        dialog.setContentView(panel);
        // Cancel, the back key and an outside touch all end here, so a close without a choice
        // reports false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!chosen[0]) {
                    ShareUtil.onResult(false);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchored at the bottom at full width, with the height fitting the rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * 单独分享: 每个平台以其参数分享, 结果经 ShareUtil.onResult 返回
     */
    public void share(HashMap<Platform, HashMap<String, Object>> shareParamsMap) {
        // Each platform gets this object as its listener, so each callback from each platform
        // makes its own onResult call.
        for (Platform platform : shareParamsMap.keySet()) {
            platform.setPlatformActionListener(this);
            platform.share(new Platform.ShareParams(shareParamsMap.get(platform)));
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Success is reported for any action code.
        ShareUtil.onResult(true);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
        // Only errors show a toast; a cancel reports false silently.
        ToastUtil.show(context, "分享失败");
        ShareUtil.onResult(false);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ShareUtil.onResult(false);
    }

    private static TextView newItem(Context context, String text) {
        TextView item = new TextView(context);
        // 14 dp converted to pixels for this screen; at density 3.0 that is 42 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.BLACK);
        item.setText(text);
        return item;
    }
}
