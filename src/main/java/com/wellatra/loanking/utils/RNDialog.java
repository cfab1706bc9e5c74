/*
 * A dialog with two layouts: a left and right button pair, or one single button. Any click on a
 * button or on the layout_drop_dialog area dismisses the dialog, then passes the clicked view to
 * one listener. The listener can tell what was clicked from the tag: 1 is cancel, 2 is sure, 3 is
 * the single button and 4 is the area.
 */
package com.wellatra.loanking.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellatra.loanking.R;

/**
 * 两种样式：
 * 1.取消和 同意，左右两端对齐
 * 2。只留一个按钮，并且居中
 */

public class RNDialog extends Dialog implements View.OnClickListener {

    /**
     * With no listener, a click only dismisses the dialog.
     */
    private View.OnClickListener mListener;
    private Button cancleView;
    private Button sureView;
    private TextView titleView;
    private TextView contentView;
    private Button onlyOneButtonView;//只有一个按钮
    private View bottomLayout;//底部两个按钮的

    public RNDialog(Context context) {
        this(context, R.style.FilterDialog);
        initView(context);
    }

    public RNDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(context).inflate(R.layout.mdl_layout_rn_dailog, null);
        titleView = v.findViewById(R.id.tv_title);
        contentView = v.findViewById(R.id.tv_content);

        bottomLayout = v.findViewById(R.id.ll_btm);
        onlyOneButtonView = v.findViewById(R.id.only_button);
        // These integer tags are what the listener reads to tell the views apart.
        onlyOneButtonView.setTag(3);

        cancleView = v.findViewById(R.id.tv_cancel);
        cancleView.setTag(1);

        sureView = v.findViewById(R.id.tv_sure);
        sureView.setTag(2);

        // The area is itself clickable with tag 4, so tapping it also dismisses the dialog and
        // reaches the listener.
        View dialog = v.findViewById(R.id.layout_drop_dialog);
        dialog.setTag(4);
        dialog.setOnClickListener(this);

        onlyOneButtonView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        sureView.setOnClickListener(this);


        setContentView(v);
    }


    /**
     * Turns off back-button cancelling and hides the two-button row before showing.
     */
    public void showonlyOneButtonView(String title, String content, String text) {
        setCancelable(false);
        onlyOneButtonView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        titleView.setText(title);
        contentView.setText(content);
        onlyOneButtonView.setText(text);
        show();
    }

    public void setmListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Cancelable is not changed here, so on an instance that earlier used showonlyOneButtonView,
     * back stays disabled.
     */
    public void showNormalView(String title, String content, String leftText, String rightText) {
        bottomLayout.setVisibility(View.VISIBLE);
        onlyOneButtonView.setVisibility(View.GONE);

        titleView.setText(title);
        contentView.setText(content);
        cancleView.setText(leftText);
        sureView.setText(rightText);
        show();
    }


    /**
     * The dialog is dismissed before the listener runs, so the listener sees it already closed.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null)
            mListener.onClick(v);
    }
}
