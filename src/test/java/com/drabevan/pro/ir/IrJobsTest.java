/*
 * Drives the app's remote-control screens under Robolectric against a local HcServer started fresh
 * for each test, then checks what the screens show and what reached the server. Each test opens
 * one fragment with IrScreens.open and clicks or long-clicks its views. It then polls with
 * TestSupport.waitFor until the server's received() list, its stored device state or the app's
 * database reflects the action. The helpers chooseFirstItem, shown, rows and text read dialogs,
 * drawables, list rows and labels back off the fragments. tearDown stops the server so every test
 * begins with one loaded anew.
 */
package com.drabevan.pro.ir;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.DaikinACDAO;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.entities.DAIKIN_AC;
import com.drabevan.pro.model.Converter;
import com.drabevan.pro.view.fragment.DaikinACFragment;
import com.drabevan.pro.view.fragment.IRAirFragment;
import com.drabevan.pro.view.fragment.IRFanFragment;
import com.drabevan.pro.view.fragment.IRTVFragment;
import com.rey.material.app.Dialog;
import com.rey.material.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.hc.HcServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Room 1's remotes: the TV remote (device 18: power, volume up/down and channel up learned), the IR fan
 * (device 20: power and speed learned), the IR air-con (device 19: "Cool 24" and "Heat 28") and the Daikin
 * (device 17: cool, fan 2, swing, set 25.0, room 27.5; cool range 18..32).
 */
@RunWith(RobolectricTestRunner.class)
public class IrJobsTest {
    /**
     * The server for the current test; most tests end by checking its received() command list or
     * deviceState().
     */
    private HcServer hc;

    @Before
    public void setUp() throws Exception {
        hc = AppFlow.startHc();
    }

    @After
    public void tearDown() {
        hc.stop();
    }

    @Test
    public void aKeySendsItsLearnedCommand() {
        IRTVFragment tv = IrScreens.open(IRTVFragment.class);
        assertEquals(R.drawable.ic_tv_input_off, shown(tv, R.id.tv_input)); // nothing learned: dimmed
        assertEquals(R.drawable.ic_tv_power_on, shown(tv, R.id.tv_power));
        // The server records each command on its own session thread, so the check polls for 1324
        // rather than asserting right after the click.
        tv.getView().findViewById(R.id.tv_power).performClick();
        TestSupport.waitFor("1324 at the HC", 5000, () -> hc.received().contains(1324));
    }

    @Test
    public void aLongPressLearnsTheKey() {
        IRTVFragment tv = IrScreens.open(IRTVFragment.class);
        tv.getView().findViewById(R.id.tv_input).performLongClick();
        chooseFirstItem(tv);
        // Waits up to 10 s because the server answers a learn request only after its learn delay,
        // and the icon switches to the on drawable only after that.
        TestSupport.waitFor("the learned key", 10000, () -> shown(tv, R.id.tv_input) == R.drawable.ic_tv_input_on);
        IRCmdDAO dao = new IRCmdDAO(RuntimeEnvironment.getApplication());
        // The server gives a newly learned key the id after its highest command id, so with
        // commands up to 9 the key stored at device 18, order 1 gets 10.
        int id = dao.getIDByOrder(18, 1);
        dao.close();
        assertEquals(10, id); // house.txt's IR commands end at id 9
        tv.getView().findViewById(R.id.tv_input).performClick();
        TestSupport.waitFor("1324 at the HC", 5000, () -> hc.received().contains(1324));
    }

    @Test
    public void learningIsCancelledFromTheProgressDialog() {
        IRTVFragment tv = IrScreens.open(IRTVFragment.class);
        tv.getView().findViewById(R.id.tv_input).performLongClick();
        chooseFirstItem(tv);
        // The cancel button sits in the latest shown dialog, the learning progress one; the test
        // only checks that 1320 reaches the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        TestSupport.waitFor("1320 at the HC", 5000, () -> hc.received().contains(1320));
    }

    /**
     * Waits until the host has a child fragment, takes the first one as the choice DialogFragment
     * and presses its positive action; it is static so other tests can reuse it.
     */
    static void chooseFirstItem(android.support.v4.app.Fragment host) {
        TestSupport.waitFor("the choice dialog", 5000, () -> !host.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment f = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        f.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
    }

    /**
     * Returns the resource id the ImageView's drawable was made from, read through its Robolectric
     * shadow, so tests compare R.drawable ids instead of images.
     */
    private static int shown(android.support.v4.app.Fragment tv, int id) {
        return shadowOf(((ImageView) tv.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sendAndLearnFanKeys() {
        IRFanFragment fan = IrScreens.open(IRFanFragment.class);
        fan.getView().findViewById(R.id.img_comfor).performClick(); // not learned: nothing goes out
        fan.getView().findViewById(R.id.img_power).performClick();
        TestSupport.waitFor("1324 at the HC", 5000, () -> hc.received().contains(1324));
        // This is checked only after the power key's 1324 has arrived, which gives the earlier
        // comfort click as long to be sent; a plain click on an unlearned key must not start
        // learning (1319).
        assertFalse(hc.received().contains(1319));

        fan.getView().findViewById(R.id.img_comfor).performLongClick();
        chooseFirstItem(fan);
        // The learned comfort key is confirmed from the database: isCmdExist(20, 1) becomes true
        // once a command for device 20 at order 1 is stored.
        TestSupport.waitFor("the comfort key in the database", 10000, () -> {
            IRCmdDAO dao = new IRCmdDAO(RuntimeEnvironment.getApplication());
            boolean learned = dao.isCmdExist(20, 1);
            dao.close();
            return learned;
        });
    }

    @Test
    public void aCreatedCommandIsListedWithModeTempAndFan() {
        IRAirFragment air = IrScreens.open(IRAirFragment.class);
        assertTrue(rows(air).contains("Cool|24|Low"));
        air.getView().findViewById(R.id.btnCreate).performClick();
        TestSupport.waitFor("the command dialog", 10000, () -> !air.getChildFragmentManager().getFragments().isEmpty());
        Dialog dialog = (Dialog) ((DialogFragment) air.getChildFragmentManager().getFragments().get(0)).getDialog();

        // No temperature has been typed yet, so the empty field must give the same
        // invalid-temperature toast and leave the dialog open.
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick(); // an empty temperature is refused like 33
        assertEquals(air.getString(R.string.msg_error_air_temp_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Clears the recorded toasts so the next check cannot pass on the toast already shown.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.edt_temp)).setText("33");
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        assertEquals(air.getString(R.string.msg_error_air_temp_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_temp)).setText("26");
        ((Spinner) dialog.findViewById(R.id.spinner_mode)).setSelection(5);
        ((Spinner) dialog.findViewById(R.id.spinner_fan)).setSelection(3);
        // Mode item 5 and fan item 3 must show as Heat and High in the new row.
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        TestSupport.waitFor("the new command in the list", 10000, () -> rows(air).contains("Heat|26|High"));
        // By the time the row is listed, 1322 with the command's description must already have
        // reached the server.
        assertTrue(hc.received().contains(1322));
    }

    /** Each listed command as mode|temp|fan, read off the shown rows. */
    static String rows(IRAirFragment air) {
        // A RecyclerView under Robolectric has no child rows until it is measured and laid out, so
        // it is given an exact 1080 by 4000 area; only rows that fit in that height are read.
        RecyclerView rv = (RecyclerView) air.getView().findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView mode = (TextView) rv.getChildAt(i).findViewById(R.id.tvModeNname);
            // Children without the mode label, such as rows of another layout, are skipped.
            if (mode == null) continue;
            sb.append(mode.getText()).append('|').append(((TextView) rv.getChildAt(i).findViewById(R.id.tvTemp)).getText())
                    .append('|').append(((TextView) rv.getChildAt(i).findViewById(R.id.tvFanLevel)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void theScreenFollowsTheTemperatureReply() {
        final DaikinACFragment ac = IrScreens.open(DaikinACFragment.class);
        assertEquals("25.0", text(ac, R.id.tv_temp_set));
        assertEquals("27.5", text(ac, R.id.tv_temp_real));
        ac.getView().findViewById(R.id.img_temp_up).performClick();
        // One step up adds 0.5 degree, so 25.0 becomes 25.5 once the server's 1299 reply reaches
        // the screen.
        TestSupport.waitFor("the 1299 reply on screen", 10000, () -> "25.5".equals(text(ac, R.id.tv_temp_set)));
        // the control word: mode 2, fan 2, direction 7 in byte 3; 255 tenths across byte 2 and byte 1's high nibble
        int[] state = Converter.inttoDesc(hc.deviceState(17));
        // inttoDesc lists bytes highest first: 2<<5|2<<3|7 = 87, 255>>4 = 15, (15<<4)|(275&15) =
        // 243 and 275>>4 = 17.
        assertArrayEquals(new int[]{2 << 5 | 2 << 3 | 7, 255 >> 4, (255 & 0xF) << 4 | 275 & 0xF, 275 >> 4},
                state);
        // Fifteen steps of 0.5 from 25.0 down to 18.0; each one waits for its value on screen, so
        // a step refused below the cool range would time out.
        for (int tenths = 250; tenths >= 180; tenths -= 5) { // down to the unit's lowest cool set point, 18.0
            // Dividing by 10.0 gives a double, so 250 prints as "25.0" and 245 as "24.5", the
            // screen's format.
            final String shown = tenths / 10.0 + "";
            ac.getView().findViewById(R.id.img_temp_down).performClick();
            TestSupport.waitFor(shown + " on screen", 10000, () -> shown.equals(text(ac, R.id.tv_temp_set)));
        }
    }

    @Test
    public void anAllZeroModeWordShowsOfflineAndOnlyPowerStaysActive() {
        final DaikinACFragment ac = IrScreens.open(DaikinACFragment.class);
        // setDeviceState sends 1299 to every logged-in app without a request; byte 2 = 0x0F and
        // the high nibble of byte 1 = 0xF give 255 tenths, 25.5.
        hc.setDeviceState(17, 0x000FF000 | 275 >> 4); // byte 3 zero, set 25.5, room 27.5
        TestSupport.waitFor("OFFLINE", 10000, () -> "OFFLINE".equals(text(ac, R.id.tv_status)));
        assertEquals("25.5", text(ac, R.id.tv_temp_set));
        assertFalse(ac.getView().findViewById(R.id.img_temp_up).isEnabled());
        ac.getView().findViewById(R.id.img_power).performClick(); // power on selects cool
        TestSupport.waitFor("the unit back on", 10000, () -> "".equals(text(ac, R.id.tv_status)));
        // The top three bits of the state word hold the mode, and 2 is cool.
        assertEquals(2, hc.deviceState(17) >>> 29);
    }

    @Test
    public void oneOrNoFanLevelAndNoFixedDirectionsStillSwingAndPowerOff() {
        final DaikinACFragment ac = IrScreens.open(DaikinACFragment.class);
        for (int fan = 1; fan >= 0; fan--) { // one fan level at level 1, then no fan levels at level 0
            DaikinACDAO dao = new DaikinACDAO(RuntimeEnvironment.getApplication());
            DAIKIN_AC caps = dao.getDaikinACByDeviceId(17);
            // The low five bits enable the modes, and bits 12 and 15 carry the fan level;
            // direction bits 8..11 stay 0, so fan 1 gives 0x901F and fan 0 gives 0x1F.
            caps.setMODE(0x1F | fan << 12 | fan << 15); // all five modes, no fixed directions
            dao.updateDaikinACToDB(caps);
            dao.close();
            // Keeps the low 24 temperature bits and sets byte 3 to cool, this pass's fan level and
            // direction 0.
            hc.setDeviceState(17, (2 << 5 | fan << 3) << 24 | hc.deviceState(17) & 0xFFFFFF); // cool, direction 0
            TestSupport.waitFor("direction 0 on screen", 10000, () -> shown(ac, R.id.img_swing) == R.drawable.ic_swing_p0);
            ac.getView().findViewById(R.id.img_swing).performClick();
            // Any non-zero direction ends the wait; the next line then requires it to be 7.
            TestSupport.waitFor("a new direction at the HC", 10000, () -> (hc.deviceState(17) >>> 24 & 7) != 0);
            assertEquals(7, hc.deviceState(17) >>> 24 & 7); // swing, not fixed position 1
            // Counts the 1298 commands sent so far, so the wait below needs exactly one more after
            // the speed click.
            final int controls = Collections.frequency(hc.received(), 1298);
            ac.getView().findViewById(R.id.img_speed).performClick(); // the level stays as it is
            TestSupport.waitFor("the speed command at the HC", 10000, () -> Collections.frequency(hc.received(), 1298) > controls);
            ac.getView().findViewById(R.id.img_power).performClick();
            // A mode field of 0 means the unit is off.
            TestSupport.waitFor("the unit off at the HC", 10000, () -> hc.deviceState(17) >>> 29 == 0);
        }
    }

    /**
     * Reads a TextView's current text from the Daikin screen as a String.
     */
    private static String text(DaikinACFragment ac, int id) {
        return ((TextView) ac.getView().findViewById(id)).getText().toString();
    }
}
