package com.ixvatro.onvif.OnvifView;

import static com.ixvatro.onvif.OnvifView.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    Stream stream;
    void tap(int id) {
        stream.findViewById(id).performClick();
        idle(300);
    }

    String channelInfo() {
        return ((TextView) stream.findViewById(R.id.tv_chanel_info)).getText().toString();
    }

    @Before
    public void playRtspDeviceFromTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        addRtsp(main, "Yard", "rtsp://y/m1", "rtsp://y/s1", "rtsp://y/m2", "rtsp://y/s2",
                "rtsp://y/m3", "rtsp://y/s3", "rtsp://y/m4", "rtsp://y/s4");
        row(main, 0).findViewById(R.id.img_start_play).performClick();
        idle(300);
        stream = Robolectric.buildActivity(Stream.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(300);
    }

    @Test
    public void fourViewPlaysTheSubLinksAndMainSubSwitches() {
        assertEquals(List.of("rtsp://y/s1", "rtsp://y/s2", "rtsp://y/s3", "rtsp://y/s4"), played());
        assertEquals(View.VISIBLE, stream.findViewById(R.id.viewGroup_4).getVisibility());
        assertEquals(View.GONE, stream.findViewById(R.id.RL_report).getVisibility());
        assertEquals("Channel 1 - 4 / 4", channelInfo());

        tap(R.id.btn_main_stream);
        assertEquals(List.of("rtsp://y/m1", "rtsp://y/m2", "rtsp://y/m3", "rtsp://y/m4"), played());
        tap(R.id.btn_main_stream);   // already on main: nothing new
        assertEquals(List.of(), played());
        tap(R.id.btn_sub_stream);
        assertEquals(4, played().size());
    }

    @Test
    public void oneViewPagesThroughTheChannelsWithinBounds() {
        played();
        tap(R.id.btn_view_1);
        assertEquals(List.of("rtsp://y/s1"), played());
        assertEquals(View.VISIBLE, stream.findViewById(R.id.viewGroup_1).getVisibility());

        tap(R.id.img_back_1);
        assertEquals("No more channels", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), played());
        for (int n = 2; n <= 4; n++) {
            tap(R.id.img_next);
            assertEquals(List.of("rtsp://y/s" + n), played());
            assertEquals("Channel " + n + " / 4", channelInfo());
        }
        ShadowToast.reset();
        tap(R.id.img_next);
        assertEquals("No more channels", ShadowToast.getTextOfLatestToast());
        tap(R.id.img_back_1);
        assertEquals(List.of("rtsp://y/s3"), played());

        // a double click on the single view goes back to four views, where four channels are one page
        stream.findViewById(R.id.viewGroup_1).performClick();
        stream.findViewById(R.id.viewGroup_1).performClick();
        idle(500);
        assertEquals(4, played().size());
        ShadowToast.reset();
        tap(R.id.img_next);
        assertEquals("No more channels", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopPausePlayAndReload() {
        played();
        tap(R.id.img_stop);
        assertFalse(stream.isPlaying);
        assertEquals(View.GONE, stream.findViewById(R.id.SF_4_1).getVisibility());
        tap(R.id.img_reload);   // nothing plays: nothing to reload
        assertEquals(List.of(), played());
        tap(R.id.img_play);
        assertEquals(4, played().size());
        tap(R.id.img_play);
        assertEquals("The device is playing", ShadowToast.getTextOfLatestToast());
        tap(R.id.img_reload);
        assertEquals(4, played().size());
        tap(R.id.img_pause);
        assertFalse(stream.isPlaying);
        tap(R.id.img_play);
        assertEquals(4, played().size());
        assertTrue(stream.isPlaying);
    }
}
