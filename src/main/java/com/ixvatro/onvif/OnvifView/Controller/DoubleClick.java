/*
 * Turns raw clicks into single or double clicks: each click bumps a shared counter and schedules a
 * check after the interval. The check reports to the DoubleClickListener and then resets the
 * counter.
 */
package com.ixvatro.onvif.OnvifView.Controller;

import android.os.Handler;
import android.view.View;

public class DoubleClick implements View.OnClickListener {
    private final Handler mHandler = new Handler();
    private final DoubleClickListener doubleClickListener;
    private final long doubleClickInterval;
    private boolean isBusy = false;
    private int clicks;

    public DoubleClick(DoubleClickListener doubleClickListener, long doubleClickInterval) {
        this.doubleClickListener = doubleClickListener;
        this.doubleClickInterval = doubleClickInterval;
    }

    public DoubleClick(DoubleClickListener doubleClickListener) {
        this(doubleClickListener, 200);
    }

    @Override
    public void onClick(final View view) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        clicks++;

        // Clicks counted within the interval decide between a single and a double click
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first pending check to run decides and zeroes the counter. For example, two
                // clicks 100 ms apart with the 200 ms default give clicks 2, so one double click
                // is reported; the second click's check later sees 0 and does nothing.
                if (clicks >= 2) {
                    doubleClickListener.onDoubleClick(view);
                }
                if (clicks == 1) {
                    doubleClickListener.onSingleClick(view);
                }
                clicks = 0;
            }
        }, doubleClickInterval);
        isBusy = false;
    }
}
