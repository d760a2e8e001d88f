/*
 * Drives the home screen's drawer entries against a freshly started HcServer and follows each
 * entry into the next screen. home() starts the server and logs in, and pick finds a drawer group
 * by its label text and clicks it. next runs started services and drains Robolectric's queue of
 * started activities until an intent for the wanted class appears, then builds that activity.
 * Results are checked in the codes the server received, the toasts, the preferences and the stored
 * HC row.
 */
package com.drabevan.pro.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.custom.FancyCoverFlow;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.service.MyGcmListenerService;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.view.activities.ConfigActivity;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.activities.LoginActivity;
import com.drabevan.pro.view.activities.MainActivity;
import com.drabevan.pro.view.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's drawer: settings, password change, logout, switching house, push sign-up. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * Null until home() runs, which stop() allows for.
     */
    private HcServer hc;

    @After
    public void stop() {
        if (hc != null) hc.stop();
    }

    /** Logs in to the HC stand-in's house and returns the home screen. */
    private HomeActivity home() throws Exception {
        hc = AppFlow.startHc();
        return AppFlow.login();
    }

    /** Taps a group of the home screen's drawer. */
    private static void pick(FragmentActivity home, int label) {
        // The drawer fragment's root view is the ExpandableListView itself. Groups are matched by
        // their label text, not by their position.
        Fragment drawer = home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ExpandableListView list = (ExpandableListView) drawer.getView();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (home.getString(label).equals(list.getExpandableListAdapter().getGroup(g))) {
                // performItemClick takes the flat position of the packed group position. Idling
                // the main looper then lets the work posted by the click run before pick returns.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no drawer entry " + home.getString(label));
    }

    /** The next started screen of the given type, created and resumed. */
    private static <T extends Activity> T next(Class<T> type) {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(type.getSimpleName() + " to start", 10000, () -> {
            // Any started services are run on each poll, and then the queued activity intents are
            // drained.
            AppFlow.runStartedServices();
            Intent i;
            // Intents for other classes are taken off the queue and dropped, so a later next()
            // cannot see them; draining stops at the first match.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // setup() creates, starts and resumes the activity with the found intent.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static ConfigActivity settings(HomeActivity home) {
        pick(home, R.string.txt_item_setting);
        ConfigActivity config = next(ConfigActivity.class);
        ShadowLooper.idleMainLooper();
        return config;
    }

    @Test
    public void settingsShowVersionAndBackReturnsHome() throws Exception {
        ConfigActivity config = settings(home());
        assertEquals("Version 1.0", ((TextView) config.findViewById(R.id.tv_version)).getText().toString());
        // Back finishes the settings screen and must start HomeActivity again, which next() waits
        // for.
        config.onBackPressed();
        assertTrue(config.isFinishing());
        next(HomeActivity.class);
    }

    private static void changePassword(ConfigActivity config, String old, String fresh) {
        ((EditText) config.findViewById(R.id.edt_password)).setText(old);
        ((EditText) config.findViewById(R.id.edt_new_password)).setText(fresh);
        ((EditText) config.findViewById(R.id.edt_renew_password)).setText(fresh);
        // Clearing the toasts first means the wait ends only on a toast shown in answer to this
        // click.
        ShadowToast.reset();
        config.findViewById(R.id.btn_change_pass).performClick();
        TestSupport.waitFor("the HC's answer", 10000, () -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void passwordChangeReachesHcAndNewPasswordLogsIn() throws Exception {
        ConfigActivity config = settings(home());
        // Tapping rl_setting shows the account fields, with the logged-in user's name filled in.
        config.findViewById(R.id.rl_setting).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppFlow.USER, ((EditText) config.findViewById(R.id.edt_user_name)).getText().toString());
        // A wrong old password gives the fail toast. The correct one then gives the success toast,
        // code 1286 at the server, the new password accepted by the server and the same password
        // stored in the HC row.
        changePassword(config, "wrongpass", "secret12");
        assertEquals(config.getString(R.string.msg_edittext_change_pass_confirm_fail), ShadowToast.getTextOfLatestToast());
        changePassword(config, AppFlow.PASSWORD, "secret12");
        assertEquals(config.getString(R.string.msg_edittext_change_pass_confirm_success), ShadowToast.getTextOfLatestToast());
        assertTrue(hc.received().contains(1286));
        assertTrue(hc.checkPassword(AppFlow.USER, "secret12"));
        HcDAO dao = new HcDAO(config);
        assertEquals("secret12", dao.getHCByIdFromDB(AppFlow.HOUSE_ID).getPASSWORD());
        dao.close();
        AppFlow.freshProcess(); // the next launch logs in by itself with the stored password
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppFlow.waitForHome(next(LoginActivity.class));
    }

    @Test
    public void logoutOpensHouseListAndNextLaunchDoesNotLogIn() throws Exception {
        HomeActivity home = home();
        // With the welcome marked as passed, the relaunch at the end is expected to open
        // MainActivity.
        PreferenceUtils.setBoolean(home, "first_launcher_key", true); // the welcome was passed
        pick(home, R.string.txt_item_logout);
        Dialog dialog = null;
        // The loop keeps the last DialogFragment it finds, which is taken as the logout
        // confirmation.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = ((DialogFragment) f).getDialog();
        }
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        next(MainActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(hc.received().contains(1285));
        assertTrue(PreferenceUtils.getBoolean(home, "logout_key"));
        HcDAO dao = new HcDAO(home);
        // Logout sets the house's VERSION to -1, sets logout_key and sends code 1285.
        assertEquals(-1, dao.getIntColumn("VERSION", AppFlow.HOUSE_ID));
        dao.close();
        // A fresh launch after logout must reach MainActivity rather than logging in again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void switchHouseReturnsHomeOrLogsInToAnother() throws Exception {
        HomeActivity home = home();
        // A second house on the same server port gives the cover flow two entries.
        AppFlow.saveHouse(2, "Office", "127.0.0.1", hc.getPort(), null);
        pick(home, R.string.txt_item_select_house);
        MainActivity list = next(MainActivity.class);
        FancyCoverFlow flow = list.findViewById(R.id.slideImage);
        assertEquals(2, flow.getAdapter().getCount());
        // Clicking the image while the current house is selected finishes the list.
        list.findViewById(R.id.iv_image_hc).performClick();
        assertTrue("picking the current house returns home", list.isFinishing());

        // The finished list is rebuilt from its own intent. Selecting index 1 and idling lets the
        // selection settle before the click.
        list = Robolectric.buildActivity(MainActivity.class, list.getIntent()).setup().get();
        ((FancyCoverFlow) list.findViewById(R.id.slideImage)).setSelection(1);
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.iv_image_hc).performClick();
        assertFalse(list.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        // The login intent carries the other house's id 2 under hcName and asks for auto-login.
        assertEquals(2, login.getIntent().getIntExtra("hcName", 0));
        assertTrue(login.getIntent().getBooleanExtra("auto-login", false));
    }

    @Test
    public void homeSignsUpForPushesAndShowsOneInFront() throws Exception {
        home();
        // Push sign-up counts as done once code 1283 has arrived and a non-zero mobile_id_key is
        // stored.
        TestSupport.waitFor("mobile id", 10000, () -> hc.received().contains(1283)
                && PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "mobile_id_key") != 0);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class).putExtra("title", "Door opened");
        // A message with a title is delivered straight to the listener service; with home in
        // front, its title must appear as a toast.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        TestSupport.waitFor("top toast", 5000, () -> "Door opened".equals(ShadowToast.getTextOfLatestToast()));
    }
}
