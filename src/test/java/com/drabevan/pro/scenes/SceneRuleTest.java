package com.drabevan.pro.scenes;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.model.Rule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;

/** Rule's 1536 payload, read back by the HC stand-in: a time input and an RGB output among the components. */
@RunWith(RobolectricTestRunner.class)
public class SceneRuleTest {
    private HcServer hc;

    @After
    public void stop() {
        if (hc != null) hc.stop();
    }

    @Test
    public void timeInputAndRgbOutputReachTheHc() throws Exception {
        hc = AppFlow.startHc();
        AppFlow.login();
        ArrayList<RULE_TIME_INPUT> times = new ArrayList<>(Arrays.asList(new RULE_TIME_INPUT(0, -1, 1, 1, 7, 45, 0b0111110)));
        // half-transparent red: each channel is scaled by the alpha byte, a 0 channel is sent as 1 (then scaled)
        ArrayList<RULE_DEVICE_OUTPUT> outs = new ArrayList<>(Arrays.asList(
                new RULE_DEVICE_OUTPUT(0, -1, 9, 0x80FF0000, 101), new RULE_DEVICE_OUTPUT(0, -1, 1, 2, 1)));
        Rule.sendCreateRuleUserOne("Dawn", 2, 1, 1, 1, new ArrayList<>(), times, outs,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        TestSupport.waitFor("the new rule", 10000, () -> hc.dataVersion() > 12);

        Rule.sendActiveRule(3); // the stand-in gives the next id after its rules 1 and 2
        TestSupport.waitFor("the outputs", 10000, () -> hc.deviceState(1) == 2);
        assertEquals(0xFF800000, hc.deviceState(9));

        // a new login syncs the rules back, with the time input as sent
        AppFlow.freshProcess();
        AppFlow.login();
        RuleTimeInputDAO dao = new RuleTimeInputDAO(RuntimeEnvironment.getApplication());
        RULE_TIME_INPUT t = dao.getRuleTimeInputById(3);
        dao.close();
        assertEquals(7, t.getHOUR());
        assertEquals(45, t.getMIN());
        assertEquals(0b0111110, t.getREPEAT());
    }
}
