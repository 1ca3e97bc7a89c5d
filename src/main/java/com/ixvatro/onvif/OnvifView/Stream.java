/*
 * Plays camera stream links in either one full surface or a page of four surfaces, with main and
 * sub links for up to 32 channels built from the launch extras. onCreate fills both link tables
 * with the "NULL" sentinel, reads the extras, lets saved state override the layout, page and
 * stream choice, and then schedules autoPlayStream on a short timer. Every playback change follows
 * the same order: stopPlayView for the current layout, then startViewGroup for the target layout
 * unless resuming from pause, then startPlayView after a 100 to 200 ms timer. Shared fields carry
 * state between buttons, swipes, tile taps and lifecycle callbacks: playingType, typeStream,
 * chanelStart, chanelStart_1, isPlaying, isPause and isLoading.
 */
package com.ixvatro.onvif.OnvifView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pedro.vlc.VlcListener;
import com.pedro.vlc.VlcVideoLibrary;
import com.ixvatro.onvif.OnvifView.Controller.DoubleClick;
import com.ixvatro.onvif.OnvifView.Controller.DoubleClickListener;

/**
 * Implements VlcListener so every VlcVideoLibrary created with this activity reports back through
 * onComplete and onError.
 */
public final class Stream extends AppCompatActivity implements VlcListener {



    /**
     * Views are looked up once in setupView. In each four-entry array, index n belongs to tile n
     * of the page, while the _1_1 views belong to the single full view.
     */
    ImageView img_back, btn_main_stream, btn_sub_stream, btn_view_4, IMG_1_1;
    ImageView[] IMG_4 = new ImageView[4];
    ProgressBar PR_1_1;
    ProgressBar[] PR_4 = new ProgressBar[4];
    RelativeLayout RL_report, viewGroup_1;
    LinearLayout viewGroup_4;
    /**
     * One player per tile plus one for the full view. startPlayView replaces these with new
     * instances whenever it starts a stream, and stopPlayView stops those that belong to the
     * layout it is given.
     */
    VlcVideoLibrary[] vlc_4 = new VlcVideoLibrary[4];
    VlcVideoLibrary vlc_1;
    SurfaceView SF_1_1;
    RelativeLayout[] RL_4 = new RelativeLayout[4];
    SurfaceView[] SF_4 = new SurfaceView[4];
    /**
     * Main and sub links are indexed by zero-based channel. generateURL sets all 32 slots to the
     * text "NULL", which startPlayView treats as "no stream", so only slots written from the
     * extras are ever played.
     */
    String[] URL_Main = new String[32], URL_Sub = new String[32];
    /**
     * isPlaying is set once any player starts and cleared by stopPlayView. isPause marks that
     * pause stopped the players but left the surfaces visible, so the next restart skips
     * startViewGroup and just clears the flag.
     */
    Boolean isPlaying = false, isPause = false;

    /**
     * playingType is 1 for the full view and 4 for the tile page. chanelStart is the zero-based
     * first channel of the page. typeStream is 0 for main and 1 for sub. numberChanel comes from
     * the extras.
     */
    int playingType = 4, chanelStart = 0, typeStream = 1, numberChanel = 1;
    /**
     * chanelStart_1 is the channel shown in the full view, and chanelChoise is the channel of the
     * last single-tapped tile. _deviceType stays -1 when there are no extras, which matches no
     * case in getLinkStreamAndPlay.
     */
    int chanelStart_1 = 0, chanelChoise = 0, _deviceType = -1;
    String _deviceManufacturer = "";
    Bundle bundle, savedState;
    /**
     * Bundle keys written by onSaveInstanceState and read back by getViewModeChangeScreen.
     */
    private static final String VIEW_TYPE = "view";
    private static final String CHANEL_START = "chanel_start";
    private static final String STREAM_MODE = "stream_mode";


    /**
     * Held in a field so the button listeners built in showNotify can dismiss the dialog once it
     * has been created.
     */
    AlertDialog dialogNotify;

    /**
     * True for four seconds after a stream starts. While it is set, the back icon and
     * onBackPressed refuse to finish the activity.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);
        // Keeps the display on while streams run; onDestroy removes the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupView();
        setupVLC();
        // Must run before getLinkStreamAndPlay. The tables start out holding nulls, and
        // startPlayView calls equals on every slot it visits, so any slot the extras don't write
        // needs the sentinel or that call would throw.
        generateURL();
        // Assigned before the extras are read because getViewModeChangeScreen, called from there,
        // reads this field to override the layout chosen for the device type.
        savedState = savedInstanceState;
        getLinkStreamAndPlay();
        // Created after playback is scheduled. dispatchTouchEvent checks for null, so touches that
        // arrive earlier are passed through unchanged.
        gestureDetector = new GestureDetector(this, new SwipeDetector());
        // Initial label only. Once a stream starts, updateChanelTitle replaces it with the current
        // channel or page range.
        if (numberChanel == 1) {
            tv_chanel_info.setText(getString(R.string.start_chn) + numberChanel);
        } else {
            tv_chanel_info.setText(getString(R.string.start_chn_4) + numberChanel);
        }




    }


    /**
     * Reads the device description from the extras and picks the starting layout. A single camera
     * (type 0) gets the full view; type 1 gets the tile page with links built per channel; type 2
     * takes eight ready-made links for four tiles. Any other type, or no extras at all, leaves
     * every slot "NULL" and schedules no playback.
     */
    private void getLinkStreamAndPlay() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            _deviceType = bundle.getInt("device_type", -1);
            // numberChanel bounds the per-channel loops in extractURLLink and the forward paging
            // in viewNextChanel; it defaults to 1.
            numberChanel = bundle.getInt("device_chanel", 1);
            _deviceManufacturer = bundle.getString("device_manufacturer", "");
            switch (_deviceType) {
                // IP camera
                case 0:
                    RL_report.setVisibility(View.VISIBLE);
                    playingType = 1;
                    // Called after the default layout is set, so a saved layout, page and stream
                    // from a recreated activity take precedence over it.
                    getViewModeChangeScreen();
                    extractURLLink(_deviceManufacturer);
                    startPlayOnAuto();
                    break;
                // nvr
                case 1:
                    RL_report.setVisibility(View.VISIBLE);
                    playingType = 4;
                    getViewModeChangeScreen();
                    extractURLLink(_deviceManufacturer);
                    startPlayOnAuto();
                    break;
                // four preset main/sub links passed in the extras
                case 2:
                    playingType = 4;
                    getViewModeChangeScreen();
                    // A missing key falls back to "NULL", so an absent link just leaves a
                    // placeholder image in that tile.
                    URL_Main[0] = bundle.getString("main_1", "NULL");
                    URL_Main[1] = bundle.getString("main_2", "NULL");
                    URL_Main[2] = bundle.getString("main_3", "NULL");
                    URL_Main[3] = bundle.getString("main_4", "NULL");
                    URL_Sub[0] = bundle.getString("sub_1", "NULL");
                    URL_Sub[1] = bundle.getString("sub_2", "NULL");
                    URL_Sub[2] = bundle.getString("sub_3", "NULL");
                    URL_Sub[3] = bundle.getString("sub_4", "NULL");
                    startPlayOnAuto();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restores the three values written by onSaveInstanceState. On a fresh launch savedState is
     * null and the values set by the device type are kept.
     */
    private void getViewModeChangeScreen() {

        if (savedState != null) {
            chanelStart = savedState.getInt(CHANEL_START, 0);
            playingType = savedState.getInt(VIEW_TYPE, 4);
            typeStream = savedState.getInt(STREAM_MODE, 1);
        }
    }

    /**
     * Builds main and sub links from the single link in the extras by plain text substitution,
     * choosing the rules by the manufacturer label. For a single camera only slot 0 is filled;
     * otherwise slots 0 to numberChanel-1 are filled by rewriting the channel-one parts of the
     * link. A label that matches no case writes nothing, so every slot keeps "NULL".
     * String.replace changes every occurrence and returns the text unchanged when the pattern is
     * absent, so each chained step only affects links that contain it.
     */
    private void extractURLLink(String manufacturer) {
        switch (manufacturer) {
            case "Hikvision":
                if (_deviceType == 0) {
                    URL_Main[0] = bundle.getString("device_linkRTSP", "NULL");
                    URL_Sub[0] = URL_Main[0].replace("/101", "/102").replace("stream=0", "stream=1");
                } else {
                    String linkStream = bundle.getString("device_linkRTSP", "NULL");
                    for (int n = 0; n < numberChanel; n++) {
                        // Channel n+1 is written into both a path segment and a query value. For n
                        // = 2, "/101" becomes "/301" and "channel=1" becomes "channel=3". The sub
                        // link uses the same rewrite ending in "02", giving "/302", and also flips
                        // "subtype=0" to "subtype=1".
                        URL_Main[n] = linkStream.replace("/101", "/" + (n + 1) + "01").replace("channel=1", "channel=" + (n + 1));
                        URL_Sub[n] = linkStream.replace("/101", "/" + (n + 1) + "02").replace("channel=1", "channel=" + (n + 1)).replace("subtype=0", "subtype=1");
                    }
                }
                break;

            case "UNV":
                if (_deviceType == 0) {
                    URL_Main[0] = bundle.getString("device_linkRTSP", "NULL");
                    URL_Sub[0] = URL_Main[0].replace("/video1", "/video2").replace("/s1/", "/s2/").replace("/videoMain", "/videoSub").replace("/11", "/12");
                } else {
                    String linkStream = bundle.getString("device_linkRTSP", "NULL");
                    for (int n = 0; n < numberChanel; n++) {
                        // The sub link is derived from the already rewritten main link, so it
                        // keeps the channel number. For n = 1, "/c1/" becomes "/c2/" in both
                        // links, and the sub link also turns "/s1/" into "/s2/".
                        URL_Main[n] = linkStream.replace("/c1/", "/c" + (n + 1) + "/").replace("channel=1", "channel=" + (n + 1));
                        URL_Sub[n] = URL_Main[n].replace("/s1/", "/s2/").replace("subtype=0", "subtype=1").replace("/videoMain", "/videoSub");
                    }
                }
                break;

            case "KBVision":
            case "Dahua":
                if (_deviceType == 0) {
                    URL_Main[0] = bundle.getString("device_linkRTSP", "NULL");
                    URL_Sub[0] = URL_Main[0].replace("subtype=0", "subtype=1");
                } else {
                    String linkStream = bundle.getString("device_linkRTSP", "NULL");
                    for (int n = 0; n < numberChanel; n++) {
                        // For n = 3, "channel=1" becomes "channel=4". The sub link then only flips
                        // "subtype=0" to "subtype=1".
                        URL_Main[n] = linkStream.replace("channel=1", "channel=" + (n + 1));
                        URL_Sub[n] = URL_Main[n].replace("subtype=0", "subtype=1");
                    }
                }
                break;

            case "Xiongmai":
            case "AXIS":
            case "Hanwha":
            case "Huvirion":
            case "Other...":
                if (_deviceType == 0) {
                    URL_Main[0] = bundle.getString("device_linkRTSP", "NULL");
                    // Applies a chain of main-to-sub patterns in turn; each step changes only
                    // links that contain that exact text.
                    URL_Sub[0] = URL_Main[0].replace("/ch0", "/ch1").replace("/101", "/102").replace("/stream=0", "/stream=1");
                    URL_Sub[0] = URL_Sub[0].replace("/subtype=0", "/subtype=1");
                    URL_Sub[0] = URL_Sub[0].replace("/onvif1", "/onvif2");
                    URL_Sub[0] = URL_Sub[0].replace("/video1", "/video2").replace("/s1/", "/s2/").replace("subtype=0", "subtype=1").replace("/videoMain", "/videoSub");
                    URL_Sub[0] = URL_Sub[0].replace("/av0_0", "/av0_1");
                    // replace acts on every "/0" in the whole string, not only on a trailing
                    // segment.
                    URL_Sub[0] = URL_Sub[0].replace("/0", "/1");
                    URL_Sub[0] = URL_Sub[0].replace("/stream1", "/stream2");
                } else {
                    String linkStream = bundle.getString("device_linkRTSP", "NULL");
                    for (int n = 0; n < numberChanel; n++) {
                        // The channel rewrite happens first and the sub link is built from its
                        // result. For n = 0, the main link keeps "/101" and the sub link gets
                        // "/102". For n = 1, the main link gets "/201", and the later "/101" to
                        // "/102" step no longer matches.
                        URL_Main[n] = linkStream.replace("/c1/", "/c" + (n + 1) + "/").replace("channel=1", "channel=" + (n + 1));
                        URL_Main[n] = URL_Main[n].replace("/101", "/" + (n + 1) + "01");
                        URL_Sub[n] = URL_Main[n].replace("/ch0", "/ch1").replace("/101", "/102").replace("/stream=0", "/stream=1");
                        URL_Sub[n] = URL_Sub[n].replace("/subtype=0", "/subtype=1");
                        URL_Sub[n] = URL_Sub[n].replace("/onvif1", "/onvif2");
                        URL_Sub[n] = URL_Sub[n].replace("/video1", "/video2").replace("/s1/", "/s2/").replace("subtype=0", "subtype=1").replace("/videoMain", "/videoSub");
                        URL_Sub[n] = URL_Sub[n].replace("/av0_0", "/av0_1");
                        URL_Sub[n] = URL_Sub[n].replace("/0", "/1");
                        URL_Sub[n] = URL_Sub[n].replace("/stream1", "/stream2");
                    }
                }
                break;
        }


    }


    /**
     * Turns horizontal flings into channel paging. A fling that drifts more than
     * SWIPE_MAX_OFF_PATH pixels vertically is ignored. A rightward fling longer than
     * SWIPE_MIN_DISTANCE and faster than SWIPE_THRESHOLD_VELOCITY goes back; a matching leftward
     * fling goes forward.
     */
    public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffAbs = Math.abs(e1.getY() - e2.getY());
            float diff = e1.getX() - e2.getX();

            if (diffAbs > SWIPE_MAX_OFF_PATH) {
                return false;
            }

            // Example: a fling from x = 100 to x = 300 at 500 px/s with 40 px of vertical drift
            // covers 200 > 120 pixels rightward at 500 > 200 px/s, so it pages back.
            if (e2.getX() > e1.getX() && (e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                viewBackChanel();
                return true;
            } else if (e1.getX() > e2.getX() && diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                viewNextChanel();
                return true;
            }

            return false;
        }
    }

    /**
     * Distances are in pixels and speed in pixels per second, compared with raw MotionEvent
     * coordinates and the fling velocity.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;

    /**
     * Gives every touch to the detector before the child views see it, so swipes work over the
     * video surfaces and tiles. A recognised fling is consumed and not passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles only touches that no child view consumed, and routes them to the same detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Defers the first playback by 200 ms. CountDownTimer delivers onFinish on the thread that
     * created it, here the main thread, so the view calls made from it are permitted.
     */
    void startPlayOnAuto() {
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    autoPlayStream();
                }

            }.start();
    }

    /**
     * Restarts playback on the current layout. It stops whatever is playing, re-shows the layout
     * unless returning from pause, and 100 ms later starts the page at chanelStart or the full
     * view at chanelStart_1.
     */
    void autoPlayStream(){
            stopPlayView(playingType);
            if (!isPause) {
                startViewGroup(playingType);
            } else {
                isPause = false;
            }
            new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (playingType == 4) {
                        startPlayView(playingType, typeStream, chanelStart);
                    } else {
                        startPlayView(playingType, typeStream, chanelStart_1);
                    }
                }

            }.start();

    }

    /**
     * Sets every slot of both 32-entry tables to the "NULL" sentinel that startPlayView checks
     * before creating a player.
     */
    void generateURL() {
        for (int n = 0; n < URL_Main.length; n++) {
            URL_Main[n] = "NULL";
            URL_Sub[n] = "NULL";
        }
    }

    /**
     * Creates the initial full-view player. It must run after setupView because it needs SF_1_1,
     * and startPlayView replaces the player whenever a stream starts.
     */
    private void setupVLC() {
        vlc_1 = new VlcVideoLibrary(this, this, SF_1_1);
    }

    /**
     * Looks up all views, hides the progress spinners and every layout group, then wires the
     * listeners, which need all these fields set.
     */
    private void setupView() {
        img_back = findViewById(R.id.img_back);
        RL_report = findViewById(R.id.RL_report);

        // grouptype
        viewGroup_1 = findViewById(R.id.viewGroup_1);
        viewGroup_4 = findViewById(R.id.viewGroup_4);
        viewGroup_6 = findViewById(R.id.viewGroup_6);
        viewGroup_9 = findViewById(R.id.viewGroup_9);
        viewGroup_12 = findViewById(R.id.viewGroup_12);
        viewGroup_16 = findViewById(R.id.viewGroup_16);


        // change grouptype
        btn_view_4 = findViewById(R.id.btn_view_4);
        btn_view_6 = findViewById(R.id.btn_view_6);
        btn_view_9 = findViewById(R.id.btn_view_9);
        btn_view_12 = findViewById(R.id.btn_view_12);
        btn_view_16 = findViewById(R.id.btn_view_16);

        img_stop = findViewById(R.id.img_stop);
        img_play = findViewById(R.id.img_play);
        img_pause = findViewById(R.id.img_pause);
        img_next = findViewById(R.id.img_next);
        img_back_1 = findViewById(R.id.img_back_1);
        tv_chanel_info = findViewById(R.id.tv_chanel_info);
        btn_main_stream = findViewById(R.id.btn_main_stream);
        btn_sub_stream = findViewById(R.id.btn_sub_stream);
        img_reload = findViewById(R.id.img_reload);
        btn_view_1 = findViewById(R.id.btn_view_1);
        SF_1_1 = findViewById(R.id.SF_1_1);
        SF_4[0] = findViewById(R.id.SF_4_1);
        SF_4[1] = findViewById(R.id.SF_4_2);
        SF_4[2] = findViewById(R.id.SF_4_3);
        SF_4[3] = findViewById(R.id.SF_4_4);

        RL_4[0] = findViewById(R.id.RL_4_1);
        RL_4[1] = findViewById(R.id.RL_4_2);
        RL_4[2] = findViewById(R.id.RL_4_3);
        RL_4[3] = findViewById(R.id.RL_4_4);

        PR_1_1 = findViewById(R.id.PR_1_1);
        PR_4[0] = findViewById(R.id.PR_4_1);
        PR_4[1] = findViewById(R.id.PR_4_2);
        PR_4[2] = findViewById(R.id.PR_4_3);
        PR_4[3] = findViewById(R.id.PR_4_4);
        PR_1_1.setVisibility(View.GONE);
        PR_4[0].setVisibility(View.GONE);
        PR_4[1].setVisibility(View.GONE);
        PR_4[2].setVisibility(View.GONE);
        PR_4[3].setVisibility(View.GONE);

        IMG_1_1 = findViewById(R.id.IMG_1_1);
        IMG_4[0] = findViewById(R.id.IMG_4_1);
        IMG_4[1] = findViewById(R.id.IMG_4_2);
        IMG_4[2] = findViewById(R.id.IMG_4_3);
        IMG_4[3] = findViewById(R.id.IMG_4_4);

        // Every layout starts hidden; startViewGroup later shows the one in use.
        viewGroup_1.setVisibility(View.GONE);
        viewGroup_4.setVisibility(View.GONE);
        viewGroup_6.setVisibility(View.GONE);
        viewGroup_9.setVisibility(View.GONE);
        viewGroup_12.setVisibility(View.GONE);
        viewGroup_16.setVisibility(View.GONE);
        setOnclick();
    }

    /**
     * Wires the controls. Most playback buttons repeat autoPlayStream's stop, show and start
     * sequence with a 200 ms delay. The transport icons show a pressed image for 60 ms before
     * acting.
     */
    private void setOnclick() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is blocked during the four seconds after a stream starts, the same rule
                // onBackPressed applies.
                if (!isLoading) {
                    finish();
                } else {
                    Toast.makeText(Stream.this, getString(R.string.loading_video), Toast.LENGTH_SHORT).show();
                }
            }
        });

        RL_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotify(getString(R.string.feedback), getString(R.string.feedback_mess));
            }
        });

        img_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_stop.setImageResource(R.drawable.ic_stop_s);
                // Stop ends playback and swaps the surfaces for placeholder images. It also clears
                // isPause, so a later play re-shows the layout.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        img_stop.setImageResource(R.drawable.ic_stop);
                        if (isPlaying) {
                            stopPlayView(playingType);
                        }
                        hideSF(playingType);
                        isPause = false;
                    }
                }, 60);

            }
        });

        // Pause stops the players but leaves the surfaces shown. isPause tells the next restart to
        // skip startViewGroup once.
        img_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_pause.setImageResource(R.drawable.ic_pause_s);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        img_pause.setImageResource(R.drawable.ic_pause);
                        if (isPlaying) {
                            stopPlayView(playingType);
                            isPause = true;
                        }
                    }
                }, 60);
            }
        });

        // Play only shows a toast when something is already playing. Otherwise it reruns the
        // restart sequence with the current layout, page and stream.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_play.setImageResource(R.drawable.ic_play_s);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        img_play.setImageResource(R.drawable.ic_play);
                        if (isPlaying) {
                            Toast.makeText(Stream.this, getString(R.string.device_playing), Toast.LENGTH_SHORT).show();
                        } else {
                            stopPlayView(playingType);
                            if (!isPause) {
                                startViewGroup(playingType);
                            } else {
                                isPause = false;
                            }
                            new CountDownTimer(200, 200) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (playingType == 4) {
                                        startPlayView(playingType, typeStream, chanelStart);
                                    } else {
                                        startPlayView(playingType, typeStream, chanelStart_1);
                                    }
                                }

                            }.start();
                        }

                    }
                }, 60);
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewNextChanel();

            }
        });

        img_back_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewBackChanel();
            }
        });

        // Reload acts only while playing and restarts the same channels. Its layout test is
        // written the other way round from the other handlers but picks the same channel index for
        // layouts 1 and 4.
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    return;
                }
                stopPlayView(playingType);
                if (!isPause) {
                    startViewGroup(playingType);
                } else {
                    isPause = false;
                }
                new CountDownTimer(200, 200) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (playingType == 1) {
                            startPlayView(playingType, typeStream, chanelStart_1);
                        } else {
                            startPlayView(playingType, typeStream, chanelStart);
                        }
                    }

                }.start();
            }
        });

        // Switches to the main stream (typeStream 0). It is ignored when main is already selected
        // or nothing is playing. The layout is stopped before typeStream changes and is then
        // restarted with the main links.
        btn_main_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeStream == 0) {
                    return;
                }
                if (!isPlaying) {
                    return;
                }
                btn_main_stream.setImageResource(R.drawable.btn_view_main);
                btn_sub_stream.setImageResource(R.drawable.btn_view_sub_off);
                stopPlayView(playingType);
                typeStream = 0;

                if (!isPause) {
                    startViewGroup(playingType);
                } else {
                    isPause = false;
                }
                new CountDownTimer(200, 200) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        if (playingType == 4) {
                            startPlayView(playingType, typeStream, chanelStart);
                        } else {
                            startPlayView(playingType, typeStream, chanelStart_1);
                        }
                    }

                }.start();
            }
        });

        // Same sequence as the main button, but it selects the sub links (typeStream 1).
        btn_sub_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeStream == 1) {
                    return;
                }
                if (!isPlaying) {
                    return;
                }
                btn_main_stream.setImageResource(R.drawable.btn_view_main_off);
                btn_sub_stream.setImageResource(R.drawable.btn_view_sub);
                stopPlayView(playingType);
                typeStream = 1;
                if (!isPause) {
                    startViewGroup(playingType);
                } else {
                    isPause = false;
                }
                new CountDownTimer(200, 200) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        if (playingType == 4) {
                            startPlayView(playingType, typeStream, chanelStart);
                        } else {
                            startPlayView(playingType, typeStream, chanelStart_1);
                        }
                    }

                }.start();
            }
        });


        // Opens the full view on the channel of the last single-tapped tile. It is ignored when
        // the full view is already playing. chanelChoise starts at 0, so without a tap it shows
        // the first channel.
        btn_view_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying && playingType == 1) {
                    return;
                }
                stopPlayView(playingType);
                startViewGroup(1);
                chanelStart_1 = chanelChoise;
                new CountDownTimer(200, 200) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        startPlayView(1, typeStream, chanelStart_1);
                    }

                }.start();
            }
        });

        // Returns to the tile page at chanelStart and forces the sub stream. It is ignored when
        // the page is already playing.
        btn_view_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying && playingType == 4) {
                    return;
                }
                stopPlayView(playingType);
                startViewGroup(4);
                typeStream = 1;
                new CountDownTimer(200, 200) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        startPlayView(4, typeStream, chanelStart);
                    }

                }.start();
            }
        });


        for (int n = 0; n < 4; n++) {
            final int finalI = n;
            RL_4[n].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    unSelectChanel(4);
                    RL_4[finalI].setBackgroundColor(Color.parseColor("#f44336"));
                }
            });
        }

        // A single tap highlights a tile and records its absolute channel: tile 2 on the page
        // starting at 4 stores 6 in chanelChoise. A double tap opens that channel straight away in
        // the full view.
        for (int n = 0; n < 4; n++) {
            final int finalI = n;
            RL_4[n].setOnClickListener(new DoubleClick(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    unSelectChanel(4);
                    RL_4[finalI].setBackgroundColor(Color.parseColor("#f44336"));
                    chanelChoise = chanelStart + finalI;
                }

                @Override
                public void onDoubleClick(View v) {
                    stopPlayView(playingType);
                    startViewGroup(1);
                    chanelStart_1 = chanelStart + finalI;
                    new CountDownTimer(200, 200) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            startPlayView(1, typeStream, chanelStart_1);
                        }

                    }.start();
                }
            }));
        }

        // A double tap on the full view goes back to the tile page at the current chanelStart; a
        // single tap does nothing.
        viewGroup_1.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                stopPlayView(playingType);
                startViewGroup(4);
                new CountDownTimer(200, 200) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        startPlayView(4, typeStream, chanelStart);
                    }

                }.start();
            }

            @Override
            public void onSingleClick(View v) {

            }

        }));


    }

    /**
     * Steps to the previous page of four, or to the previous channel in the full view. The
     * position and title change even when nothing plays, so a later play uses the new position. If
     * playback is running, it restarts on the new channels.
     */
    private void viewBackChanel() {
        if (playingType == 4) {
            if (chanelStart - 4 > -2) {
                chanelStart = chanelStart - 4;
                tv_chanel_info.setText(getString(R.string.chanel_play) + (chanelStart + 1) + " - " + (chanelStart + 4) + " / " + numberChanel);
            } else {
                Toast.makeText(this, getString(R.string.end_chanel), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isPlaying) {
                return;
            }
            stopPlayView(playingType);
            if (!isPause) {
                startViewGroup(playingType);
            } else {
                isPause = false;
            }
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    startPlayView(playingType, typeStream, chanelStart);
                }

            }.start();

        } else {
            // In the full view the channel must stay at 0 or above. From chanelStart_1 = 0 the
            // test fails, so only the end toast is shown.
            if (chanelStart_1 - 1 > -1) {
                chanelStart_1 = chanelStart_1 - 1;
                tv_chanel_info.setText(getString(R.string.chanel) + " " + (chanelStart_1 + 1) + " / " + numberChanel);
            } else {
                Toast.makeText(this, getString(R.string.end_chanel), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isPlaying) {
                return;
            }
            stopPlayView(playingType);
            if (!isPause) {
                startViewGroup(playingType);
            } else {
                isPause = false;
            }
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    startPlayView(playingType, typeStream, chanelStart_1);
                }

            }.start();
        }
    }

    /**
     * Mirror of viewBackChanel. On the page, a step is allowed only if the next page starts below
     * numberChanel. With 6 channels, the page moves from 0 to 4 and shows slots 4 to 7, where the
     * two unfilled slots hold "NULL" and keep placeholders. A further step is then refused.
     */
    private void viewNextChanel() {
        if (playingType == 4) {
            if (chanelStart + 4 < numberChanel) {
                chanelStart = chanelStart + 4;
                tv_chanel_info.setText(getString(R.string.chanel) + " " + (chanelStart + 1) + " - " + (chanelStart + 4) + " / " + numberChanel);
            } else {
                Toast.makeText(this, getString(R.string.end_chanel), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isPlaying) {
                return;
            }
            stopPlayView(playingType);
            if (!isPause) {
                startViewGroup(playingType);
            } else {
                isPause = false;
            }
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    startPlayView(playingType, typeStream, chanelStart);
                }

            }.start();

        } else {
            if (chanelStart_1 + 1 < numberChanel) {
                chanelStart_1 = chanelStart_1 + 1;
                tv_chanel_info.setText(getString(R.string.chanel) + " " + (chanelStart_1 + 1) + " / " + numberChanel);
            } else {
                Toast.makeText(this, getString(R.string.end_chanel), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isPlaying) {
                return;
            }
            stopPlayView(playingType);
            if (!isPause) {
                startViewGroup(playingType);
            } else {
                isPause = false;
            }
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    startPlayView(playingType, typeStream, chanelStart_1);
                }

            }.start();
        }
    }

    /**
     * Writes the position label for the current layout after its localized prefix. chanelStart 4
     * with 16 channels gives "5 - 8 / 16"; chanelStart_1 2 gives "3 / 16".
     */
    void updateChanelTitle() {
        switch (playingType) {
            case 1:
                tv_chanel_info.setText(getString(R.string.chanel) + " " + (chanelStart_1 + 1) + " / " + numberChanel);
                break;
            case 4:
                tv_chanel_info.setText(getString(R.string.chanel) + " " + (chanelStart + 1) + " - " + (chanelStart + 4) + " / " + numberChanel);
                break;
        }
    }


    /**
     * Hides both layouts and all surfaces, then shows only the target one. For the page it also
     * resets every tile frame to the grey unselected colour. Any other type leaves everything
     * unchanged.
     */
    private void startViewGroup(int type) {

        switch (type) {
            case 1:
                hideAllViewGroup();
                viewGroup_1.setVisibility(View.VISIBLE);
                SF_1_1.setVisibility(View.VISIBLE);
                break;
            case 4:
                hideAllViewGroup();
                viewGroup_4.setVisibility(View.VISIBLE);
                for (int n = 0; n < 4; n++) {
                    SF_4[n].setVisibility(View.VISIBLE);
                    RL_4[n].setBackgroundColor(Color.parseColor("#757575"));
                }
                break;
        }
    }

    /**
     * Hides the surfaces of the given layout and shows its placeholder images, while the layout
     * group itself stays visible.
     */
    private void hideSF(int type) {
        switch (type) {
            case 1:
                SF_1_1.setVisibility(View.GONE);
                IMG_1_1.setVisibility(View.VISIBLE);
                break;
            case 4:
                for (int n = 0; n < 4; n++) {
                    SF_4[n].setVisibility(View.GONE);
                    IMG_4[n].setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void hideAllViewGroup() {
        viewGroup_1.setVisibility(View.GONE);
        viewGroup_4.setVisibility(View.GONE);
        SF_1_1.setVisibility(View.GONE);
        for (int n = 0; n < 4; n++) {
            SF_4[n].setVisibility(View.GONE);
        }
    }

    /**
     * Greys every tile frame. Only type 4 has tiles; other values do nothing.
     */
    private void unSelectChanel(int type) {
        switch (type) {
            case 4:
                for (int n = 0; n < 4; n++) {
                    RL_4[n].setBackgroundColor(Color.parseColor("#757575"));
                }
                break;
        }
    }

    /**
     * Starts the streams for the given layout and makes it current: it sets playingType, the
     * layout and stream button images and the title. Then, for each slot with a real link, it
     * hides the placeholder, shows a spinner, binds a new player to that surface and plays. Slots
     * holding "NULL" keep their placeholder. Callers stop the old layout first, because only the
     * new layout's players are handled here.
     */
    void startPlayView(int type, int stream, int chanel) {

        switch (type) {
            case 1:
                btn_view_1.setImageResource(R.drawable.btn_view_pr1);
                btn_view_4.setImageResource(R.drawable.btn_view_pr4_off);


                playingType = 1;
                updateChanelTitle();

                switch (stream) {
                    case 0:
                        btn_main_stream.setImageResource(R.drawable.btn_view_main);
                        btn_sub_stream.setImageResource(R.drawable.btn_view_sub_off);

                        if (!URL_Main[chanel].equals("NULL")) {
                            IMG_1_1.setVisibility(View.GONE);
                            PR_1_1.setVisibility(View.VISIBLE);

                            vlc_1 = new VlcVideoLibrary(this, this, SF_1_1);
                            if (vlc_1 != null && !vlc_1.isPlaying()) {
                                vlc_1.play(URL_Main[chanel]);
                                isPlaying = true;

                                isLoading = true;
                                // The spinner and isLoading clear after a fixed four seconds, not
                                // on any player event.
                                new CountDownTimer(4000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        PR_1_1.setVisibility(View.GONE);
                                        isLoading = false;
                                    }

                                }.start();

                            }
                        } else {
                            IMG_1_1.setVisibility(View.VISIBLE);
                            PR_1_1.setVisibility(View.GONE);
                        }
                        break;

                    case 1:
                        btn_main_stream.setImageResource(R.drawable.btn_view_main_off);
                        btn_sub_stream.setImageResource(R.drawable.btn_view_sub);
                        if (!URL_Sub[chanel].equals("NULL")) {
                            IMG_1_1.setVisibility(View.GONE);
                            PR_1_1.setVisibility(View.VISIBLE);

                            vlc_1 = new VlcVideoLibrary(this, this, SF_1_1);
                            if (vlc_1 != null && !vlc_1.isPlaying()) {
                                vlc_1.play(URL_Sub[chanel]);
                                isPlaying = true;

                                isLoading = true;
                                new CountDownTimer(4000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        PR_1_1.setVisibility(View.GONE);
                                        isLoading = false;
                                    }

                                }.start();
                            }
                        } else {
                            IMG_1_1.setVisibility(View.VISIBLE);
                            PR_1_1.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            case 4:
                // The first tile starts highlighted; startViewGroup greyed all four just before.
                RL_4[0].setBackgroundColor(Color.parseColor("#f44336"));
                btn_view_1.setImageResource(R.drawable.btn_view_pr1_off);
                btn_view_4.setImageResource(R.drawable.btn_view_pr4);

                playingType = 4;
                updateChanelTitle();

                // Tile n plays channel chanel + n, so the page starting at 4 covers slots 4 to 7.
                for (int n = 0; n < 4; n++) {
                    switch (stream) {
                        case 0:
                            btn_main_stream.setImageResource(R.drawable.btn_view_main);
                            btn_sub_stream.setImageResource(R.drawable.btn_view_sub_off);
                            if (!URL_Main[chanel + n].equals("NULL")) {
                                IMG_4[n].setVisibility(View.GONE);
                                PR_4[n].setVisibility(View.VISIBLE);

                                vlc_4[n] = new VlcVideoLibrary(this, this, SF_4[n]);
                                if (vlc_4[n] != null && !vlc_4[n].isPlaying()) {
                                    vlc_4[n].play(URL_Main[chanel + n]);
                                    isPlaying = true;

                                    // isLoading is shared by all tiles, so whichever four-second
                                    // timer ends first clears it.
                                    isLoading = true;
                                    final int finalI = n;
                                    new CountDownTimer(4000, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {

                                            PR_4[finalI].setVisibility(View.GONE);
                                            isLoading = false;
                                        }

                                    }.start();
                                }
                            } else {
                                IMG_4[n].setVisibility(View.VISIBLE);
                                PR_4[n].setVisibility(View.GONE);
                            }
                            break;

                        case 1:
                            btn_main_stream.setImageResource(R.drawable.btn_view_main_off);
                            btn_sub_stream.setImageResource(R.drawable.btn_view_sub);
                            if (!URL_Sub[chanel + n].equals("NULL")) {
                                IMG_4[n].setVisibility(View.GONE);
                                PR_4[n].setVisibility(View.VISIBLE);

                                vlc_4[n] = new VlcVideoLibrary(this, this, SF_4[n]);
                                if (vlc_4[n] != null && !vlc_4[n].isPlaying()) {
                                    vlc_4[n].play(URL_Sub[chanel + n]);
                                    isPlaying = true;

                                    isLoading = true;
                                    final int finalI = n;
                                    new CountDownTimer(4000, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            PR_4[finalI].setVisibility(View.GONE);
                                            isLoading = false;
                                        }

                                    }.start();
                                }
                            } else {
                                IMG_4[n].setVisibility(View.VISIBLE);
                                PR_4[n].setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Stops the players of the given layout only when isPlaying is set, then clears the flag. Both
     * stream branches stop the same player, so typeStream doesn't matter here. The layout passed
     * in must be the one playing, or its players are not stopped.
     */
    void stopPlayView(int type) {
        switch (type) {
            case 1:
                if (isPlaying) {
                    switch (typeStream) {
                        case 0:
                            if (vlc_1 != null) {
                                vlc_1.stop();
                            }
                            break;
                        case 1:
                            if (vlc_1 != null) {
                                vlc_1.stop();
                            }
                            break;
                    }
                    isPlaying = false;
                }
                break;
            case 4:
                if (isPlaying) {
                    for (int n = 0; n < 4; n++) {
                        switch (typeStream) {
                            case 0:
                                if (vlc_4[n] != null) {
                                    vlc_4[n].stop();
                                }
                                break;

                            case 1:
                                if (vlc_4[n] != null) {
                                    vlc_4[n].stop();
                                }
                                break;
                        }
                    }
                    isPlaying = false;
                }
                break;
        }

    }

    @Override
    public void onComplete() {

    }

    /**
     * Player error callback. It only shows a toast and changes no state.
     */
    @Override
    public void onError() {
        Toast.makeText(this, getString(R.string.some_chanel_play_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * onResume, onPause, onStop and onDestroy each stop playback and swap surfaces for
     * placeholders, so after returning to the screen the user presses play. On first launch,
     * onResume runs before the 200 ms start timer fires, so it only sets placeholders, which
     * startPlayView then hides for slots that have real links.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPlaying) {
            stopPlayView(playingType);
        }
        hideSF(playingType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPlaying) {
            stopPlayView(playingType);
        }
        hideSF(playingType);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isPlaying) {
            stopPlayView(playingType);
        }
        hideSF(playingType);
    }

    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (isPlaying) {
            stopPlayView(playingType);
        }
        hideSF(playingType);
    }

    /**
     * Back is refused with a toast while a stream is inside its four-second loading window.
     */
    @Override
    public void onBackPressed() {
        if (!isLoading) {
            finish();
        } else {
            Toast.makeText(this, getString(R.string.loading_video), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a dialog from dialog_notify with the given title and message. OK opens a chooser to
     * send the device details as feedback; Close only dismisses. dialogNotify is created at the
     * end, before either button can be pressed, so both listeners find it set.
     */
    public void showNotify(String title, String mess) {
        dialogNotify = null;
        View mView = getLayoutInflater().inflate(R.layout.dialog_notify, null);
        TextView tv_mess = mView.findViewById(R.id.tv_mess);
        TextView tv_title = mView.findViewById(R.id.tv_title);
        Button btn_ok = mView.findViewById(R.id.btn_ok);
        Button btn_close = mView.findViewById(R.id.btn_close);
        tv_mess.setText(mess);
        tv_title.setText(title);
        btn_ok.setText(getString(R.string.btn_feedback));
        tv_title.setTextColor(Color.parseColor("#f44336"));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only device type 1 is labelled as a recorder; types 0 and 2 are both sent as
                // IPC.
                String type = "IPC";
                if (_deviceType == 1) {
                    type = "NVR/ XVR";
                }
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
                // The body interleaves localized text with the manufacturer label, device kind,
                // channel count and the first main link.
                email.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_mess_1) + _deviceManufacturer + getString(R.string.feedback_mess_2) + type + getString(R.string.feedback_mess_3) + numberChanel + getString(R.string.feedback_mess_4) + URL_Main[0] + getString(R.string.feedback_mess_5));
                // restrict the chooser to e-mail clients
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, getString(R.string.select_mail_app)));
                dialogNotify.dismiss();
                Toast.makeText(Stream.this, getString(R.string.thank_your_feedback), Toast.LENGTH_SHORT).show();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNotify.dismiss();
            }
        });

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Stream.this);
        mBuilder.setView(mView);
        dialogNotify = mBuilder.create();
        dialogNotify.show();
    }

    /**
     * Saves the layout, page start and stream choice; getViewModeChangeScreen reads them back when
     * the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(VIEW_TYPE, playingType);
        outState.putInt(CHANEL_START, chanelStart);
        outState.putInt(STREAM_MODE, typeStream);
    }


    // variable
    ImageView btn_view_6, btn_view_9, btn_view_12, btn_view_16;
    ImageView img_pause, img_play, img_stop, img_next, img_back_1, img_reload,btn_view_1;
    /**
     * Position label, written by onCreate, updateChanelTitle and the paging methods.
     */
    TextView tv_chanel_info;
    LinearLayout viewGroup_6, viewGroup_9, viewGroup_12, viewGroup_16;
    VlcVideoLibrary[] vlc_6 = new VlcVideoLibrary[6], vlc_9 = new VlcVideoLibrary[9], vlc_12 = new VlcVideoLibrary[12], vlc_16 = new VlcVideoLibrary[16];


}
