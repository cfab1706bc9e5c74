/*
 * Shows the privacy-policy dialog only until the user has answered it once. showPricacy checks the
 * stored "has_show_privacy" flag. The dialog's linked span opens the privacy URL in a web view.
 * Either button records a tap statistic, dismisses the dialog and stores the flag as true, so it
 * never appears again.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.istatistics.IStatistics;
import com.wellatra.loanking.webview.BaseWebViewActivity;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Page name used for all view and tap statistics of this dialog.
     */
    private final String PAGE_NAME = "mdlprivacypolicy";
    private final String TAG_ONLY_READ = "cancle";
    private final String TAG_SURE = "sure";

    /**
     * Private constructors, so only showPricacy creates the dialog.
     */
    private PrivacyDialog(Context context) {
        this(context, R.style.FilterDialog);
    }

    private PrivacyDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public static void showPricacy(Activity activity) {
        // The dialog is created only when this stored flag reads false.
        boolean isShown = BaseSimpleDB.getBooleanFalse(activity, "has_show_privacy");
        if (!isShown) {
            new PrivacyDialog(activity).show();
        }
    }

    private void init(final Context act) {
        // The view statistic is recorded when the dialog is built, which happens once per showing.
        IStatistics.getInstance(act).pageStatisticView(PAGE_NAME);
        // Back and outside touches are both disabled, so only the two buttons can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(act).inflate(R.layout.mdl_layout_privacy_dailog, null);
        TextView tvContent = v.findViewById(R.id.tv_content);

        String str = act.getResources().getString(R.string.privacy_dialog_content);
        SpannableString spannableString = new SpannableString(str);
        // The clickable span covers fixed character offsets 36 to 45 of the resource string; the
        // string must be at least 45 characters long, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IStatistics.getInstance(act).pageStatisticTap(PAGE_NAME, "privacy_policy");
                BaseWebViewActivity.startActivity(act, VkerApplication.getInstance().getConfig().getPrivacyUrl(), "", 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the default text styling, then sets the link color and removes the
                // underline and shadow.
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(act.getResources(), R.color.mdl_color_privacy_link, null));// 设置颜色
                ds.setUnderlineText(false);  // 去掉下划线
                ds.clearShadowLayer();
            }
        }, 36, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 应用设置各种Span，注意：这里最好设置ClickableSpan颜色，要不然默认点击时会有背景高亮出现。
        tvContent.setText(spannableString);
        tvContent.setHighlightColor(act.getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the span's onClick never fires.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        View view = v.findViewById(R.id.tv_cancel);
        view.setOnClickListener(this);
        // The tags tell the two buttons apart in onClick.
        view.setTag(TAG_ONLY_READ);
        view = v.findViewById(R.id.tv_sure);
        view.setOnClickListener(this);
        view.setTag(TAG_SURE);

        setContentView(v);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            // Fixes the dialog width at 260dp; the height stays as the theme sets it.
            layoutParams.width = Util.dp2px(act, 260); //宽度
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons store the flag, so "only read" also stops the dialog from ever showing
        // again; only the statistic label differs.
        IStatistics.getInstance(getContext()).pageStatisticTap(PAGE_NAME, TAG_ONLY_READ.equals(v.getTag()) ? "only_read" : "agree");
        dismiss();
        BaseSimpleDB.store(getContext(), "has_show_privacy", true);
    }

}
