/*
 * Holds a load-failure view and a no-data view from one layout and switches among hidden, failure
 * and no-data states. The getters expose both children so callers can configure their text and
 * icons.
 */
package com.wellatra.loanking.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.wellatra.loanking.R;

public class EmptyView extends RelativeLayout {

    private EmptyLoadFailView loadFailView;
    private EmptyNoDataView noDataView;

    public EmptyView(Context context) {

        this(context, null);

    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_empty_view, this);
        loadFailView = (EmptyLoadFailView) findViewById(R.id.loadFailView);
        noDataView = (EmptyNoDataView) findViewById(R.id.noDataView);
    }

    /**
     * 切换显示视图
     * 0 隐藏，1 显示加载失败的视图，2 显示无数据的视图
     *
     * @param state state
     */
    public void swithEmptyView(int state) {
        // For example, state 1 shows this container with the failure view visible and the no-data
        // view gone. State 0 hides only the container and leaves the children as they were. Any
        // value other than 0, 1 or 2 changes nothing.
        switch (state) {
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                setVisibility(VISIBLE);
                loadFailView.setVisibility(VISIBLE);
                noDataView.setVisibility(GONE);
                break;
            case 2:
                setVisibility(VISIBLE);
                loadFailView.setVisibility(GONE);
                noDataView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 显示加载失败的视图
     */
    public void showLoadFailView() {
        // Only the children are toggled here; the container's own visibility is untouched, so
        // after state 0 it stays hidden.
        loadFailView.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);
    }

    /**
     * 显示无数据的视图
     */
    public void showNoDataView() {
        loadFailView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
    }

    /**
     * 加载失败的视图
     */
    public EmptyLoadFailView getLoadFailView() {
        // Lets callers chain configuration, for example getLoadFailView().setIconAndTxt(icon,
        // txt).
        return loadFailView;
    }

    /**
     * 无数据的视图
     */
    public EmptyNoDataView getNoDataView() {
        return noDataView;
    }
}
