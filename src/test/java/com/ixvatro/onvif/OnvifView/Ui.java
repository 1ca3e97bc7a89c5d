package com.ixvatro.onvif.OnvifView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// Helpers for the tests: drive the app's views as a user would, and let its timers and threads run.
final class Ui {
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // results of background threads and Volley arrive through the main looper; the app's timers run meanwhile
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(10);
        }
    }

    static String title() {
        TextView title = find(R.id.tv_title);
        return title == null ? "" : title.getText().toString();
    }

    // a GET to the vendor and support server stand-in, as the app sends it
    static String vendor(String pathAndQuery) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:8090" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // the links the player stand-in was given since the last call
    static List<String> played() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VlcVideoLibrary"))
            if (item.msg.startsWith("play ")) urls.add(item.msg.substring(5));
        ShadowLog.clear();
        return urls;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(int id) {
        return dialog().findViewById(id);
    }

    static void click(int id) {
        find(id).performClick();
    }

    static void type(int id, String text) {
        ((TextInputLayout) find(id)).getEditText().setText(text);
    }

    static String field(int id) {
        return ((TextInputLayout) find(id)).getEditText().getText().toString();
    }

    static void select(int id, int position) {
        ((Spinner) find(id)).setSelection(position);
    }

    static boolean shown(int id) {
        return find(id).getVisibility() == View.VISIBLE;
    }

    // a row of the device list, bound to the activity as the list binds it
    static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_deviceOnvif);
        return list.getAdapter().getView(position, null, list);
    }

    static int rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.lv_deviceOnvif);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
    }

    // the add-type dialog, then the chosen form: 0 ONVIF, 1 RTSP, 2 Auto RTSP
    static void openAdd(MainActivity activity, int type) {
        activity.findViewById(R.id.btn_add_device).performClick();
        click(new int[]{R.id.img_onvif_select, R.id.img_rtsp_select, R.id.img_auto_select}[type]);
        click(R.id.btn_next);
    }

    static void addRtsp(MainActivity activity, String name, String... mainSubLinks) {
        openAdd(activity, 1);
        select(R.id.spn_rtsp_chanel, mainSubLinks.length / 2 - 1);
        click(R.id.btn_get_number_chanel);
        type(R.id.tf_device_rtsp_name, name);
        int[] fields = {R.id.tf_rtsp_1_main, R.id.tf_rtsp_1_sub, R.id.tf_rtsp_2_main, R.id.tf_rtsp_2_sub,
                R.id.tf_rtsp_3_main, R.id.tf_rtsp_3_sub, R.id.tf_rtsp_4_main, R.id.tf_rtsp_4_sub};
        for (int n = 0; n < mainSubLinks.length; n++) type(fields[n], mainSubLinks[n]);
        click(R.id.btn_add_device_rtsp);
    }
}
