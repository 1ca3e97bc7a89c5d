package com.ixvatro.onvif.OnvifView;

import static com.ixvatro.onvif.OnvifView.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.ixvatro.onvif.onvifcamera.OnvifDevice;
import com.ixvatro.onvif.onvifcamera.OnvifResponse;

import standin.OnvifCamera;
import standin.VendorServer;

// ONVIF devices, against the camera stand-in of stubs/ (user admin, password admin123, Hikvision, 2 profiles)
@RunWith(RobolectricTestRunner.class)
public class OnvifTest {
    OnvifCamera camera;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        camera = OnvifCamera.start("port=0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        camera.stop();
    }

    void fillForm(String ip, String password) {
        type(R.id.tf_device_name, "Door");
        type(R.id.tf_ip, ip);
        type(R.id.tf_http_port, "" + camera.port());
        type(R.id.tf_rtsp_port, "554");
        type(R.id.tf_username, "admin");
        type(R.id.tf_password, password);
    }

    // the ONVIF form as a user fills it: a camera of the manufacturer at that place in the list (1 = Hikvision)
    void addOnvifCamera(String ip, String password, int manufacturer) throws Exception {
        openAdd(activity, 0);
        click(R.id.cb_ip);
        select(R.id.spn_manu, manufacturer);
        fillForm(ip, password);
        click(R.id.btn_add);
        waitFor(() -> rows(activity) == 1 || title().equals("Add failed"));
    }

    String link() {
        return activity.arrayDeviceOnvif.get(0).getOnvifLink();
    }

    Stream play() throws Exception {
        row(activity, 0).findViewById(R.id.img_start_play).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || title().equals("Connect failed"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) return null;
        Stream stream = Robolectric.buildActivity(Stream.class, started).setup().get();
        idle(500);
        return stream;
    }

    @Test
    public void addOnvifCameraSavesItsStreamLink() throws Exception {
        addOnvifCamera("127.0.0.1", "admin123", 1);
        assertEquals("rtsp://admin:admin123@127.0.0.1:554/Streaming/Channels/101", link());
        View row = row(activity, 0);
        assertEquals("Door", ((TextView) row.findViewById(R.id.tv_deviceName)).getText().toString());
        assertEquals("Channels: 1 ch", ((TextView) row.findViewById(R.id.tv_manufacturer)).getText().toString());
        assertEquals(R.drawable.logo_hikvision, shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.img_auto).getVisibility());
    }

    @Test
    public void onvifFormErrorsAndFailures() throws Exception {
        openAdd(activity, 0);
        fillForm("127.0.0.1", "");
        click(R.id.btn_add);
        assertTrue(shown(R.id.tv_input_err));
        assertEquals("Please fill in all the fields", ((TextView) find(R.id.tv_input_err)).getText().toString());

        // wrong password: the camera answers NotAuthorized, the app offers to try again
        type(R.id.tf_password, "wr@ng:1/");
        click(R.id.btn_add);
        waitFor(() -> title().equals("Add failed"));
        assertEquals("Try again", ((TextView) find(R.id.btn_ok)).getText().toString());
        camera.set("password", "wr@ng:1/");   // the camera's password is now the one typed
        click(R.id.btn_ok);
        waitFor(() -> rows(activity) == 1);
        assertEquals("rtsp://admin:wr%40ng%3A1%2F@127.0.0.1:554/Streaming/Channels/101", link());
    }

    @Test
    public void cameraWithoutProfilesOffersAutoRtspFilledIn() throws Exception {
        camera.set("profiles", "0");
        addOnvifCamera("127.0.0.1", "admin123", 1);
        assertEquals(0, rows(activity));
        assertEquals("Add failed", title());
        assertEquals("Auto RTSP", ((TextView) find(R.id.btn_ok)).getText().toString());
        click(R.id.btn_ok);
        assertEquals("127.0.0.1", field(R.id.tf_ip));
        assertEquals("" + camera.port(), field(R.id.tf_http_port));
        assertEquals("admin123", field(R.id.tf_password));
        assertNotNull(find(R.id.btn_generate));
    }

    @Test
    public void autoRtspGeneratesLinksThenAddsTheCheckedDevice() throws Exception {
        openAdd(activity, 2);
        click(R.id.btn_generate);
        assertTrue(shown(R.id.tv_input_err));
        assertEquals("Some fields are empty", ShadowToast.getTextOfLatestToast());

        fillForm("127.0.0.1", "admin123");
        select(R.id.spn_manu, 1);   // Dahua
        idle(10);
        select(R.id.spn_type, 2);   // Type 3
        click(R.id.btn_generate);
        assertEquals("Main stream:\nrtsp://admin:admin123@127.0.0.1:554/cam/realmonitor?channel=1&subtype=0&unicast=true&proto=Onvif"
                        + "\n\nSub stream:\nrtsp://admin:admin123@127.0.0.1:554/cam/realmonitor?channel=1&subtype=1&unicast=true&proto=Onvif",
                ((TextView) find(R.id.tv_result_generate)).getText().toString());
        assertTrue(shown(R.id.LN_genrerateRessult));

        click(R.id.btn_add);
        waitFor(() -> rows(activity) == 1);
        assertEquals(9999, activity.arrayDeviceOnvif.get(0).getDevice_status());
        View row = row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_auto).getVisibility());
        row.findViewById(R.id.img_option).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.LN_edit).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.LN_delete).getVisibility());
    }

    @Test
    public void autoRtspLinkTemplatesOfEachManufacturer() {
        openAdd(activity, 2);
        fillForm("10.1.1.9", "p@w");
        String[][] cases = {   // manufacturer, type, main link path, sub link path
                {"0", "0", "/Streaming/Unicast/channels/101", "/Streaming/Unicast/channels/102"},
                {"0", "1", "/Streaming/Channels/101", "/Streaming/Channels/102"},
                {"2", "0", "/cam/realmonitor?channel=1&subtype=0", "/cam/realmonitor?channel=1&subtype=1"},
                {"3", "0", "/media/video1", "/media/video2"},
                {"3", "1", "/unicast/c1/s1/live", "/unicast/c1/s2/live"}};
        for (String[] c : cases) {
            click(R.id.RL_moreShow);
            select(R.id.spn_manu, Integer.parseInt(c[0]));
            idle(10);
            select(R.id.spn_type, Integer.parseInt(c[1]));
            click(R.id.btn_generate);
            String base = "rtsp://admin:p%40w@10.1.1.9:554";
            assertEquals("Main stream:\n" + base + c[2] + "\n\nSub stream:\n" + base + c[3],
                    ((TextView) find(R.id.tv_result_generate)).getText().toString());
        }
    }

    @Test
    public void editOnvifDeviceRewritesItsLinkAndPlayUsesIt() throws Exception {
        camera.set("password", "pass123");
        addOnvifCamera("localhost", "pass123", 1);
        row(activity, 0).findViewById(R.id.LN_edit).performClick();
        assertEquals("********", field(R.id.tf_password));
        type(R.id.tf_ip, "127.0.0.1");
        type(R.id.tf_rtsp_port, "8554");
        click(R.id.btn_add);
        assertEquals("rtsp://admin:pass123@127.0.0.1:8554/Streaming/Channels/101", link());
        played();
        play();
        assertEquals(List.of("rtsp://admin:pass123@127.0.0.1:8554/Streaming/Channels/102"), played());

        row(activity, 0).findViewById(R.id.LN_edit).performClick();
        type(R.id.tf_username, "viewer");
        type(R.id.tf_password, "s@cret");
        click(R.id.btn_add);
        assertEquals("rtsp://viewer:s%40cret@127.0.0.1:8554/Streaming/Channels/101", link());
    }

    @Test
    public void playLogsInThenStreamsAndReports() throws Exception {
        addOnvifCamera("127.0.0.1", "admin123", 1);
        played();
        Stream stream = play();
        assertEquals(List.of("rtsp://admin:admin123@127.0.0.1:554/Streaming/Channels/102"), played());
        assertEquals(View.VISIBLE, stream.findViewById(R.id.RL_report).getVisibility());

        stream.findViewById(R.id.RL_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent mail = shadowOf(stream).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The device does not play.\nManufacturer: Hikvision\nType: IPC\nChannels: 1"
                        + "\nLink: rtsp://admin:admin123@127.0.0.1:554/Streaming/Channels/101\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        camera.set("password", "changed");
        assertNull(play());
        assertEquals("Connect failed", title());
    }

    @Test
    public void streamLinkThatIsNoUriIsAFailedAnswer() throws Exception {
        camera.set("rtspPath", "/live stream");
        OnvifDevice device = new OnvifDevice("127.0.0.1:" + camera.port(), "admin", "admin123");
        List<OnvifResponse> answers = new ArrayList<>();
        device.setListener(answers::add);
        device.getServices();
        waitFor(() -> answers.size() == 1);
        device.getProfiles();
        waitFor(() -> answers.size() == 2);
        device.getStreamURI();
        waitFor(() -> answers.size() == 3);
        assertEquals(List.of(true, true, false), answers.stream().map(OnvifResponse::getSuccess).collect(Collectors.toList()));
    }

    // Stream's links for each manufacturer's recorders, and the paging over their channels
    static Stream openStream(int type, int channels, String manufacturer, String link) {
        Bundle b = new Bundle();
        b.putInt("device_type", type);
        b.putInt("device_chanel", channels);
        b.putString("device_linkRTSP", link);
        b.putString("device_manufacturer", manufacturer);
        played();
        Stream stream = Robolectric.buildActivity(Stream.class, new Intent().putExtras(b)).setup().get();
        idle(500);
        return stream;
    }

    @Test
    public void streamDerivesEachChannelsLinks() {
        String[][] cases = {   // manufacturer, link, sub link of channel 2, main link of channel 2
                {"Hikvision", "rtsp://h/Streaming/Channels/101", "rtsp://h/Streaming/Channels/202", "rtsp://h/Streaming/Channels/201"},
                {"Dahua", "rtsp://d/cam/realmonitor?channel=1&subtype=0", "rtsp://d/cam/realmonitor?channel=2&subtype=1",
                        "rtsp://d/cam/realmonitor?channel=2&subtype=0"},
                {"UNV", "rtsp://u/unicast/c1/s1/live", "rtsp://u/unicast/c2/s2/live", "rtsp://u/unicast/c2/s1/live"}};
        for (String[] c : cases) {
            Stream stream = openStream(1, 8, c[0], c[1]);
            List<String> sub = played();
            assertEquals(4, sub.size());
            assertEquals(c[2], sub.get(1));
            stream.findViewById(R.id.btn_main_stream).performClick();
            idle(300);
            assertEquals(c[3], played().get(1));
        }
        openStream(0, 1, "Other...", "rtsp://o/onvif1");
        assertEquals(List.of("rtsp://o/onvif2"), played());
        Stream other = openStream(1, 16, "Other...", "rtsp://o/cam?channel=1&subtype=0");
        for (int page = 2; page <= 3; page++) {
            other.findViewById(R.id.img_next).performClick();
            idle(300);
        }
        assertEquals("rtsp://o/cam?channel=10&subtype=1", played().get(9));
    }

    @Test
    public void recorderPagesFourChannelsAtATime() {
        Stream stream = openStream(1, 8, "Dahua", "rtsp://d/cam/realmonitor?channel=1&subtype=0");
        played();
        stream.findViewById(R.id.img_next).performClick();
        idle(300);
        assertEquals("rtsp://d/cam/realmonitor?channel=5&subtype=1", played().get(0));
        assertEquals("Channel 5 - 8 / 8", ((TextView) stream.findViewById(R.id.tv_chanel_info)).getText().toString());
        stream.findViewById(R.id.img_next).performClick();
        assertEquals("No more channels", ShadowToast.getTextOfLatestToast());
        stream.findViewById(R.id.img_back_1).performClick();
        idle(300);
        assertEquals("rtsp://d/cam/realmonitor?channel=1&subtype=1", played().get(0));
        ShadowToast.reset();
        stream.findViewById(R.id.img_back_1).performClick();
        assertEquals("No more channels", ShadowToast.getTextOfLatestToast());

        // the next page has two channels: all four players of the page left are stopped
        stream = openStream(1, 6, "Dahua", "rtsp://d/cam/realmonitor?channel=1&subtype=0");
        stream.findViewById(R.id.img_next).performClick();
        idle(300);
        assertEquals(4, ShadowLog.getLogsForTag("VlcVideoLibrary").stream().filter(log -> log.msg.equals("stop")).count());
    }

    @Test
    public void addedDevicesAreReportedToTheSupportList() throws Exception {
        VendorServer vendor = VendorServer.start();
        try {
            addOnvifCamera("127.0.0.1", "admin123", 1);
            openAdd(activity, 2);
            fillForm("127.0.0.1", "admin123");
            select(R.id.spn_device, 1);   // NVR/ XVR
            idle(10);
            select(R.id.spn_manu, 1);     // Dahua
            idle(10);
            click(R.id.btn_generate);
            click(R.id.btn_add);
            waitFor(() -> rows(activity) == 2);
            waitFor(() -> {
                try {
                    return vendor("/api/c_get_count_total_device?type_search=0").equals("[{\"number_device\":12}]");
                } catch (java.io.IOException e) {
                    return false;
                }
            });

            ListDeviceSupport list = Robolectric.buildActivity(ListDeviceSupport.class).setup().get();
            android.widget.ListView rows = list.findViewById(R.id.lv_list_device);
            waitFor(() -> rows.getAdapter() != null);
            String[] expected = {"DS-2CD2043 Hikvision - IP Camera - Onvif", "DS-2CD2043 Dahua - NVR/ XVR - Auto RTSP"};
            for (int n = 0; n < 2; n++) {
                View row = rows.getAdapter().getView(10 + n, null, rows);
                assertEquals(expected[n], ((TextView) row.findViewById(R.id.tv_Model)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_Manufacturer)).getText());
            }
        } finally {
            vendor.stop();
        }
    }
}
