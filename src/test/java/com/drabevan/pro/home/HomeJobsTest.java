package com.drabevan.pro.home;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.socket.LumiService;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.activities.LoginActivity;
import com.drabevan.pro.view.adapter.ViewpagerRoomAdapter;
import com.drabevan.pro.view.fragment.RoomScheduleFragment;
import com.drabevan.pro.view.fragment.ViewpagerDaikinACFragment;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, from a login through LoginActivity against the HC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private HcServer hc;
    private HomeActivity home;

    @After
    public void stop() {
        if (hc != null) hc.stop();
    }

    private void loginHome() throws Exception {
        hc = AppFlow.startHc();
        home = AppFlow.login();
        TestSupport.waitFor("the room's devices", 15000, () -> row("Lamp") != null);
    }

    /** The row (item view) that shows the given name in any list on screen, or null. */
    private View row(String name) {
        return row(home.getWindow().getDecorView(), name);
    }

    private static View row(View v, String name) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (find(rv.getChildAt(i), name) != null) return rv.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), name);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private boolean tinted(View row, int id, int colorRes) {
        return new PorterDuffColorFilter(home.getResources().getColor(colorRes), PorterDuff.Mode.MULTIPLY)
                .equals(((ImageView) row.findViewById(id)).getColorFilter());
    }

    private int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The end of a drag to the given progress: the finger lifts where the bar shows it. */
    private void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        touch(bar, progress, MotionEvent.ACTION_UP);
    }

    /** A tap, without a drag, where the bar shows the given progress. */
    private void tap(SeekBar bar, int progress) {
        touch(bar, progress, MotionEvent.ACTION_DOWN);
        touch(bar, progress, MotionEvent.ACTION_UP);
    }

    private static void touch(SeekBar bar, int progress, int action) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 1, 0));
    }

    @Test
    public void drawerPicksARoomAndShowsItsDevices() throws Exception {
        loginHome();
        assertEquals("Living", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(HomeActivity.TAB_SENSOR_TAG);
        TestSupport.waitFor("the sensor tab", 10000, () -> row("Door") != null);
        home.findViewById(R.id.image_button_menu).performClick();
        ExpandableListView drawer = home.findViewById(R.id.navigation_drawer);
        assertEquals("Kitchen", ((com.drabevan.pro.entities.ROOM) drawer.getExpandableListAdapter().getChild(0, 1)).getNAME());
        drawer.performItemClick(null, 2, 0); // Ground, Living, Kitchen
        TestSupport.waitFor("the kitchen's devices", 15000, () -> row("Heater") != null);
        assertEquals("Kitchen", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        assertEquals(HomeActivity.TAB_ROOM_TAG, tabs.getCurrentTabTag());
        assertTrue(row("Lamp") == null);

        drawer.performItemClick(null, 7, 7); // Upper, Bedroom, Study, Select house, Settings
        assertEquals("com.drabevan.pro.view.activities.ConfigActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 6, 6);
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals("com.drabevan.pro.view.activities.MainActivity", select.getComponent().getClassName());
        assertEquals(AppFlow.HOUSE_ID, select.getIntExtra("curentHCId", 0));

        home.onBackPressed();
        assertEquals(home.getString(R.string.msg_tap_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLightTurnsOnWhenTheHcSaysSo() throws Exception {
        loginHome();
        final View lamp = row("Ceiling");
        assertTrue(tinted(lamp, R.id.imageView, R.color.color_light_off));
        lamp.findViewById(R.id.llLight).performClick();
        TestSupport.waitFor("the reply to turn the icon on", 10000, () -> tinted(row("Ceiling"), R.id.imageView, R.color.color_light_on));
        assertEquals(2, hc.deviceState(1));
        assertTrue(hc.received().contains(1298));

        row("All off").findViewById(R.id.llOff).performClick();
        TestSupport.waitFor("the whole room off", 10000, () -> tinted(row("Ceiling"), R.id.imageView, R.color.color_light_off)
                && tinted(row("Lamp"), R.id.imageView, R.color.color_light_off));
        assertEquals(1, hc.deviceState(2));
    }

    @Test
    public void dimmerAndFanLevels() throws Exception {
        loginHome();
        release((SeekBar) row("Dimmer").findViewById(R.id.seekbarDim), 2);
        TestSupport.waitFor("the dimmer at level 3", 10000, () -> hc.deviceState(5) == 3);
        tap((SeekBar) row("Dimmer").findViewById(R.id.seekbarDim), 7);
        TestSupport.waitFor("the dimmer at level 8 from a tap", 10000, () -> hc.deviceState(5) == 8);
        RecyclerView list = (RecyclerView) row("Dimmer").getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor("the fan row", 5000, () -> row("Fan") != null);
        release((SeekBar) row("Fan").findViewById(R.id.seekbarFan), 3);
        TestSupport.waitFor("the fan at speed 4", 10000, () -> hc.deviceState(6) == 4);
        tap((SeekBar) row("Fan").findViewById(R.id.seekbarFan), 1);
        TestSupport.waitFor("the fan at speed 2 from a tap", 10000, () -> hc.deviceState(6) == 2);
        hc.setDeviceState(5, 6);
        TestSupport.waitFor("the dimmer shows the HC's level", 10000, () -> {
            View dim = row("Dimmer");
            return dim != null && ((SeekBar) dim.findViewById(R.id.seekbarDim)).getProgress() == 5;
        });
    }

    @Test
    public void blindClosesAndPauses() throws Exception {
        loginHome();
        TestSupport.waitFor("the blind page", 5000, () -> row("Curtain") != null);
        assertEquals(R.drawable.ic_blind_horizontal_8, drawable(row("Curtain"), R.id.imageView));
        row("Curtain").findViewById(R.id.imgRight).performClick(); // close: the HC moves it a step at a time
        TestSupport.waitFor("the curtain moving", 10000, () -> hc.deviceState(7) > 1);
        row("Curtain").findViewById(R.id.imgPause).performClick();
        Thread.sleep(2500);
        final int paused = hc.deviceState(7);
        assertTrue(paused < 8);
        final int image = R.drawable.class.getField("ic_blind_horizontal_" + (9 - paused)).getInt(null);
        TestSupport.waitFor("the curtain shown where it stopped", 10000, () -> drawable(row("Curtain"), R.id.imageView) == image);
        row("Shutter").findViewById(R.id.imgRight).performClick(); // up: opens from 8
        TestSupport.waitFor("the shutter open", 10000, () -> drawable(row("Shutter"), R.id.imageView) == R.drawable.ic_blind_vertical_8);
        assertEquals(1, hc.deviceState(8));
    }

    @Test
    public void rgbColourAndOff() throws Exception {
        loginHome();
        RecyclerView list = (RecyclerView) row("Lamp").getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor("the strip", 5000, () -> row("Strip") != null);
        row("Strip").findViewById(R.id.llLight).performClick();
        TestSupport.waitFor("the colour picker", 5000, () -> home.getFragmentManager().findFragmentByTag("d") != null);
        DialogFragment picker = (DialogFragment) home.getFragmentManager().findFragmentByTag("d");
        ViewGroup root = (ViewGroup) picker.getView();
        ((ColorPickerView) root.getChildAt(0)).setColor(Color.rgb(10, 20, 200), true);
        Button close = (Button) find(root, home.getString(R.string.button_close));
        close.performClick();
        TestSupport.waitFor("the new colour", 10000, () -> new PorterDuffColorFilter(Color.rgb(10, 20, 200), PorterDuff.Mode.MULTIPLY)
                .equals(((ImageView) row("Strip").findViewById(R.id.imageViewBg)).getColorFilter()));
        assertEquals(Color.rgb(10, 20, 200), hc.deviceState(9));

        row("Strip").findViewById(R.id.llLight).performClick();
        TestSupport.waitFor("the colour picker again", 5000, () -> home.getFragmentManager().findFragmentByTag("d") != null
                && ((DialogFragment) home.getFragmentManager().findFragmentByTag("d")).getView() != null);
        find(((DialogFragment) home.getFragmentManager().findFragmentByTag("d")).getView(), home.getString(R.string.button_off)).performClick();
        TestSupport.waitFor("the strip off", 10000, () -> hc.deviceState(9) == Color.rgb(1, 1, 1));
    }

    @Test
    public void sensorTabShowsValuesAndChanges() throws Exception {
        loginHome();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_SENSOR_TAG);
        TestSupport.waitFor("the sensors", 10000, () -> row("Temp") != null && row("Door") != null);
        assertEquals("26.5", ((TextView) row("Temp").findViewById(R.id.tv_value)).getText().toString());
        assertEquals("320", ((TextView) row("Lux").findViewById(R.id.tv_value)).getText().toString());
        assertEquals(R.drawable.ic_sensor_cua_off, drawable(row("Door"), R.id.imageView));
        hc.setDeviceState(14, 2);
        hc.setDeviceState(12, 500);
        TestSupport.waitFor("the door open", 10000, () -> drawable(row("Door"), R.id.imageView) == R.drawable.ic_sensor_cua_on
                && "500".equals(((TextView) row("Lux").findViewById(R.id.tv_value)).getText().toString()));
    }

    @Test
    public void roomTabOpensTheRoomsSchedules() throws Exception {
        loginHome();
        assertEquals(6, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount()); // on/off, blinds, TV, air, Daikin, fan
        home.findViewById(R.id.btn_room_schedule).performClick();
        TestSupport.waitFor("the room's schedules", 10000, () -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RoomScheduleFragment
                && row("Lamp") != null);
        home.onBackPressed();
        TestSupport.waitFor("back on the devices", 10000, () -> row("Ceiling") != null);

        ViewPager pager = home.findViewById(R.id.pager); // the groups change to on/off, Daikin and fan: page 1 is the Daikin's
        ((ViewpagerRoomAdapter) pager.getAdapter()).setCount(0, true, false, false, false, true, true);
        ShadowLooper.idleMainLooper();
        boolean daikin = false;
        for (Fragment page : home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            daikin |= page instanceof ViewpagerDaikinACFragment;
        }
        assertTrue(daikin);
    }

    @Test
    public void whenTheHcStopsAnsweringTheKeepAliveLogsInAgain() throws Exception {
        loginHome();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LumiService.SEND_KEEP_ALIVE_ACTION, service.getAction());
        keepAliveTick();
        assertTrue(hc.received().contains(1025));
        assertTrue(!home.isFinishing());

        hc.stop();
        keepAliveTick();
        TestSupport.waitFor("HomeActivity to close", 5000, () -> home.isFinishing());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("auto-login", false));
    }

    /** What LumiService's timer does every 60 s, then the 11 s the app waits for the reply. */
    private void keepAliveTick() throws InterruptedException {
        HCMessage.getInstance().sendRequestKeepAlive();
        for (int i = 0; i < 24; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
