/*
 * Drives a pull-to-refresh header or footer. As the user pulls, the header image is scaled up and
 * the header text fades in, capped at full size. When refreshing starts, the text fades out. The
 * footer, chosen by mode in the constructor, skips both effects.
 */
package com.wellatra.loanking.view.pullrefresh.internal;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.wellatra.loanking.R;
import com.wellatra.loanking.view.pullrefresh.PullToRefreshBase;

/**
 * 用于播放序列帧的loading
 */
public class FrameLoadingLayout extends LoadingLayout {

    public FrameLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                              TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Only PULL_FROM_END makes this a footer, which suppresses the header-only scaling and
        // fading below.
        mIsFootLayout = mode == PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        if (!mIsFootLayout) {
            // Capping at 1 stops overpulling from enlarging the image. A value of 0.4 gives 40%
            // size and 0.4 text alpha, while 1.7 clamps to 1.
            float scale = Math.min(1f, scaleOfLayout);
            // Once the image reaches the clamped value, repeated pull events skip the redundant
            // setters.
            if (mHeaderImage.getScaleX() != scale) {
                //大小缩放
                mHeaderImage.setScaleX(scale);
                mHeaderImage.setScaleY(scale);
                //透明度变化
                mHeaderText.setAlpha(scale);
            }
        }
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {
        if (!mIsFootLayout && null != mHeaderText) {
            // Fades the text from fully opaque to transparent over 500 ms.
            ObjectAnimator.ofFloat(mHeaderText, "alpha", 1.0f, 0.0f).setDuration(500).start();
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
    }

    @Override
    protected int getDefaultDrawableResId() {
        // 默认的loading drawable资源
        return R.drawable.loading;
    }

    @Override
    public boolean isShowAnimWhenPull() {
        return false;
    }
}
