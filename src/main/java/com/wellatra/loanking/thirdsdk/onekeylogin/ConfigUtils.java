package com.wellatra.loanking.thirdsdk.onekeylogin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.utils.Util;

/**
 * Builds the Shanyan one-key-login authorization screen configuration. It first makes two extra
 * views: a centered "other login" text link and an indeterminate loading spinner. It then sets the
 * navigation bar, logo, masked number, login button, privacy-agreement line and slogan on a
 * ShanYanUIConfig.Builder and attaches both views. The privacy links come from the application
 * config, and tapping the text link calls RNSDKManager.otherLogin. OneKeyLoginSDK builds the
 * returned builder and passes the result to the login manager.
 */
class ConfigUtils {

    /***
     * 授权界面参数配置init
     */

    static ShanYanUIConfig.Builder getAuthThemeConfigBuilderFromSp(Context context) {
        // The text view sits 420dp below the top of its RelativeLayout parent and is centered
        // horizontally; Util.dp2px converts the dp value to pixels so the offset scales with
        // screen density.
        TextView customTv = new TextView(context);
        RelativeLayout.LayoutParams customTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customTvLayoutParams.setMargins(0, Util.dp2px(context, 420), 0, 0);
        customTvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customTv.setText("其他登录方式");
        customTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        customTv.setTextColor(Color.parseColor("#666666"));
        customTv.setLayoutParams(customTvLayoutParams);


        // The spinner uses the app's loading drawable as its indeterminate animation, is 42dp wide
        // by 75dp tall, sits at the center of its parent, and is handed to setLoadingView below.
        ProgressBar loaddingBar = new ProgressBar(context);
        Drawable loadding = ResourcesCompat.getDrawable(context.getResources(), R.drawable.loading, null);
        loaddingBar.setIndeterminateDrawable(loadding);
        RelativeLayout.LayoutParams loaddingLayoutParams = new RelativeLayout.LayoutParams(Util.dp2px(context, 42), Util.dp2px(context, 75));
        loaddingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loaddingBar.setLayoutParams(loaddingLayoutParams);

        // Vertical offsets stack from top to bottom: logo at 114, masked number at 196, login
        // button at 269 and privacy text at 326, with the other-login link placed below them by
        // its own 420dp margin. The button width is the screen width in dp minus 48; on a
        // 360dp-wide screen that is 312, leaving 24 on each side.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        //导航栏背景色
        builder.setNavColor(Color.WHITE)
                //导航栏标题文字
                .setNavText("")
                //导航栏标题文字颜色
                .setNavTextColor(Color.WHITE)
                //logo
                .setLogoImgPath(Util.getApplogoDrawable(context))
                //logo宽度
                .setLogoWidth(70)
                //logo高度
                .setLogoHeight(70)
                //logo相对弹窗上边框偏移
                .setLogoOffsetY(114)
                //logo是否隐藏
                .setLogoHidden(false)
                //设置手机号掩码文本颜色
                .setNumberColor(0xff333333)
                //设置手机号掩码字体大小
                .setNumberSize(14)
                //设置手机号掩码y偏移
                .setNumFieldOffsetY(196)
                //设置登录按钮文字
                .setLogBtnText("本机号码一键登录")
                //设置登录按钮文字大小
                .setLogBtnTextSize(15)
                //设置登录按钮文字颜色
                .setLogBtnTextColor(Color.WHITE)
                //设置登录按钮背景
                .setLogBtnImgPath(Util.getDrawableFromPath(context, "btn_login"))
                //设置登录按钮高度
                .setLogBtnHeight(43)
                //设置登录按钮宽度
                .setLogBtnWidth(Util.getScreenWidthDp(context) - 48)
                //设置登录按钮y偏移量
                .setLogBtnOffsetY(269)
                //设置协议文字大小
                .setPrivacyTextSize(12)
                //设置协议1名称及url
                .setAppPrivacyOne("贷款王用户协议",VkerApplication.getInstance().getConfig().getUserProtocal())
                //设置协议2名称及url
                .setAppPrivacyTwo("贷款王隐私政策", VkerApplication.getInstance().getConfig().getPrivacyUrl())
                //设置协议名称颜色
                .setAppPrivacyColor(0xff808080, 0xfffe8d1d)
                //前置文字+协议1+连接符+协议2+协议运营商
                .setPrivacyText("我已阅读并同意", "、", "和", "并使用本机号码登录")
                //协议展示左对齐
                .setPrivacyOffsetGravityLeft(true)
                //设置协议相对于屏幕左边x轴偏移量
                .setPrivacyOffsetX(22)
                //设置协议y轴偏移量
                .setPrivacyOffsetY(326)
                .setSloganOffsetBottomY(14)
                .setSloganTextSize(12)
                .setSloganTextColor(0xffb3b3b3)
                .setLoadingView(loaddingBar)
                .setCheckedImgPath(Util.getDrawableFromPath(context, "app_images_checkbox_selected"))
                .setUncheckedImgPath(Util.getDrawableFromPath(context, "app_images_checkbox_default"))
                .addCustomView(customTv, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Tapping the link leaves the one-key flow and hands control to the React
                        // Native side's alternative login.
                        RNSDKManager.otherLogin();
                    }

                })
        ;

        // The builder is returned unbuilt, so the caller calls build().
        return builder;
    }
}
