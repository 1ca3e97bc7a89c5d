/*
 * Callbacks that DoubleClick fires with the clicked view once its interval ends.
 */
package com.ixvatro.onvif.OnvifView.Controller;

import android.view.View;

public interface DoubleClickListener {
    void onSingleClick(View v);

    void onDoubleClick(View v);

}
