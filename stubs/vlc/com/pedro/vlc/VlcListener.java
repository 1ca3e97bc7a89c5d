// Stand-in for the LibVLC player wrapper (com.pedro.vlc), which no registry here serves: see README.
package com.pedro.vlc;

public interface VlcListener {
    void onComplete();

    void onError();
}
