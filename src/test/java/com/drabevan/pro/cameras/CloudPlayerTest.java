package com.drabevan.pro.cameras;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.entities.cloud.CloudCameraModel;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;

import org.freedesktop.gstreamer.play.CameraCloudPlayerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.http.HttpStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Live view with its fallback, recording days and recordings, against the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayerTest {
    private HttpStub http;

    @Before
    public void setUp() throws Exception {
        http = HttpStub.start(0, Collections.<String, String>emptyMap());
        System.setProperty("cloud.base.url", "http://127.0.0.1:" + http.getPort() + "/api/");
    }

    @After
    public void tearDown() {
        http.stop();
        System.clearProperty("cloud.base.url");
    }

    private CloudCameraModel camera(int id, String android, String ios) {
        CloudCameraModel camera = new CloudCameraModel();
        camera.setCameraId(id);
        camera.setCameraName("cam " + id);
        String base = "http://127.0.0.1:" + http.getPort() + "/";
        camera.setLinkAndroid(base + android);
        camera.setLinkIOS(base + ios);
        return camera;
    }

    /** As the location list does before a camera is opened. */
    private void logIn() {
        final boolean[] loggedIn = {false};
        Utils.loginFPTCloud(RuntimeEnvironment.getApplication(), new Utils.LoginCallback() {
            @Override
            public void onResponse(LoginResponse response) {
                loggedIn[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        TestSupport.waitFor("login", 10000, () -> loggedIn[0]);
    }

    private CameraCloudPlayerActivity open(CloudCameraModel camera) {
        return Robolectric.buildActivity(CameraCloudPlayerActivity.class,
                CameraCloudPlayerActivity.getCallingIntent(RuntimeEnvironment.getApplication(), camera)).setup().get();
    }

    @Test
    public void liveViewShowsErrorWhenBothLinksFail() {
        logIn();
        // Links the stand-in does not serve: the error layout shows.
        final CameraCloudPlayerActivity failing = open(camera(22, "offline/22-android", "offline/22-ios"));
        TestSupport.waitFor("error layout", 15000, () -> failing.findViewById(R.id.layoutLoadError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void liveViewFallsBackToIosLinkAndControlsWork() throws Exception {
        logIn();
        // The Android link is dead, the iOS one is served.
        final CameraCloudPlayerActivity player = open(camera(12, "offline/12-android", "stream/12-ios"));
        TestSupport.waitFor("playing", 10000, () -> player.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.layoutLoadError).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        // The controller's seek goes to the position asked for, in its units.
        player.seekTo(90000);
        TestSupport.waitFor("seek", 5000, () -> player.getCurrentPosition() == 90000);

        player.findViewById(R.id.controller_pause).performClick();
        assertEquals(false, player.isPlaying());
        player.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(true, player.isFullScreen());
        player.findViewById(R.id.controller_exit).performClick();
        assertEquals(true, player.isFinishing());
    }

    @Test
    public void daysAndRecordingsListAndATapPlaysOneAfterANewLogin() {
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "session_key", "unknown-key");
        final CameraCloudPlayerActivity player = open(camera(11, "stream/11-android", "stream/11-ios"));
        final ViewPager pager = player.findViewById(R.id.viewPager);
        TestSupport.waitFor("days", 10000, () -> pager.getAdapter().getCount() == 2);
        assertEquals("Tuesday 12/03/2024", pager.getAdapter().getPageTitle(0).toString());
        assertNotEquals("unknown-key", PreferenceUtils.getString(player, "session_key"));

        TestSupport.waitFor("recordings", 10000, () -> {
            RecyclerView list = pager.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = pager.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor("live button", 5000, () -> player.findViewById(R.id.controller_live).getVisibility() == View.VISIBLE);

        player.findViewById(R.id.controller_live).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.controller_live).getVisibility());
        TestSupport.waitFor("playing", 10000, () -> player.isPlaying());
    }
}
