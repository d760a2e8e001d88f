package com.drabevan.pro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() throws Exception {
        assertEquals("Home Pro", LumiApplication.getContext().getString(R.string.app_name));
        stub.hc.HcServer s = stub.hc.HcServer.start(0);
        s.stop();
    }
}
