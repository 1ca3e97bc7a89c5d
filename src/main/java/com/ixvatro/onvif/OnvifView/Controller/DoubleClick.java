package com.ixvatro.onvif.OnvifView.Controller;

import android.os.Handler;
import android.view.View;

public class DoubleClick implements View.OnClickListener {
    private final Handler mHandler = new Handler();
    private final DoubleClickListener doubleClickListener;
    private long DOUBLE_CLICK_INTERVAL;
    private boolean isBusy = false;
    private int clicks;

    public DoubleClick(DoubleClickListener doubleClickListener, long DOUBLE_CLICK_INTERVAL) {
        this.doubleClickListener = doubleClickListener;
        this.DOUBLE_CLICK_INTERVAL = DOUBLE_CLICK_INTERVAL;
    }

    public DoubleClick(DoubleClickListener doubleClickListener) {
        this(doubleClickListener, 200);
        this.DOUBLE_CLICK_INTERVAL = 200;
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
                if (clicks >= 2) {
                    doubleClickListener.onDoubleClick(view);
                }
                if (clicks == 1) {
                    doubleClickListener.onSingleClick(view);
                }
                clicks = 0;
            }
        }, DOUBLE_CLICK_INTERVAL);
        isBusy = false;
    }
}
