package com.ixvatro.onvif.OnvifView;

import static com.ixvatro.onvif.OnvifView.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixvatro.onvif.OnvifView.Device.AdapterDeviceOnvif;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsNoDeviceViewThatOpensTheAddDialog() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_No_Device).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_deviceOnvif).getVisibility());

        activity.findViewById(R.id.RL_No_Device).performClick();
        assertNotNull(find(R.id.btn_next));
    }

    @Test
    public void deviceListTakesAnAdapterWithNoDevices() {
        ListView list = activity.findViewById(R.id.lv_deviceOnvif);
        list.setAdapter(new AdapterDeviceOnvif(activity, new ArrayList<>(), activity));
        assertEquals(0, list.getCount());
    }

    @Test
    public void addRtspDeviceListsItWithItsChannels() {
        addRtsp(activity, "Gate", "rtsp://a/main1", "rtsp://a/sub1", "rtsp://a/main2", "rtsp://a/sub2");

        assertEquals(1, rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.RL_No_Device).getVisibility());
        assertEquals("Gate", text(row(activity, 0), R.id.tv_deviceName));
        assertEquals("Channels: 2 ch", text(row(activity, 0), R.id.tv_manufacturer));
        // the saved device survives a restart
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, rows(again));
    }

    @Test
    public void channelCountShowsTheRightRows() {
        openAdd(activity, 1);
        assertFalse(shown(R.id.LN_RTSP_2));
        select(R.id.spn_rtsp_chanel, 2);
        click(R.id.btn_get_number_chanel);
        assertTrue(shown(R.id.LN_RTSP_2) && shown(R.id.LN_RTSP_3));
        assertFalse(shown(R.id.LN_RTSP_4));
        select(R.id.spn_rtsp_chanel, 3);
        click(R.id.btn_get_number_chanel);
        assertTrue(shown(R.id.LN_RTSP_4));
        select(R.id.spn_rtsp_chanel, 0);
        click(R.id.btn_get_number_chanel);
        assertFalse(shown(R.id.LN_RTSP_2) || shown(R.id.LN_RTSP_3) || shown(R.id.LN_RTSP_4));
    }

    @Test
    public void rtspFormRejectsEmptyNameOrLinks() {
        // one channel, sub link empty: that channel's error, nothing saved
        addRtsp(activity, "Gate", "rtsp://a/main1", "");
        assertTrue(shown(R.id.tv_err_1));
        assertFalse(shown(R.id.tv_err_name));
        // name empty, links given
        type(R.id.tf_rtsp_1_sub, "rtsp://a/sub1");
        type(R.id.tf_device_rtsp_name, "");
        click(R.id.btn_add_device_rtsp);
        assertTrue(shown(R.id.tv_err_name));
        assertFalse(shown(R.id.tv_err_1));
        // four channels: only the channels with an empty link show their error
        select(R.id.spn_rtsp_chanel, 3);
        click(R.id.btn_get_number_chanel);
        type(R.id.tf_device_rtsp_name, "Gate");
        type(R.id.tf_rtsp_2_main, "rtsp://a/main2");
        type(R.id.tf_rtsp_2_sub, "rtsp://a/sub2");
        type(R.id.tf_rtsp_4_main, "rtsp://a/main4");
        click(R.id.btn_add_device_rtsp);
        assertFalse(shown(R.id.tv_err_1) || shown(R.id.tv_err_2));
        assertTrue(shown(R.id.tv_err_3) && shown(R.id.tv_err_4));
        assertEquals(0, rows(activity));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void editRtspDeviceIsFilledAndSavesTheNewNameAndLinks() {
        addRtsp(activity, "Gate", "rtsp://a/main1", "rtsp://a/sub1");
        row(activity, 0).findViewById(R.id.LN_edit).performClick();
        assertEquals("Gate", field(R.id.tf_device_rtsp_name));
        assertEquals("rtsp://a/main1", field(R.id.tf_rtsp_1_main));
        assertEquals("rtsp://a/sub1", field(R.id.tf_rtsp_1_sub));

        type(R.id.tf_device_rtsp_name, "Garden");
        select(R.id.spn_rtsp_chanel, 1);
        click(R.id.btn_get_number_chanel);
        click(R.id.btn_add_device_rtsp);
        assertTrue(shown(R.id.tv_err_2));   // the new channel's links are still empty
        type(R.id.tf_rtsp_2_main, "rtsp://a/main2");
        type(R.id.tf_rtsp_2_sub, "rtsp://a/sub2");
        click(R.id.btn_add_device_rtsp);

        assertEquals("Garden", text(row(activity, 0), R.id.tv_deviceName));
        assertEquals("Channels: 2 ch", text(row(activity, 0), R.id.tv_manufacturer));
        row(activity, 0).findViewById(R.id.LN_edit).performClick();
        assertEquals("rtsp://a/sub2", field(R.id.tf_rtsp_2_sub));
    }

    @Test
    public void deleteAsksFirstAndOnlyAgreeDeletes() {
        addRtsp(activity, "Gate", "rtsp://a/main1", "rtsp://a/sub1");
        row(activity, 0).findViewById(R.id.LN_delete).performClick();
        assertEquals("Delete device", ((TextView) find(R.id.tv_title)).getText().toString());
        click(R.id.btn_close);
        assertEquals(1, rows(activity));

        row(activity, 0).findViewById(R.id.LN_delete).performClick();
        click(R.id.btn_ok);
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RL_No_Device).getVisibility());
    }

    @Test
    public void homeMenuItemsStartWhatTheySay() {
        activity.findViewById(R.id.img_home).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        String[] expected = {ListDeviceSupport.class.getName(), About.class.getName(),
                "https://play.google.com/store/apps/developer?id=Example+Team", "https://vendor-site.example/chinh-sach-bao-mat-2/",
                Intent.ACTION_CHOOSER, "https://vendor-site.example/category/onvif-view-beta/"};
        for (int n = 0; n < menu.size(); n++) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(n));
            Intent started = shadowOf(activity).getNextStartedActivity();
            String what = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getData().toString() : started.getAction();
            assertEquals(expected[n], what);
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, mail.getAction());
                assertEquals("support@vendor-mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            }
        }
    }

    @Test
    public void aboutOpensFromTheMenuAndItsBackArrowClosesIt() {
        activity.findViewById(R.id.img_home).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.about));
        About about = Robolectric.buildActivity(About.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }
}
