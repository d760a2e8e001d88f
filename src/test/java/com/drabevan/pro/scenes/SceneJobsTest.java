/*
 * Drives the scene tab of a logged-in home screen through its own views. Each test starts an
 * HcServer, logs in, opens the tab, then clicks rows, form controls and rey-material dialogs.
 * Results are checked three ways: the list rows on screen, the rule tables read through DAOs, and
 * the command numbers the server received. The screen helpers find the fragment in R.id.container,
 * lay out its RecyclerView so rows get bound, and search view trees by text. The database helpers
 * open and close one DAO per read.
 */
package com.drabevan.pro.scenes;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.entities.RULE_USER;
import com.drabevan.pro.view.fragment.SceneCreaterFragment;
import com.drabevan.pro.view.fragment.SceneFragment;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.hc.HcServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene tab of room 1 (Living) against the HC stand-in, from login on. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private HcServer hc;
    private FragmentActivity home;

    @Before
    public void logIn() throws Exception {
        hc = AppFlow.startHc();
        home = AppFlow.login();
        // The tab host is ready once it reports a current tab tag; openSceneTab needs that before
        // switching tabs.
        TestSupport.waitFor("the room's tabs", 20000, () -> tabs().getCurrentTabTag() != null);
    }

    private void openSceneTab() {
        tabs().setCurrentTabByTag(SceneFragment.TAB_TAG);
        waitForList();
    }

    @After
    public void stop() {
        // hc stays null if startHc threw in logIn, hence the guard.
        if (hc != null) hc.stop();
    }

    @Test
    public void listsTheRoomScenesWithTheirTime() {
        openSceneTab();
        assertEquals(Arrays.asList("Evening"), names());
        // Evening has no time input after the sync, and the row shows that as --:--.
        assertEquals("--:--", text(row("Evening"), R.id.tvTime));
    }

    @Test
    public void createsASceneWithALightAndAColourAtATime() {
        openSceneTab();
        home.findViewById(R.id.btnCreate).performClick();
        waitForForm();
        // The first save has an empty name and the second has a name but no device. Each must show
        // its own error before anything is stored.
        home.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(str(R.string.msg_edittext_error_scene_name_not_input),
                String.valueOf(((android.support.design.widget.TextInputLayout) home.findViewById(R.id.tilSceneName)).getError()));
        ((EditText) home.findViewById(R.id.edt_scene_name)).setText("Morning");
        home.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(str(R.string.txt_title_not_select_device), ShadowToast.getTextOfLatestToast());

        // Ceiling is ticked and its light tapped once; Strip is given red through the colour
        // picker.
        tick("Ceiling");
        device("Ceiling").findViewById(R.id.llLight).performClick(); // off -> on
        tick("Strip");
        pickColour("Strip", 0xFFFF0000);
        tick(null); // the timer box
        home.findViewById(R.id.time).performClick();
        // The time picker is found in the form's fragment manager, not the activity's.
        DialogFragment timeDialog = dialog(form().getFragmentManager());
        ((TimePickerDialog) timeDialog.getDialog()).hour(7).minute(45);
        timeDialog.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        home.findViewById(R.id.repeat).performClick();
        chooseDays(dialog(form().getFragmentManager()), "Monday", "Wednesday");
        home.findViewById(R.id.btnSave).performClick();
        waitForList();

        // The latest toast serves as the failure message, so a refused save shows why it failed.
        assertEquals(ShadowToast.getTextOfLatestToast(), Arrays.asList("Evening", "Morning"), names());
        assertEquals("07:45 AM", text(row("Morning"), R.id.tvTime));
        RULE_USER scene = scene("Morning");
        assertEquals(2, scene.getTYPE());
        RuleTimeInputDAO times = new RuleTimeInputDAO(home);
        RULE_TIME_INPUT time = times.getRuleTimeInputById(scene.getID());
        times.close();
        assertEquals(7, time.getHOUR());
        assertEquals(45, time.getMIN());
        assertEquals(0b1010, time.getREPEAT()); // Sunday is bit 0, Monday bit 1, Wednesday bit 3
        // There is one output per ticked device: 2 for device 1 and the picked colour for device
        // 9.
        List<RULE_DEVICE_OUTPUT> outs = outputs(scene.getID());
        assertEquals(2, outs.size());
        assertEquals(2, valueFor(outs, 1));
        assertEquals(0xFFFF0000, valueFor(outs, 9));
        // The two stored outputs must get distinct ids.
        assertNotEquals(outs.get(0).getID(), outs.get(1).getID());
    }

    @Test
    public void createsASceneWhoseNameIsLongerThan32Bytes() {
        openSceneTab();
        home.findViewById(R.id.btnCreate).performClick();
        waitForForm();
        ((EditText) home.findViewById(R.id.edt_scene_name)).setText("Tắt đèn phòng ngủ buổi tối"); // 37 bytes in UTF-8
        tick("Ceiling");
        home.findViewById(R.id.btnSave).performClick();
        // A name longer than 32 bytes must still save, and the list must show it whole.
        waitForList();
        assertEquals(ShadowToast.getTextOfLatestToast(), Arrays.asList("Evening", "Tắt đèn phòng ngủ buổi tối"), names());
    }

    @Test
    public void editOpensFilledFromTheDatabaseAndReplacesTheScene() {
        // Evening as a sync leaves it, given a time on Sunday (bit 0) and Monday to Friday (bits 1-5)
        RuleTimeInputDAO times = new RuleTimeInputDAO(home);
        // Hour 18 and minute 0 are read back below as 06:00 PM.
        times.insertRuleTimeInputToDB(new RULE_TIME_INPUT(9, 1, 1, 1, 18, 0, 0b111111));
        times.close();
        openSceneTab();
        assertEquals("06:00 PM", text(row("Evening"), R.id.tvTime));

        row("Evening").findViewById(R.id.imgEdit).performClick();
        waitForForm();
        assertEquals("Evening", ((EditText) home.findViewById(R.id.edt_scene_name)).getText().toString());
        assertTrue(((CompoundButton) home.findViewById(R.id.switches_cb)).isChecked());
        assertEquals("06:00 PM", ((TextView) home.findViewById(R.id.time)).getText().toString());
        assertTrue(((CompoundButton) device("Ceiling").findViewById(R.id.cbActive)).isChecked());
        assertTrue(((CompoundButton) device("Strip").findViewById(R.id.cbActive)).isChecked());
        home.findViewById(R.id.repeat).performClick();
        // With Sunday at bit 0 and Monday to Friday at bits 1 to 5, the stored repeat 0b111111
        // must show as indexes 6 and 0 to 4. sorted removes any dependence on the order the dialog
        // returns.
        DialogFragment days = dialog(form().getFragmentManager());
        // the days dialog lists Monday (0) .. Sunday (6)
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 6}, sorted(((SimpleDialog) days.getDialog()).getSelectedIndexes()));
        days.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();

        ((EditText) home.findViewById(R.id.edt_scene_name)).setText("Night");
        home.findViewById(R.id.btnSave).performClick();
        waitForList();

        List<Integer> got = hc.received();
        // The edit must send 1545, and the last 1536 must come before the last 1545.
        assertTrue(got.contains(1545) && got.lastIndexOf(1536) < got.lastIndexOf(1545));
        assertEquals(Arrays.asList("Night"), names());
        RULE_USER night = scene("Night");
        // Saving stores the scene under a new id: rule 1 and its outputs are gone, and Night keeps
        // the repeat and 3 outputs, with device 5 at 6.
        assertNotEquals(1, night.getID());
        RuleUserDAO users = new RuleUserDAO(home);
        assertNull(users.getRuleUserById(1));
        users.close();
        times = new RuleTimeInputDAO(home);
        assertEquals(0b111111, times.getRuleTimeInputById(night.getID()).getREPEAT());
        times.close();
        List<RULE_DEVICE_OUTPUT> outs = outputs(night.getID());
        assertEquals(3, outs.size());
        assertEquals(6, valueFor(outs, 5));
        assertTrue(outputs(1).isEmpty());
    }

    @Test
    public void editThatFailsKeepsTheOldScene() {
        openSceneTab();
        row("Evening").findViewById(R.id.imgEdit).performClick();
        waitForForm();
        ((EditText) home.findViewById(R.id.edt_scene_name)).setText("Night");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null); // the network drops
        home.findViewById(R.id.btnSave).performClick();
        waitForList();
        // Without a network, no 1545 goes out, and Evening with its 3 outputs is left as it was.
        assertFalse(hc.received().contains(1545));
        assertEquals(Arrays.asList("Evening"), names());
        assertEquals(3, outputs(1).size());
    }

    @Test
    public void tapRunsTheSceneAndTheRoomDevicesChange() {
        openSceneTab();
        row("Evening").performClick();
        TestSupport.waitFor("the scene's outputs", 15000, () -> {
            // Evening's outputs reach the device table: device 1 to 2, device 5 to 6, device 9 to
            // 0xFF0040FF, polled for up to 15 seconds.
            return state(1) == 2 && state(5) == 6 && state(9) == 0xFF0040FF;
        });
        // The server must have received 1546 and must hold device 1 at 2 as well.
        assertTrue(hc.received().contains(1546));
        assertEquals(2, hc.deviceState(1));
    }

    @Test
    public void deleteAfterConfirmRemovesTheScene() {
        openSceneTab();
        row("Evening").findViewById(R.id.imgDelete).performClick();
        idle();
        // The confirm dialog is found in the list fragment's child manager.
        DialogFragment confirm = dialog(list().getChildFragmentManager());
        confirm.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        // The success toast marks the end of the delete; only then are the list, the commands and
        // the tables checked.
        TestSupport.waitFor("the delete", 15000,
                () -> str(R.string.msg_delete_scene_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names().isEmpty());
        assertTrue(hc.received().contains(1545));
        RuleUserDAO users = new RuleUserDAO(home);
        assertNull(users.getRuleUserById(1));
        users.close();
        assertTrue(outputs(1).isEmpty());
    }

    // ---------------------------------------------------------------- the screens

    private TabHost tabs() {
        return (TabHost) home.findViewById(android.R.id.tabhost);
    }

    private Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private SceneFragment list() {
        // The cast throws ClassCastException while the form is on top, and form() does the same
        // while the list is.
        return (SceneFragment) top();
    }

    private SceneCreaterFragment form() {
        return (SceneCreaterFragment) top();
    }

    private void waitForList() {
        // The list counts as ready once the container holds a SceneFragment with a view and an
        // adapter set. waitForForm also requires at least one device row.
        TestSupport.waitFor("the scene list", 20000, () -> top() instanceof SceneFragment && top().getView() != null
                && recycler().getAdapter() != null);
        idle();
    }

    private void waitForForm() {
        TestSupport.waitFor("the scene form", 20000, () -> top() instanceof SceneCreaterFragment && top().getView() != null
                && recycler().getAdapter() != null && recycler().getAdapter().getItemCount() > 0);
        idle();
    }

    private RecyclerView recycler() {
        return (RecyclerView) top().getView().findViewById(R.id.recycler_view);
    }

    private void idle() {
        // A wait whose condition holds at once; steps that post work call it before reading the
        // screen.
        TestSupport.waitFor("the main looper", 1000, () -> true);
    }

    /** The shown row whose R.id.tvName / R.id.name reads the given name, scrolling to it. */
    private View item(int nameId, String name) {
        RecyclerView rv = recycler();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to, and the list is measured and laid out at 720 x 1280,
            // so that position's holder is bound before its name is compared. An unbound position
            // gives null and is passed over.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(nameId) != null && name.equals(text(h.itemView, nameId))) {
                return h.itemView;
            }
        }
        // Fails the test when no row has that name.
        throw new AssertionError("no row " + name);
    }

    private View row(String name) {
        return item(R.id.tvName, name);
    }

    private View device(String name) {
        return item(R.id.name, name);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        RecyclerView rv = recycler();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.layout(0, 0, 720, 1280);
            // Collects one name per adapter position, in adapter order.
            out.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tvName));
        }
        return out;
    }

    /** Ticks a device of the form, or the timer box for null. */
    private void tick(String name) {
        CompoundButton cb = (CompoundButton) (name == null ? home.findViewById(R.id.switches_cb)
                : device(name).findViewById(R.id.cbActive));
        // setChecked is used rather than a click, so an already ticked box stays ticked.
        cb.setChecked(true);
        idle();
    }

    private void pickColour(String name, int colour) {
        device(name).findViewById(R.id.llLight).performClick();
        idle();
        // The picker is a platform DialogFragment tagged d in the activity's framework fragment
        // manager, unlike the rey dialogs found by dialog().
        android.app.DialogFragment picker = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("d");
        ColorPickerView view = find(picker.getView(), ColorPickerView.class);
        view.setColor(colour, true);
        // The picker is closed through its button, found by its text.
        clickText(picker.getView(), str(R.string.button_close));
        idle();
    }

    private void chooseDays(DialogFragment days, String... labels) {
        // Each day is clicked by its label, then the positive button confirms the choice.
        for (String label : labels) clickText(days.getDialog().getWindow().getDecorView(), label);
        days.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    private DialogFragment dialog(android.support.v4.app.FragmentManager fm) {
        idle();
        // Pending transactions are run so that a dialog fragment shown just before appears in
        // getFragments.
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            // The first rey DialogFragment whose dialog is showing is returned.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        }
        throw new AssertionError("no dialog");
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static boolean clickText(View v, String label) {
        // A matching view whose performClick returns false lets the search go on to its siblings.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- the database

    private RULE_USER scene(String name) {
        RuleUserDAO users = new RuleUserDAO(home);
        try {
            // Scenes come from getRuleUserByScene(1, 1) and are matched by name. The finally block
            // closes the DAO even when a match returns early.
            for (RULE_USER u : users.getRuleUserByScene(1, 1)) {
                if (name.equals(u.getNAME())) return u;
            }
        } finally {
            users.close();
        }
        throw new AssertionError("no scene " + name + " in the database");
    }

    private List<RULE_DEVICE_OUTPUT> outputs(int ruleId) {
        RuleDeviceOutputDAO dao = new RuleDeviceOutputDAO(home);
        List<RULE_DEVICE_OUTPUT> outs = dao.getRuleDeviceOutputByRuleUserId(ruleId);
        dao.close();
        return outs;
    }

    private static int valueFor(List<RULE_DEVICE_OUTPUT> outs, int deviceId) {
        for (RULE_DEVICE_OUTPUT o : outs) {
            // Returns the first output for the device; a missing one fails the test.
            if (o.getDEVICE_ID() == deviceId) return o.getVALUE();
        }
        throw new AssertionError("no output for device " + deviceId);
    }

    private int state(int deviceId) {
        DeviceDAO dao = new DeviceDAO(home);
        // Reads the STATE column of one device row.
        int s = dao.getIntColumn("STATE", deviceId);
        dao.close();
        return s;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int[] sorted(int[] a) {
        // Sorts a copy, so the array the dialog returned is left unchanged.
        int[] b = a.clone();
        Arrays.sort(b);
        return b;
    }
}
