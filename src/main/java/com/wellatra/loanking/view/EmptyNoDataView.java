/*
 * A no-data placeholder holding a message and a button-like text view from its inflated layout.
 * Text setters skip empty input and keep what the layout shows, and the button's click is hooked
 * separately.
 */
package com.wellatra.loanking.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.loanking.R;
import com.wellatra.loanking.utils.Util;

public class EmptyNoDataView extends LinearLayout {
    private TextView emptyTxtView;
    private TextView emptyBtn;

    public EmptyNoDataView(Context context) {
        this(context, null);
    }

    public EmptyNoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public EmptyNoDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_empty_no_data_view, this);
        emptyTxtView = (TextView) findViewById(R.id.emptyTxtView);
        emptyBtn = (TextView) findViewById(R.id.emptyBtn);
        // Setting even a null listener makes this view clickable, so touches on the placeholder
        // are consumed instead of reaching views beneath it.
        setOnClickListener(null);
    }


    public EmptyNoDataView setText(String txt) {
        // Text for which Util.isEmpty is true is skipped, leaving the current text unchanged.
        if (!Util.isEmpty(txt)) {
            emptyTxtView.setText(txt);
        }
        return this;
    }

    public EmptyNoDataView setButtonText(String btnTxt) {
        if (!Util.isEmpty(btnTxt)) {
            emptyBtn.setText(btnTxt);
        }
        return this;
    }

    /**
     * Returns nothing, so unlike the setters above it ends a chain.
     */
    public void setBtnOnClickListener(OnClickListener onClickListener) {
        emptyBtn.setOnClickListener(onClickListener);
    }
}
