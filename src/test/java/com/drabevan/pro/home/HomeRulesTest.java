package com.drabevan.pro.home;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.model.DeviceMessage;
import com.drabevan.pro.view.adapter.ViewpagerRoomAdapter;
import com.drabevan.pro.view.fragment.RoomDeviceFragment;
import com.drabevan.pro.view.fragment.ViewpagerDaikinACFragment;
import com.drabevan.pro.view.fragment.ViewpagerIRAirFragment;
import com.drabevan.pro.view.fragment.ViewpagerIRFanFragment;
import com.drabevan.pro.view.fragment.ViewpagerIRTVFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the home screen rests on: 1299 state decoding and the room pager's pages per device group. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void stateUpdateDecodesEachDeviceKind() throws Exception {
        AppFlow.freshProcess();
        DeviceDAO dao = new DeviceDAO(RuntimeEnvironment.getApplication());
        int[][] devices = {{1, 1}, {2, 82}, {9, 101}, {10, 113}, {17, 110}};
        for (int[] d : devices) dao.insertDeviceToDB(new DEVICE(d[0], 0, 0, d[1], "d" + d[0], 1, d[0]));
        byte[] msg = {5, 0,
                1, 0, 1, 0, 2, 0, 0, 0,                       // light on
                2, 0, 82, 0, (byte) 0xF6, 0, 0, 0,            // a byte above 127 comes out negative
                9, 0, 101, 0, 10, 20, (byte) 200, 0,          // RGB
                10, 0, 113, 0, 5, 26, 0, 0,                   // 26.5 as whole << 8 | fraction
                17, 0, 110, 0, 1, 2, 3, (byte) 0x80};         // Daikin: the whole int
        DeviceMessage.receiverUpdateStateDevice(msg);
        assertEquals(2, dao.getIntColumn("STATE", 1));
        assertEquals(-10, dao.getIntColumn("STATE", 2));
        assertEquals(Color.rgb(10, 20, 200), dao.getIntColumn("STATE", 9));
        assertEquals(26 << 8 | 5, dao.getIntColumn("STATE", 10));
        assertEquals(0x80030201, dao.getIntColumn("STATE", 17));

        DeviceMessage.receiverUpdateStateDevice(new byte[]{2, 0, 1, 0, 1, 0, 1, 0, 0, 0, 2, 0}); // cut short
        assertEquals(1, dao.getIntColumn("STATE", 1));
        assertEquals(-10, dao.getIntColumn("STATE", 2));
        dao.close();
    }

    @Test
    public void roomPagesFollowTheDeviceGroupsInAFixedOrder() {
        ViewpagerRoomAdapter adapter = new ViewpagerRoomAdapter(
                Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager());
        adapter.setCount(0, false, false, false, false, false, false);
        assertEquals(0, adapter.getCount());

        adapter.setCount(0, true, true, true, true, true, true);
        assertEquals(Arrays.asList(RoomDeviceFragment.class, RoomDeviceFragment.class, ViewpagerIRTVFragment.class,
                ViewpagerIRAirFragment.class, ViewpagerDaikinACFragment.class, ViewpagerIRFanFragment.class), pages(adapter));
        assertEquals(2, adapter.getItem(1).getArguments().getInt("type"));

        adapter.setCount(0, true, false, false, false, true, true);
        assertEquals(Arrays.asList(RoomDeviceFragment.class, ViewpagerDaikinACFragment.class, ViewpagerIRFanFragment.class), pages(adapter));
        assertEquals(1, adapter.getItem(0).getArguments().getInt("type"));

        adapter.setCount(0, false, true, false, true, false, false);
        assertEquals(Arrays.asList(RoomDeviceFragment.class, ViewpagerIRAirFragment.class), pages(adapter));

        adapter.setCount(0, false, false, false, false, false, false); // a room with no devices after one with pages
        assertEquals(0, adapter.getCount());
    }

    private static List<Class<?>> pages(ViewpagerRoomAdapter adapter) {
        List<Class<?>> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) pages.add(adapter.getItem(i).getClass());
        return pages;
    }
}
