/*
 * Robolectric tests for the house list (MainActivity), the per-house settings screen
 * (SettingActivity) and the long-press menu, checked through the rows HcDAO reads back and the
 * intents each screen starts. Rows are inserted with house() before MainActivity is built, and a
 * new MainActivity is built whenever a later change must be seen. stored() reads a row by id and
 * gives null where the tests expect none. Only addedHouseShowsInListAfterItsLogin goes over a
 * socket: it drives list, login and settings against a local HcServer and polls for the stored
 * name. The other tests stay on Robolectric's main looper, which they idle by hand after
 * selections and dialogs.
 */
package com.drabevan.pro.start;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.custom.FancyCoverFlow;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.view.activities.LoginActivity;
import com.drabevan.pro.view.activities.MainActivity;
import com.drabevan.pro.view.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The house list, adding a house's settings, editing and deleting a house. */
@RunWith(RobolectricTestRunner.class)
public class HouseListTest {

    /**
     * Writes one row through HcDAO with the loopback address, fixed numbers and the given id,
     * name, picture and date, so a test can set the list up before MainActivity is created; each
     * call opens and closes its own DAO.
     */
    private static void house(int id, String name, int picture, long date) {
        HC hc = new HC("127.0.0.1", 5000, "", 0, picture);
        hc.setID(id);
        hc.setNAME(name);
        hc.setDATE(date);
        HcDAO dao = new HcDAO(RuntimeEnvironment.getApplication());
        dao.insertHCToDB(hc);
        dao.close();
    }

    /**
     * Reads one row back by id through a short-lived DAO; the tests take a null result to mean no
     * row with that id, as for id 7 after a refused save.
     */
    private static HC stored(int id) {
        HcDAO dao = new HcDAO(RuntimeEnvironment.getApplication());
        try {
            return dao.getHCByIdFromDB(id);
        } finally {
            // Runs after the return value has been read, and also when the read throws, so no DAO
            // is left open.
            dao.close();
        }
    }

    /**
     * The int id travels in the extra named hcName, and setup() takes the activity through create,
     * start and resume so its views can be found at once.
     */
    private static SettingActivity settings(int hcId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("hcName", hcId);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Sets the text straight on the field, with no key events; the id must name an EditText or the
     * cast throws.
     */
    private static void type(SettingActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void settingsAreSavedToTheHouse() {
        // Id 7 has no row when the test starts; the assertions after Save expect the screen to
        // have created it.
        SettingActivity screen = settings(7);
        type(screen, R.id.edt_ip, "127.0.0.1");
        type(screen, R.id.edt_portinner, "5000");
        type(screen, R.id.edt_dns, "myhouse");
        type(screen, R.id.edt_portoutner, "6000");
        ((FancyCoverFlow) screen.findViewById(R.id.slideImage)).setSelection(2);
        // Runs the tasks the cover flow posted on setSelection, so the chosen picture has reached
        // the screen before Save reads it.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btnSave).performClick();
        // A finishing screen is how a good save shows; with a bad address the screen stays open,
        // as badIpIsRefusedAndNothingSaved checks.
        assertTrue(screen.isFinishing());
        HC hc = stored(7);
        assertEquals("127.0.0.1", hc.getIP());
        assertEquals(5000, hc.getPORT_INNER());
        assertEquals("myhouse", hc.getDNS());
        assertEquals(6000, hc.getPORT_OUTNER());
        // Selection 2 in the cover flow is stored as picture 3: the saved number is the zero-based
        // position plus one.
        assertEquals(3, hc.getIMAGE_HC());
    }

    @Test
    public void addedHouseShowsInListAfterItsLogin() throws Exception {
        // Gives this test the same fresh start as SettingsTest's @Before, since it is the only
        // test here that runs the whole login flow.
        AppFlow.freshProcess();
        // Port 0 lets the system pick a free loopback port; hc.getPort() reads it back for the
        // settings form.
        HcServer hc = HcServer.start(0);
        try {
            MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The add button opens LoginActivity for a new house (see
            // addButtonOpensLoginForNewHouse), and its settings button leads on to
            // SettingActivity.
            list.findViewById(R.id.btn_home).performClick();
            LoginActivity login = TestSupport.startNext(list, LoginActivity.class);
            login.findViewById(R.id.btn_setting).performClick();
            SettingActivity screen = TestSupport.startNext(login, SettingActivity.class);
            type(screen, R.id.edt_ip, "127.0.0.1");
            type(screen, R.id.edt_portinner, "" + hc.getPort());
            // Save comes before the login click, so the house's address and port are set when the
            // login starts.
            screen.findViewById(R.id.btnSave).performClick();
            ((EditText) login.findViewById(R.id.edt_hc_name)).setText("Home");
            ((EditText) login.findViewById(R.id.edt_user_name)).setText("admin");
            ((EditText) login.findViewById(R.id.edt_password)).setText("admin123");
            // HcServer accepts a login only for a user in its house file whose stored hash
            // matches, so these credentials must match that file.
            login.findViewById(R.id.btn_login).performClick();
            AppFlow.waitForHome(login);
            // LoginActivity stores the name on its own thread once HomeActivity is started
            TestSupport.waitFor("the house's name stored", 10000, () -> "Home".equals(stored(1).getNAME()));
            // A new list reads the houses again now that a row exists; the wait above expects the
            // new house to have id 1.
            list = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With exactly one house the single picture is shown rather than the cover flow, as
            // oneHouseIsSelectedAndTapLogsIn checks.
            assertEquals(View.VISIBLE, list.findViewById(R.id.iv_image_hc).getVisibility());
        } finally {
            // Closes the listening socket, every open session and the timer thread even when an
            // assertion has failed.
            hc.stop();
        }
    }

    @Test
    public void badIpIsRefusedAndNothingSaved() {
        SettingActivity screen = settings(7);
        // The first number, 300, is outside 0..255, so this address must be refused.
        type(screen, R.id.edt_ip, "300.1.1.1");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.msg_error_ip_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Id 7 never had a row, so null shows the refused save wrote nothing.
        assertNull(stored(7));
    }

    @Test
    public void addButtonOpensLoginForNewHouse() {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        list.findViewById(R.id.btn_home).performClick();
        Intent login = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // -1 in hcName marks a new house; the default 0 given to getIntExtra makes a missing extra
        // fail rather than pass.
        assertEquals(-1, login.getIntExtra("hcName", 0));
    }

    @Test
    public void oneHouseIsSelectedAndTapLogsIn() {
        house(3, "Home", 2, 1);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.slideImage).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_image_hc).getVisibility());
        list.findViewById(R.id.iv_image_hc).performClick();
        Intent login = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("hcName", 0));
        // The default false means the assertion fails if the extra is missing, not only if it is
        // false.
        assertTrue(login.getBooleanExtra("auto-login", false));
    }

    @Test
    public void pickedHouseOfSeveralLogsIn() {
        house(1, "Home", 1, 2);
        house(2, "Office", 2, 1);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        FancyCoverFlow flow = list.findViewById(R.id.slideImage);
        assertEquals(View.VISIBLE, flow.getVisibility());
        // Two rows give two cover-flow items, and the flow is shown instead of the single picture.
        assertEquals(2, flow.getAdapter().getCount());
        flow.setSelection(1);
        // Lets the posted selection change arrive before the tap, so the tap uses position 1,
        // which the next assertion ties to house id 2.
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.iv_image_hc).performClick();
        assertEquals(2, Shadows.shadowOf(list).getNextStartedActivity().getIntExtra("hcName", 0));
    }

    /** Long-presses the house picture and picks an entry of the dialog. */
    private static void longPressAndChoose(MainActivity list, String entry) {
        list.findViewById(R.id.iv_image_hc).performLongClick();
        // DialogFragment.show commits its transaction later, so the looper must run before the
        // fragment can be found.
        ShadowLooper.idleMainLooper();
        Dialog dialog = null;
        // Keeps the last DialogFragment in the manager; if none was shown, dialog stays null and
        // the next line throws, failing the test.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = ((DialogFragment) f).getDialog();
        }
        // The result of the search is not checked here; a missing entry shows only through the
        // caller's assertions.
        click(dialog.getWindow().getDecorView(), entry);
        // ACTION_POSITIVE is the positive-button id of the com.rey.material dialog, so the ticked
        // entry is confirmed.
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        // Runs what the confirm posted, so its effects are visible to the caller's assertions.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for the first CompoundButton whose text equals the given string;
     * contentEquals compares the String with any CharSequence text, styled or not.
     */
    private static boolean click(View view, String text) {
        if (view instanceof CompoundButton && text.contentEquals(((CompoundButton) view).getText())) {
            // Returns performClick's result, so a match whose click reports no listener lets the
            // search go on to later views.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void longPressDeleteRemovesHouse() {
        house(1, "Home", 1, 2);
        house(2, "Office", 2, 1);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No selection is made, and the assertions show the long press acted on house 1, leaving
        // only house 2.
        longPressAndChoose(list, list.getString(R.string.txt_item_delete_camera));
        assertNull(stored(1));
        // With one house left the cover flow is hidden, which shows the list was refreshed after
        // the delete.
        assertEquals(View.GONE, list.findViewById(R.id.slideImage).getVisibility());
    }

    @Test
    public void longPressEditOpensLogin() {
        house(5, "Home", 1, 1);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        longPressAndChoose(list, list.getString(R.string.txt_item_edit_camera));
        Intent login = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Edit leads to LoginActivity for the same house id, not the -1 used for a new house.
        assertEquals(5, login.getIntExtra("hcName", 0));
    }
}
