package com.zentero.framework.ui;

import android.view.View;

public abstract class ClickAction implements View.OnClickListener {

    /**
     * The minimal interval of two continuous clicks, in milliseconds.
     */
    private static final int DELTA_TIME_INTERVAL = 500;

    /**
     * The last clicked time.
     */
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > DELTA_TIME_INTERVAL) {
            lastClickTime = currentTime;
            onDebouncedClick();
        }
    }

    /**
     * Called for a click that passes the debounce interval.
     */
    public abstract void onDebouncedClick();

}
