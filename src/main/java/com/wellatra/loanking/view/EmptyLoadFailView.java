/*
 * A load-failure placeholder that inflates its layout into itself and keeps the container and text
 * view from it. Its setters return this, so callers can set icon, text, padding, colour, size and
 * position in one chained expression.
 */
package com.wellatra.loanking.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatra.loanking.R;

public class EmptyLoadFailView extends RelativeLayout {

    private TextView emptyTxtView;
    private RelativeLayout emptyRelay;

    public EmptyLoadFailView(Context context) {
        this(context, null);
    }

    public EmptyLoadFailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLoadFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends in init, so the child views exist before any setter is called.
        init();
    }

    @TargetApi(21)
    public EmptyLoadFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_empty_load_fail_view, this);
        emptyRelay = (RelativeLayout) findViewById(R.id.emptyRelay);
        emptyTxtView = (TextView) findViewById(R.id.emptyTxtView);
    }




    /**
     * 在文字上方设置图片，如果图片为Selector,可使用此方法设置
     *
     * @param selector Selector
     */
    public EmptyLoadFailView setIconAndTxt(Drawable selector, String txt) {
        // The drawable goes in the top slot, so the image sits above the text at its intrinsic
        // size.
        emptyTxtView.setCompoundDrawablesWithIntrinsicBounds(null, selector, null, null);
        emptyTxtView.setText(txt);
        return this;
    }

    public EmptyLoadFailView setDrawablePadding(int padding) {
        emptyTxtView.setCompoundDrawablePadding(padding);
        return this;
    }

    public EmptyLoadFailView setEmptyTextView(int txtColor, int txtSize) {
        // A colour of 0 leaves the layout's colour as it is, and the size is applied only when
        // positive, through setTextSize, which takes scaled pixels.
        if (0 != txtColor) {
            emptyTxtView.setTextColor(txtColor);
        }
        if (0 < txtSize) {
            emptyTxtView.setTextSize(txtSize);
        }
        return this;
    }

    public EmptyLoadFailView setMarginTop(int topMargin) {
        if (null != emptyRelay) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) emptyRelay.getLayoutParams();
            if (null != layoutParams) {
                // Removes the centring rule so the top margin positions the container from the
                // parent's top; the existing params object is edited in place.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                layoutParams.topMargin = topMargin;
            }
        }
        return this;
    }
}
