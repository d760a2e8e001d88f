/*
 * Drives the schedule screens of the logged-in app with real taps against an HcServer started for
 * each test. Each test checks the result in three places: the message codes the server received,
 * the rows in the local rule tables read back through the DAOs, and the icons and text the list
 * rows draw. The helpers reach screens as a user does. top waits for a fragment type in the main
 * container, rows and waitForText wait for views to be laid out, and pickTime drives the time
 * picker dialog. New schedules get id 3, because the house already holds rule 2.
 */
package com.drabevan.pro.schedules;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.view.fragment.RoomScheduleFragment;
import com.drabevan.pro.view.fragment.ScheduleCreaterFragment;
import com.drabevan.pro.view.fragment.ScheduleListFragment;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule jobs from the app's start against the HC stand-in (house: rule 2 = Lamp 06:30 Mon-Fri). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ScheduleJobsTest {
    /**
     * Repeat masks use bit 1 for Monday through bit 5 for Friday. MON_FRI is bits 1 to 5 (62) and
     * MON_AND_FRI is bits 1 and 5 (34).
     */
    private static final int LAMP = 2, MON_FRI = 0b0111110, MON_AND_FRI = 0b0100010;
    private HcServer hc;
    private FragmentActivity home;

    /**
     * Runs before every test, so each one starts with its own server and the home activity that
     * login returns.
     */
    @Before
    public void setUp() throws Exception {
        hc = AppFlow.startHc();
        home = AppFlow.login();
    }

    @After
    public void tearDown() {
        hc.stop();
    }

    @Test
    public void createScheduleOnLightForMondayAndFriday() {
        // Long-pressing the Lamp's name opens the schedule form for that device; longPress hands
        // the press to the first long-clickable ancestor of the text view.
        longPress(waitForText(home.getWindow().getDecorView(), "Lamp"));
        ScheduleCreaterFragment form = top(ScheduleCreaterFragment.class);
        View v = form.getView();
        v.findViewById(R.id.cbDevice).performClick();          // value: on
        // The time is picked as 21:15 in 24-hour form; the list later shows it as 09:15 PM.
        pickTime(form, 21, 15);
        RecyclerView days = v.findViewById(R.id.recycler_view);
        // All seven day rows start checked, as the dimmer test's default of 0b1111111 shows.
        // Unchecking rows 1, 2, 3, 5 and 6 leaves row 0 (Monday) and row 4 (Friday), so the saved
        // mask is MON_AND_FRI.
        for (int row : new int[]{1, 2, 3, 5, 6}) {             // keep Monday (0) and Friday (4)
            days.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgEnable).performClick();
        }
        v.findViewById(R.id.btnSave).performClick();
        // The wait is on the local database row rather than on the server, so the reads below only
        // run once the app has stored the new rule.
        TestSupport.waitFor("the new schedule in the database", 10000, () -> timeInput(3) != null);

        // The save must have reached the server as code 1536.
        assertTrue(hc.received().contains(1536));
        RULE_TIME_INPUT saved = timeInput(3);
        assertEquals(MON_AND_FRI, saved.getREPEAT());
        assertEquals(21, saved.getHOUR());
        RuleDeviceOutputDAO outs = new RuleDeviceOutputDAO(home);
        // The on value chosen with the device checkbox is stored as 2 in the rule's first output
        // row.
        assertEquals(2, outs.getRuleDeviceOutputByRuleUserId(3).get(0).getVALUE());
        outs.close();

        // Row 1 is the new schedule, listed after the house's existing 06:30 rule at row 0.
        View row = openLampSchedules().get(1);
        assertEquals("09:15 PM", ((TextView) row.findViewById(R.id.time)).getText().toString());
        // Day icons are checked in Monday-to-Sunday order, so only the first and fifth are lit.
        assertDays(row, true, false, false, false, true, false, false);
    }

    @Test
    public void dimmerScheduleTakesItsLevelFromTheSlider() {
        // A dimmer's form hides the on/off checkbox and shows a seek bar with a maximum of 7. The
        // chosen progress is stored unchanged as the output value: 5 in, 5 out.
        longPress(waitForText(home.getWindow().getDecorView(), "Dimmer"));
        View v = top(ScheduleCreaterFragment.class).getView();
        SeekBar level = v.findViewById(R.id.seekbarDim);
        assertEquals(View.GONE, v.findViewById(R.id.cbDevice).getVisibility());
        assertEquals(View.VISIBLE, level.getVisibility());
        assertEquals(7, level.getMax());
        level.setProgress(5);
        v.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor("the dimmer schedule in the database", 10000, () -> timeInput(3) != null);
        RuleDeviceOutputDAO outs = new RuleDeviceOutputDAO(home);
        assertEquals(5, outs.getRuleDeviceOutputByRuleUserId(3).get(0).getVALUE());
        assertEquals(0b1111111, timeInput(3).getREPEAT());   // all seven days by default
        outs.close();
    }

    @Test
    public void roomListsDevicesWithSchedulesAndTheirSchedules() {
        // Before any change the Lamp has exactly one schedule, the house's rule 2, enabled and set
        // for Monday to Friday.
        List<View> rows = openLampSchedules();
        assertEquals(1, rows.size());
        assertEquals("06:30 AM", ((TextView) rows.get(0).findViewById(R.id.time)).getText().toString());
        assertTrue(((CheckBox) rows.get(0).findViewById(R.id.cbEnable)).isChecked());
        assertDays(rows.get(0), true, true, true, true, true, false, false);
    }

    @Test
    public void editScheduleTimeKeepsItsDays() {
        // Editing opens the same form, filled from rule 2. Its time reads 06:30 AM, Monday (row 0)
        // is checked and Saturday (row 5) is not, which matches MON_FRI.
        openLampSchedules().get(0).findViewById(R.id.imgEdit).performClick();
        ScheduleCreaterFragment form = top(ScheduleCreaterFragment.class);
        assertEquals("06:30 AM", ((TextView) form.getView().findViewById(R.id.time)).getText().toString());
        RecyclerView days = form.getView().findViewById(R.id.recycler_view);
        assertTrue(((CheckBox) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgEnable)).isChecked());
        assertFalse(((CheckBox) days.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imgEnable)).isChecked());
        pickTime(form, 7, 45);
        form.getView().findViewById(R.id.btnSave).performClick();
        // the stand-in gives the replacement the next free id, 3; rule 2 is deleted once 3 is stored
        TestSupport.waitFor("the replaced schedule in the database", 10000,
                () -> {
                    RULE_TIME_INPUT t = timeInput(3); // read once
                    return t != null && t.getHOUR() == 7 && hc.received().contains(1545);
                });

        // A single snapshot of the received codes keeps both checks on the same list. The last
        // 1536 must come before the last 1545, so the replacement is sent before 1545, the code
        // the delete test also expects.
        List<Integer> got = hc.received();
        assertTrue(got.contains(1545) && got.lastIndexOf(1536) < got.lastIndexOf(1545));
        RULE_TIME_INPUT saved = timeInput(3);
        assertEquals(7, saved.getHOUR());
        assertEquals(45, saved.getMIN());
        // Only the hour and minute were changed, so the old rule's repeat mask must be carried
        // into the replacement.
        assertEquals(MON_FRI, saved.getREPEAT());
    }

    @Test
    public void editThatFailsKeepsTheOldSchedule() {
        openLampSchedules().get(0).findViewById(R.id.imgEdit).performClick();
        ScheduleCreaterFragment form = top(ScheduleCreaterFragment.class);
        pickTime(form, 7, 45);
        // With no active network the save sends no 1545 to the server. The form still returns to
        // the schedule list, and rule 2 stays stored with hour 6.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null); // the network drops
        form.getView().findViewById(R.id.btnSave).performClick();
        top(ScheduleListFragment.class);
        assertFalse(hc.received().contains(1545));
        assertNotNull(timeInput(2));
        assertEquals(6, timeInput(2).getHOUR());
    }

    @Test
    public void disableScheduleWithItsCheckBox() {
        View row = openLampSchedules().get(0);
        row.findViewById(R.id.cbEnable).performClick();
        // Waiting for the progress dialog to close as well as for code 1548 lets the reply be
        // handled before the rows are read.
        TestSupport.waitFor("the enable reply", 10000, () -> hc.received().contains(1548) && !progressShowing());
        View shown = rows(top(ScheduleListFragment.class)).get(0);
        assertFalse(((CheckBox) shown.findViewById(R.id.cbEnable)).isChecked());
        RuleUserDAO users = new RuleUserDAO(home);
        assertEquals(2, users.getRuleUserById(2).getENABLE()); // rule 2 stored off
        users.close();
        // Two back presses return to the home screen, whose room button openLampSchedules needs,
        // so the reopened list is built again from the stored state.
        home.onBackPressed();
        home.onBackPressed();
        assertFalse(((CheckBox) openLampSchedules().get(0).findViewById(R.id.cbEnable)).isChecked());
    }

    @Test
    public void deleteScheduleAfterConfirm() {
        openLampSchedules().get(0).findViewById(R.id.imgDelete).performClick();
        // The confirmation is a DialogFragment among the schedule list's child fragments, and its
        // positive button starts the delete.
        DialogFragment confirm = dialog(top(ScheduleListFragment.class).getChildFragmentManager().getFragments());
        confirm.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        TestSupport.waitFor("the delete toast", 10000,
                () -> ShadowToast.showedToast(home.getString(R.string.msg_delete_schedule_success)));

        // Once the success toast has shown, code 1545 has been received, the list is empty and
        // rule 2's time input is gone from the database.
        assertTrue(hc.received().contains(1545));
        assertEquals(0, rows(top(ScheduleListFragment.class)).size());
        assertNull(timeInput(2));
    }

    // ---- helpers: the app's own screens, reached as a user does

    /** Room tab → schedules → the Lamp's schedules; returns the list rows. */
    private List<View> openLampSchedules() {
        // The button must exist, be shown and have no progress dialog over it before it is
        // clicked.
        TestSupport.waitFor("the room tab", 10000, () -> home.findViewById(R.id.btn_room_schedule) != null
                && home.findViewById(R.id.btn_room_schedule).isShown() && !progressShowing());
        home.findViewById(R.id.btn_room_schedule).performClick();
        RoomScheduleFragment room = top(RoomScheduleFragment.class);
        // The schedule icon sits in the same parent view as the Lamp's name, so it is found
        // through that parent.
        View lamp = waitForText(room.getView(), "Lamp");
        ((View) lamp.getParent()).findViewById(R.id.imageSchedule).performClick();
        ScheduleListFragment list = top(ScheduleListFragment.class);
        // rows() reads the adapter's item count, so this wait holds until an adapter is set and no
        // progress dialog is showing.
        TestSupport.waitFor("the schedule list", 10000, () -> !progressShowing()
                && ((RecyclerView) list.getView().findViewById(R.id.recycler_view)).getAdapter() != null);
        return rows(list);
    }

    private List<View> rows(ScheduleListFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the
        // helper waits until the child count equals the item count. The tall screen set in @Config
        // leaves room for all of them.
        TestSupport.waitFor("list rows", 5000, () -> rv.getChildCount() == rv.getAdapter().getItemCount());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /**
     * Waits until the fragment in R.id.container is of the given type and has a view, then returns
     * it. A wrong type times out in the wait instead of failing at the cast.
     */
    private <T extends Fragment> T top(Class<T> type) {
        TestSupport.waitFor(type.getSimpleName(), 10000, () -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private void pickTime(ScheduleCreaterFragment form, int hour, int min) {
        form.getView().findViewById(R.id.time).performClick();
        // The picker is a DialogFragment in the form's fragment manager. The helper waits for it
        // to show, sets the hour and minute, confirms, then waits for it to close so that the form
        // holds the new time before the caller goes on.
        TestSupport.waitFor("time picker", 5000, () -> dialog(form.getFragmentManager().getFragments()) != null);
        TimePickerDialog picker = (TimePickerDialog) dialog(form.getFragmentManager().getFragments()).getDialog();
        picker.hour(hour).minute(min);
        picker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        TestSupport.waitFor("time picker closed", 5000, () -> dialog(form.getFragmentManager().getFragments()) == null);
    }

    /**
     * Returns the first DialogFragment whose dialog exists and is showing, or null; pickTime
     * treats null as closed.
     */
    private static DialogFragment dialog(List<Fragment> fragments) {
        for (Fragment f : fragments) if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        return null;
    }

    private boolean progressShowing() {
        // Only the dialog Robolectric recorded last is looked at; the result is true only if it is
        // the app's ProgressDialog and still showing.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof com.drabevan.pro.view.widget.ProgressDialog && d.isShowing();
    }

    /**
     * Climbs the parents until one view is long-clickable, such as the row that holds the text,
     * and presses that one.
     */
    private static void longPress(View v) {
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
    }

    private static View waitForText(View root, String text) {
        // The one-element array carries the found view out of the lambda, which cannot assign a
        // local variable.
        View[] found = new View[1];
        TestSupport.waitFor("\"" + text + "\" on screen", 10000, () -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    /**
     * Depth-first search for a shown TextView whose text equals the string exactly; the first
     * match in child order wins.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Opens a DAO for each read and closes it in finally. The tests treat a null result as no
     * stored rule for that id.
     */
    private static RULE_TIME_INPUT timeInput(int ruleId) {
        RuleTimeInputDAO dao = new RuleTimeInputDAO(RuntimeEnvironment.getApplication());
        try {
            return dao.getRuleTimeInputById(ruleId);
        } finally {
            dao.close();
        }
    }

    /** Monday .. Sunday day icons (T2..T7, CN) on or off. */
    private static void assertDays(View row, boolean... on) {
        // The on flags run Monday to Sunday in the same order as ids. Each image must have been
        // created from its day's on drawable (index 1) or off drawable (index 0).
        int[] ids = {R.id.imgT2, R.id.imgT3, R.id.imgT4, R.id.imgT5, R.id.imgT6, R.id.imgT7, R.id.imgCN};
        int[][] res = {{R.drawable.ic_schedule_t2_off_en, R.drawable.ic_schedule_t2_on_en},
                {R.drawable.ic_schedule_t3_off_en, R.drawable.ic_schedule_t3_on_en},
                {R.drawable.ic_schedule_t4_off_en, R.drawable.ic_schedule_t4_on_en},
                {R.drawable.ic_schedule_t5_off_en, R.drawable.ic_schedule_t5_on_en},
                {R.drawable.ic_schedule_t6_off_en, R.drawable.ic_schedule_t6_on_en},
                {R.drawable.ic_schedule_t7_off_en, R.drawable.ic_schedule_t7_on_en},
                {R.drawable.ic_schedule_cn_off_en, R.drawable.ic_schedule_cn_on_en}};
        for (int i = 0; i < 7; i++) {
            ImageView img = row.findViewById(ids[i]);
            assertNotNull(img.getDrawable());
            assertEquals("day " + i, res[i][on[i] ? 1 : 0], shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }
}
