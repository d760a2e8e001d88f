/*
 * Robolectric tests of where SplashActivity sends the app, chosen from the preference flags
 * first_launcher_key, authen_success_key and logout_key and from the stored houses, plus the start
 * button on WelcomActivity's last page. launch() builds the splash, waits until it finishes and
 * returns the intent it started. As asserted: no flags gives the welcome; first_launcher_key,
 * alone or with the other two, gives the house list; authen_success_key with a stored house gives
 * an auto-login to that house, and without a house gives the list. The two welcome tests turn on
 * whether storage and phone-state permissions were granted first.
 */
package com.drabevan.pro.start;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.view.activities.LoginActivity;
import com.drabevan.pro.view.activities.MainActivity;
import com.drabevan.pro.view.activities.SplashActivity;
import com.drabevan.pro.view.activities.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Launch routing and the first-run welcome. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndWelcomeTest {

    /** Launches the splash screen and returns what it routed to. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Routing may not be done when setup returns, so the test polls for up to five seconds
        // until the splash finishes, then reads what it started.
        TestSupport.waitFor("splash routing", 5000, splash::isFinishing);
        // Taken from the application's shadow, which records activity starts made from any
        // context.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensWelcome() {
        assertEquals(WelcomActivity.class.getName(), target(launch()));
    }

    @Test
    public void afterWelcomeLaunchOpensHouseList() {
        // Marks the welcome as seen, the value the start button stores in
        // welcomeWithPermissionsOpensHouseList.
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "first_launcher_key", true);
        assertEquals(MainActivity.class.getName(), target(launch()));
    }

    @Test
    public void loggedInLaunchAutoLogsInToFirstHouse() {
        HC hc = new HC("127.0.0.1", 5000, "", 0, 2);
        hc.setID(4);
        hc.setNAME("Home");
        HcDAO dao = new HcDAO(RuntimeEnvironment.getApplication());
        dao.insertHCToDB(hc);
        dao.close();
        // Only authen_success_key is set, so the stored house wins over the welcome even though
        // first_launcher_key was never set.
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "authen_success_key", true);
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), target(next));
        assertTrue(next.getBooleanExtra("auto-login", false));
        // The house id travels in the hcName extra and matches the row inserted above with id 4.
        assertEquals(4, next.getIntExtra("hcName", 0));
    }

    @Test
    public void loggedOutLaunchOpensHouseList() {
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "first_launcher_key", true);
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "authen_success_key", true);
        // logout_key outweighs authen_success_key: the list opens rather than a login.
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "logout_key", true);
        assertEquals(MainActivity.class.getName(), target(launch()));
    }

    @Test
    public void loggedInWithoutHouseOpensHouseList() {
        PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "authen_success_key", true);
        // No house is stored, so the list opens, and the welcome is skipped although
        // first_launcher_key is unset.
        assertEquals(MainActivity.class.getName(), target(launch()));
    }

    /** The welcome's last page, with its start button. */
    private View lastPage(WelcomActivity welcome) {
        ViewPager pager = welcome.findViewById(R.id.pager);
        // The welcome has three pages, and the start button is on the last one.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to index 2 without animation, then waits until the pager holds at least two page
        // views.
        pager.setCurrentItem(2, false);
        TestSupport.waitFor("page 2", 2000, () -> pager.getChildCount() >= 2);
        // Child order need not follow page order, so the start page is found by its visible
        // llWelcome layout.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.llWelcome).getVisibility() == View.VISIBLE) return page;
        }
        throw new AssertionError("no start page");
    }

    @Test
    public void welcomeWithPermissionsOpensHouseList() {
        // Both permissions are granted before the activity is built, so the start button can go on
        // without asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Built from the intent the first launch routed to.
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, launch()).setup().get();
        lastPage(welcome).findViewById(R.id.btnWelcome).performClick();
        assertTrue(PreferenceUtils.getBoolean(welcome, "first_launcher_key"));
        assertTrue(welcome.isFinishing());
        TestSupport.startNext(welcome, MainActivity.class);
    }

    @Test
    public void welcomeWithoutPermissionsAsksAndStays() {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        lastPage(welcome).findViewById(R.id.btnWelcome).performClick();
        // Without grants the button asks for a permission instead, and neither stores the flag nor
        // finishes.
        assertNotNull(Shadows.shadowOf(welcome).getLastRequestedPermission());
        assertFalse(PreferenceUtils.getBoolean(welcome, "first_launcher_key"));
        assertFalse(welcome.isFinishing());
    }
}
