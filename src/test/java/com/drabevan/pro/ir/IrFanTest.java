package com.drabevan.pro.ir;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.view.fragment.IRFanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.hc.HcServer;

import static org.junit.Assert.assertFalse;

/** The IR fan of room 1 (device 20: power and speed learned). */
@RunWith(RobolectricTestRunner.class)
public class IrFanTest {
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
    public void sendAndLearnFanKeys() {
        IRFanFragment fan = IrScreens.open(IRFanFragment.class);
        fan.getView().findViewById(R.id.img_comfor).performClick(); // not learned: nothing goes out
        fan.getView().findViewById(R.id.img_power).performClick();
        TestSupport.waitFor("1324 at the HC", 5000, () -> hc.received().contains(1324));
        assertFalse(hc.received().contains(1319));

        fan.getView().findViewById(R.id.img_comfor).performLongClick();
        IrTvRemoteTest.chooseFirstItem(fan);
        TestSupport.waitFor("the comfort key in the database", 10000, () -> {
            IRCmdDAO dao = new IRCmdDAO(RuntimeEnvironment.getApplication());
            boolean learned = dao.isCmdExist(20, 1);
            dao.close();
            return learned;
        });
    }
}
