package com.drabevan.pro.ir;

import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.model.Converter;
import com.drabevan.pro.view.fragment.DaikinACFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.hc.HcServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Daikin of room 1 (device 17: cool, fan 2, swing, set 25.0, room 27.5; cool range 18..32). */
@RunWith(RobolectricTestRunner.class)
public class DaikinTest {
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
    public void theScreenFollowsTheTemperatureReply() {
        final DaikinACFragment ac = IrScreens.open(DaikinACFragment.class);
        assertEquals("25.0", text(ac, R.id.tv_temp_set));
        assertEquals("27.5", text(ac, R.id.tv_temp_real));
        ac.getView().findViewById(R.id.img_temp_up).performClick();
        TestSupport.waitFor("the 1299 reply on screen", 10000, () -> "25.5".equals(text(ac, R.id.tv_temp_set)));
        // the control word: mode 2, fan 2, direction 7 in byte 3; 255 tenths across byte 2 and byte 1's high nibble
        int[] state = Converter.inttoDesc(hc.deviceState(17));
        assertArrayEquals(new int[]{2 << 5 | 2 << 3 | 7, 255 >> 4, (255 & 0xF) << 4 | 275 & 0xF, 275 >> 4},
                state);
    }

    @Test
    public void anAllZeroModeWordShowsOfflineAndOnlyPowerStaysActive() {
        final DaikinACFragment ac = IrScreens.open(DaikinACFragment.class);
        hc.setDeviceState(17, 0x000FF000 | 275 >> 4); // byte 3 zero, set 25.5, room 27.5
        TestSupport.waitFor("OFFLINE", 10000, () -> "OFFLINE".equals(text(ac, R.id.tv_status)));
        assertEquals("25.5", text(ac, R.id.tv_temp_set));
        assertFalse(ac.getView().findViewById(R.id.img_temp_up).isEnabled());
        ac.getView().findViewById(R.id.img_power).performClick(); // power on selects cool
        TestSupport.waitFor("the unit back on", 10000, () -> "".equals(text(ac, R.id.tv_status)));
        assertEquals(2, hc.deviceState(17) >>> 29);
    }

    private static String text(DaikinACFragment ac, int id) {
        return ((TextView) ac.getView().findViewById(id)).getText().toString();
    }
}
