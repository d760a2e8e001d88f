package com.drabevan.pro.ir;

import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.view.fragment.IRTVFragment;
import com.rey.material.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The TV remote of room 1 (device 18: power, volume up/down and channel up learned). */
@RunWith(RobolectricTestRunner.class)
public class IrTvRemoteTest {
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
        tv.getView().findViewById(R.id.tv_power).performClick();
        TestSupport.waitFor("1324 at the HC", 5000, () -> hc.received().contains(1324));
    }

    @Test
    public void aLongPressLearnsTheKey() {
        IRTVFragment tv = IrScreens.open(IRTVFragment.class);
        tv.getView().findViewById(R.id.tv_input).performLongClick();
        chooseFirstItem(tv);
        TestSupport.waitFor("the learned key", 10000, () -> shown(tv, R.id.tv_input) == R.drawable.ic_tv_input_on);
        IRCmdDAO dao = new IRCmdDAO(RuntimeEnvironment.getApplication());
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
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        TestSupport.waitFor("1320 at the HC", 5000, () -> hc.received().contains(1320));
    }

    static void chooseFirstItem(android.support.v4.app.Fragment host) {
        TestSupport.waitFor("the choice dialog", 5000, () -> !host.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment f = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        f.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
    }

    private static int shown(IRTVFragment tv, int id) {
        return shadowOf(((ImageView) tv.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
