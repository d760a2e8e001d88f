/*
 * Checks the two schedule adapters directly, without a server. ScheduleListAdapter binds one
 * RULE_TIME_INPUT into a list row, and ScheduleCreaterAdapter binds an array of day values into
 * seven checkbox rows. bind builds a time input with a given device type, value and repeat mask,
 * then creates and binds a single view holder on a plain activity and returns the row. res reads
 * which drawable resource an image was created from. The tests map repeat bits to day icons, day
 * strings to checked rows, and device values to icons or level bars.
 */
package com.drabevan.pro.schedules;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.RULE_TIME_INPUT;
import com.drabevan.pro.view.adapter.ScheduleCreaterAdapter;
import com.drabevan.pro.view.adapter.ScheduleListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the schedule screens rest on: repeat bits to day icons, and the value shown per device type. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    /**
     * A bare activity, set up to the resumed state, supplies the context and theme for inflating
     * adapter rows.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View bind(int deviceType, int value, int repeat) {
        // The time is fixed at 6:30 because these tests only look at the days and the device
        // value.
        RULE_TIME_INPUT t = new RULE_TIME_INPUT(1, 5, 1, 1, 6, 30, repeat);
        t.setDEVICE_TYPE(deviceType);
        t.setVALUE(value);
        t.setENABLE(1);
        ScheduleListAdapter adapter = new ScheduleListAdapter(activity, new ArrayList<>(Arrays.asList(t)), null);
        // A throwaway FrameLayout serves as the parent; calling onCreateViewHolder and
        // onBindViewHolder by hand binds position 0 without a RecyclerView.
        RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder((ScheduleListAdapter.ScheduleListViewHolder) h, 0);
        return h.itemView;
    }

    private static int res(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void repeatBitsLightTheirDays() {
        // bit 0 Sunday, bit 1 Monday ... bit 6 Saturday: Monday and Friday
        View row = bind(2, 2, (1 << 1) | (1 << 5));
        // The mask is 34 (bits 1 and 5), so only Monday (T2) and Friday (T6) show their on icons.
        assertEquals(R.drawable.ic_schedule_t2_on_en, res(row, R.id.imgT2));
        assertEquals(R.drawable.ic_schedule_t3_off_en, res(row, R.id.imgT3));
        assertEquals(R.drawable.ic_schedule_t4_off_en, res(row, R.id.imgT4));
        assertEquals(R.drawable.ic_schedule_t5_off_en, res(row, R.id.imgT5));
        assertEquals(R.drawable.ic_schedule_t6_on_en, res(row, R.id.imgT6));
        assertEquals(R.drawable.ic_schedule_t7_off_en, res(row, R.id.imgT7));
        assertEquals(R.drawable.ic_schedule_cn_off_en, res(row, R.id.imgCN));

        // (1 << 6) | 1 is 65: Saturday (T7) and Sunday (CN) on, Monday off.
        View weekend = bind(2, 2, (1 << 6) | 1);
        assertEquals(R.drawable.ic_schedule_t7_on_en, res(weekend, R.id.imgT7));
        assertEquals(R.drawable.ic_schedule_cn_on_en, res(weekend, R.id.imgCN));
        assertEquals(R.drawable.ic_schedule_t2_off_en, res(weekend, R.id.imgT2));
    }

    @Test
    public void dayValuesCheckTheirRows() {
        // index 1 = bit 7 (no day), 2..7 = Saturday..Monday (bits 6..1), 8 = Sunday (bit 0): Monday and Friday
        String[] days = {"", "0", "0", "1", "0", "0", "0", "1", "0"};
        // The listener does nothing, since only binding is under test.
        ScheduleCreaterAdapter adapter = new ScheduleCreaterAdapter(activity, days, (i, o) -> { });
        boolean[] checked = new boolean[7];
        // Each row gets its own new holder, so a checked state from one bind cannot carry over
        // into the next.
        for (int row = 0; row < 7; row++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder((ScheduleCreaterAdapter.ScheduleCreaterViewHolder) h, row);
            checked[row] = ((CheckBox) h.itemView.findViewById(R.id.imgEnable)).isChecked();
        }
        assertArrayEquals(new boolean[]{true, false, false, false, true, false, false}, checked);
    }

    @Test
    public void valueShownPerDeviceType() {
        // on/off light: its own icon
        assertEquals(R.drawable.ic_onoff_2, res(bind(2, 2, 127), R.id.imgDevice));
        // dimmer 0..8 and fan 0..5 show a level bar
        ProgressBar dim = bind(61, 5, 127).findViewById(R.id.progressDevice);
        assertEquals(View.VISIBLE, dim.getVisibility());
        // The list's dimmer bar has a maximum of 8, while the form's seek bar has 7.
        assertEquals(8, dim.getMax());
        assertEquals(5, dim.getProgress());
        ProgressBar fan = bind(62, 3, 127).findViewById(R.id.progressDevice);
        assertEquals(5, fan.getMax());
        assertEquals(3, fan.getProgress());
        // blinds: icon number runs opposite to the position
        assertEquals(R.drawable.ic_blind_horizontal_8, res(bind(81, 1, 127), R.id.imgDevice));
        // Position 1 gives icon 8 and position 6 gives icon 3; in both cases the icon number and
        // the position add up to 9.
        assertEquals(R.drawable.ic_blind_vertical_3, res(bind(82, 6, 127), R.id.imgDevice));
        // RGB: colour tile shown behind the icon
        View rgb = bind(101, 0xFFFF0000, 127);
        // 0xFFFF0000 is opaque red; the row keeps the ic_rgb icon and makes the colour tile behind
        // it visible.
        assertEquals(R.drawable.ic_rgb, res(rgb, R.id.imgDevice));
        assertEquals(View.VISIBLE, rgb.findViewById(R.id.imageViewBg).getVisibility());
    }
}
