package com.wellatra.loanking.utils;

import android.os.CountDownTimer;

/**
 * A countdown that ticks every countDownInterval ms until millisInFuture ms have passed; it may be
 * cancelled from its own onTick and started again.
 */
public abstract class CountDownTimerUtil extends CountDownTimer {

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
