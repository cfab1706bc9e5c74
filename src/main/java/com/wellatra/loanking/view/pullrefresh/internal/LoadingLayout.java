/*
 * Builds a pull-to-refresh header or footer in code: a horizontal row holding a 28dp image and
 * 13sp grey text, placed inside this frame. The public final state methods (pullToRefresh,
 * releaseToRefresh, refreshing, reset) each set the prompt text for header or footer, start or
 * stop the image's frame animation, and then call the matching abstract *Impl hook so a subclass
 * can add its own motion. The constructor loads the subclass's default drawable and calls reset.
 * Subclass hooks therefore run inside the super constructor, before the subclass's own field
 * initialisers have run.
 */
package com.wellatra.loanking.view.pullrefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.loanking.view.pullrefresh.PullToRefreshBase;

/**
 * The default header or footer of a PullToRefreshBase: an image and a text line, built in code.
 * Subclasses animate them through the *Impl hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView mHeaderImage;
    protected final TextView mHeaderText;
    protected boolean mIsFootLayout;
    private final LinearLayout mInnerLayout;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        // Only PULL_FROM_END makes this a footer; any other mode gets the header texts and bottom
        // gravity.
        mIsFootLayout = mode == PullToRefreshBase.Mode.PULL_FROM_END;
        // Sizes below are in dp and are turned into pixels with this factor, truncated by the int
        // cast; at density 3 the padding is 36px and the image is 84px square.
        float density = context.getResources().getDisplayMetrics().density;

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mInnerLayout.setPadding(padding, padding, padding, padding);

        mHeaderImage = new ImageView(context);
        int imageSize = (int) (28 * density);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(imageSize, imageSize));

        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(13);
        mHeaderText.setTextColor(0xFF999999);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        mInnerLayout.addView(mHeaderText, textParams);

        // When the frame is taller than the row, a footer keeps the row at its top edge and a
        // header keeps it at its bottom edge.
        addView(mInnerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

        // This calls the subclass's getDefaultDrawableResId and onLoadingDrawableSet, then reset
        // calls resetImpl, all before the subclass constructor body runs.
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    /**
     * scaleOfLayout is the pulled distance over the content size.
     */
    public final void onPull(float scaleOfLayout) {
        // Each pull event either starts or stops the frames, depending on the subclass, so a
        // running animation is stopped here when isShowAnimWhenPull is false.
        setFrameAnimation(isShowAnimWhenPull());
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mIsFootLayout ? "上拉加载更多" : "下拉刷新");
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mIsFootLayout ? "松开加载更多" : "松开刷新");
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mIsFootLayout ? "正在加载..." : "正在刷新...");
        // While refreshing, the frames always run, whatever isShowAnimWhenPull says.
        setFrameAnimation(true);
        refreshingImpl();
    }

    public final void reset() {
        // Reset shows the same prompt as pullToRefresh and always stops the frames.
        mHeaderText.setText(mIsFootLayout ? "上拉加载更多" : "下拉刷新");
        setFrameAnimation(false);
        resetImpl();
    }

    private void setFrameAnimation(boolean run) {
        // Any drawable that is not an AnimationDrawable, including none, is left alone.
        if (mHeaderImage.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) mHeaderImage.getDrawable();
            // The isRunning checks make repeated calls no-ops, so onPull firing on every move does
            // not restart the animation from its first frame.
            if (run && !animation.isRunning()) {
                animation.start();
            } else if (!run && animation.isRunning()) {
                animation.stop();
            }
        }
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    /**
     * Whether the loading frames play while the user pulls, not only while refreshing.
     */
    public abstract boolean isShowAnimWhenPull();
}
