package com.drabevan.pro.cameras;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.view.fragment.CameraCloudFragment;
import com.drabevan.pro.view.fragment.CameraLocationFragment;
import com.drabevan.pro.view.fragment.CameraTabFragment;
import com.drabevan.pro.view.fragment.CloudFileStoreListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.freedesktop.gstreamer.play.CameraCloudPlayerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import stub.hc.HcServer;
import stub.http.HttpStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The cloud tab of the camera tab (locations, their cameras, a camera's days), against the HTTP stand-in, from login on. */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraJobsTest {
    private HcServer hc;
    private HttpStub http;
    private FragmentActivity home;

    @Before
    public void openCloudTab() throws Exception {
        http = HttpStub.start(0, Collections.<String, String>emptyMap());
        System.setProperty("cloud.base.url", "http://127.0.0.1:" + http.getPort() + "/api/");
        hc = AppFlow.startHc();
        home = AppFlow.login();
        TestSupport.waitFor("the room's tabs", 20000, () -> home.findViewById(android.R.id.tabhost) != null
                && ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag() != null);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        TestSupport.waitFor("the camera tabs", 10000, () -> tabs() != null && tabs().getView() != null);
        ((FragmentTabHost) tabs().getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestSupport.waitFor("the locations", 20000, () -> TestSupport.names(list(locations())).equals(Arrays.asList("Home", "Shop")));
    }

    @After
    public void stop() {
        if (hc != null) hc.stop();
        if (http != null) http.stop();
        System.clearProperty("cloud.base.url");
    }

    @Test
    public void listsTheLocationsAndRefreshesThem() {
        assertNotEquals(null, PreferenceUtils.getString(home, "session_key"));
        locations().onRefresh();
        final SwipeRefreshLayout swipe = locations().getView().findViewById(R.id.swipeToRefresh);
        TestSupport.waitFor("the refresh", 20000, () -> !swipe.isRefreshing()
                && locations().getView().findViewById(R.id.viewProcessing).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Home", "Shop"), TestSupport.names(list(locations())));
    }

    @Test
    public void aLocationListsItsCamerasWithPictures() {
        row(list(locations()), "Shop").performClick();
        TestSupport.waitFor("the cameras of Shop", 20000, () -> cameras() != null
                && TestSupport.names(list(cameras())).equals(Arrays.asList("Counter", "Storeroom")));
        final String picture = "http://127.0.0.1:" + http.getPort() + "/picture/21.png";
        TestSupport.waitFor("the picture", 20000, () -> {
            row(list(cameras()), "Counter");
            for (String key : ImageLoader.getInstance().getMemoryCache().keys()) if (key.startsWith(picture)) return true;
            return false;
        });
    }

    @Test
    public void aCameraOpensLiveViewWithItsRecordingDays() {
        row(list(locations()), "Home").performClick();
        TestSupport.waitFor("the cameras of Home", 20000, () -> cameras() != null && TestSupport.names(list(cameras())).contains("Front door"));
        row(list(cameras()), "Front door").performClick();
        final CameraCloudPlayerActivity player = TestSupport.startNext(home, CameraCloudPlayerActivity.class);
        final ViewPager days = player.findViewById(R.id.viewPager);
        TestSupport.waitFor("the days", 20000, () -> days.getAdapter().getCount() == 2);
        TestSupport.waitFor("the recordings of the first day", 20000, () -> {
            RecyclerView rv = days.findViewById(R.id.recycler_view);
            return rv != null && rv.getAdapter().getItemCount() == 2;
        });
        TestSupport.waitFor("live view", 20000, () -> player.isPlaying());
    }

    @Test
    public void anUnknownSessionKeyLeadsToANewLogin() {
        http.expireSessions();
        PreferenceUtils.setString(home, "session_key", "unknown-key");
        row(list(locations()), "Home").performClick();
        TestSupport.waitFor("the cameras of Home", 20000, () -> cameras() != null
                && TestSupport.names(list(cameras())).equals(Arrays.asList("Front door", "Garage")));
        assertNotEquals("unknown-key", PreferenceUtils.getString(home, "session_key"));
        assertFalse(PreferenceUtils.getString(home, "session_key").isEmpty());
    }

    @Test
    public void turningThePhoneWhileTheSessionIsRenewedKeepsTheAppRunning() {
        http.expireSessions();
        final String expired = PreferenceUtils.getString(home, "session_key");
        locations().onRefresh(); // the locations are asked for again with the expired session,
        row(list(locations()), "Home").performClick(); // and so are Home's cameras;
        home.getSupportFragmentManager().executePendingTransactions();
        home.recreate(); // then the phone turns, before the main thread handles the -22 replies
        TestSupport.waitFor("a new session", 20000, () -> !expired.equals(PreferenceUtils.getString(home, "session_key")));
    }

    @Test
    public void leavingTheRecordingsWhileTheSessionIsRenewedKeepsTheAppRunning() {
        row(list(locations()), "Home").performClick();
        TestSupport.waitFor("the cameras of Home", 20000, () -> cameras() != null && TestSupport.names(list(cameras())).contains("Front door"));
        row(list(cameras()), "Front door").performClick();
        ActivityController<CameraCloudPlayerActivity> player = Robolectric.buildActivity(CameraCloudPlayerActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.waitFor("the days", 20000, () -> !player.get().getSupportFragmentManager().getFragments().isEmpty());
        CloudFileStoreListFragment day = (CloudFileStoreListFragment) player.get().getSupportFragmentManager().getFragments().get(0);
        final View loading = day.getView().findViewById(R.id.viewProcessing);
        TestSupport.waitFor("the day's recordings", 20000, () -> loading.getVisibility() == View.GONE);
        http.expireSessions();
        day.onRefresh(); // pulled with the expired session,
        player.pause().stop().destroy(); // then the player is left before the -22 reply is handled
        TestSupport.waitFor("the reply handled", 20000, () -> loading.getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- screens

    private CameraTabFragment tabs() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraTabFragment && f.isResumed()) return (CameraTabFragment) f;
        }
        return null;
    }

    private CameraLocationFragment locations() {
        return tabs() == null ? null : (CameraLocationFragment) tabs().getChildFragmentManager().findFragmentByTag("tab2");
    }

    private CameraCloudFragment cameras() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraCloudFragment && f.isResumed()) return (CameraCloudFragment) f;
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycler_view);
    }


    private static View row(RecyclerView rv, String name) {
        int i = TestSupport.names(rv).indexOf(name);
        assertTrue(name + " is listed", i >= 0);
        return TestSupport.item(rv, i);
    }
}
