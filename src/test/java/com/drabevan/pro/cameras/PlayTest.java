package com.drabevan.pro.cameras;

import android.view.View;

import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;

import org.freedesktop.gstreamer.play.Play;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/** Play's rule: the LAN stream first, the WAN one when the LAN one fails. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void fallsBackToWanWhenLanFails() throws Exception {
        ServerSocket dead = new ServerSocket(0);
        int deadPort = dead.getLocalPort();
        dead.close();
        try (ServerSocket wan = new ServerSocket(0)) {
            final Play player = Robolectric.buildActivity(Play.class, Play.getCallingIntent(
                    Robolectric.setupActivity(android.app.Activity.class), "Gate",
                    "rtsp://admin:cam123@127.0.0.1:" + deadPort + "/live",
                    "rtsp://admin:cam123@127.0.0.1:" + wan.getLocalPort() + "/live")).setup().get();
            TestSupport.waitFor("playing", 20000, () -> player.isPlaying());
            assertEquals(View.GONE, player.findViewById(R.id.layoutLoadError).getVisibility());
            assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
            player.findViewById(R.id.controller_pause).performClick();
            assertEquals(false, player.isPlaying());
        }
    }
}
