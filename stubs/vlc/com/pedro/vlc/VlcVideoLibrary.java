// Stand-in for the LibVLC player wrapper (com.pedro.vlc), which no registry here serves: see README.
// It renders nothing: play marks it playing and logs the URL it was given, stop marks it stopped.
package com.pedro.vlc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

public class VlcVideoLibrary {
    private static final String TAG = "VlcVideoLibrary";
    private boolean playing = false;

    public VlcVideoLibrary(Context context, VlcListener vlcListener, SurfaceView surfaceView) {
    }

    public void play(String endPoint) {
        playing = true;
        Log.i(TAG, "play " + endPoint);
    }

    public void stop() {
        playing = false;
        Log.i(TAG, "stop");
    }

    public boolean isPlaying() {
        return playing;
    }
}
