package com.drabevan.pro.cameras;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.CameraDAO;
import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.view.fragment.AddCameraFragment;
import com.drabevan.pro.view.fragment.CameraFragment;
import com.drabevan.pro.view.fragment.CameraTabFragment;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.Spinner;

import org.freedesktop.gstreamer.play.Play;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local cameras of room 1 (Living: Gate, Yard) in the camera tab, against the HC stand-in, from login on. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private HcServer hc;
    private FragmentActivity home;

    @Before
    public void openCameraTab() throws Exception {
        hc = AppFlow.startHc();
        home = AppFlow.login();
        TestSupport.waitFor("the room's tabs", 20000, () -> home.findViewById(android.R.id.tabhost) != null
                && ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag() != null);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        TestSupport.waitFor("the camera list", 10000, () -> list() != null && names().size() == 2);
    }

    @After
    public void stop() {
        if (hc != null) hc.stop();
    }

    @Test
    public void addsACameraThatIsListedAndStored() {
        home.findViewById(R.id.btnCreate).performClick();
        TestSupport.waitFor("the form", 5000, () -> form() != null && form().getView() != null);
        ((Spinner) home.findViewById(R.id.spinner_camera)).setSelection(1);
        fill(R.id.edt_cameraname, "Porch");
        fill(R.id.edt_username, "admin");
        fill(R.id.edt_pass, "porch1");
        fill(R.id.edt_ip, "10.0.0.9");
        fill(R.id.edt_portinner, "554");
        fill(R.id.edt_channel, "2");
        save();
        TestSupport.waitFor("the list with Porch", 20000, () -> list() != null && names().contains("Porch"));
        assertEquals(str(R.string.txt_add_camera_success), ShadowToast.getTextOfLatestToast());
        assertTrue(hc.received().contains(1361));
        CAMERA porch = stored("Porch");
        assertEquals(1, porch.getTYPE());
        assertEquals("cam/realmonitor?channel=2&subtype=0", porch.getURL());
        assertEquals(554, porch.getPORT_INPUT());
    }

    @Test
    public void theFormAsksForUserPasswordAndChannel() {
        home.findViewById(R.id.btnCreate).performClick();
        TestSupport.waitFor("the form", 5000, () -> form() != null && form().getView() != null);
        fill(R.id.edt_cameraname, "Porch");
        save();
        assertEquals(str(R.string.msg_edittext_error_user_name_required), ShadowToast.getTextOfLatestToast());
        fill(R.id.edt_username, "admin");
        save();
        assertEquals(str(R.string.msg_edittext_error_not_input_password2), ShadowToast.getTextOfLatestToast());
        fill(R.id.edt_pass, "porch1");
        ((Spinner) home.findViewById(R.id.spinner_camera)).setSelection(2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_dahua).getVisibility());
        save();
        assertEquals(str(R.string.msg_edittext_error_not_input_channel), ShadowToast.getTextOfLatestToast());
        assertFalse(hc.received().contains(1361));
    }

    @Test
    public void eachTapOnTheSubtypeOpensOnePicker() {
        home.findViewById(R.id.btnCreate).performClick();
        TestSupport.waitFor("the form", 5000, () -> form() != null && form().getView() != null);
        ((Spinner) home.findViewById(R.id.spinner_camera)).setSelection(1);
        for (int tap = 0; tap < 2; tap++) {
            View field = home.findViewById(R.id.edt_subtype);
            long t = SystemClock.uptimeMillis();
            field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            ShadowLooper.idleMainLooper();
            FragmentManager fm = form().getChildFragmentManager();
            DialogFragment picker = menu(fm);
            int shown = 0;
            for (Fragment f : fm.getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) shown++;
            }
            assertEquals("pickers open after tap " + (tap + 1), 1, shown);
            picker.getDialog().findViewById(Dialog.ACTION_NEGATIVE).performClick(); // close it, as a user would
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void editsAndCopiesACameraFromTheLongPressMenu() {
        choose("Yard", R.string.txt_item_edit_camera);
        assertEquals("live/ch0", ((EditText) home.findViewById(R.id.edt_extension)).getText().toString());
        fill(R.id.edt_cameraname, "Backyard");
        save();
        TestSupport.waitFor("the list with Backyard", 20000, () -> list() != null && names().contains("Backyard"));
        assertEquals(str(R.string.txt_edit_camera_success), ShadowToast.getTextOfLatestToast());
        assertTrue(hc.received().contains(1365));
        assertEquals(2, stored("Backyard").getID());

        choose("Gate", R.string.txt_item_edit_copy);
        fill(R.id.edt_cameraname, "Gate 2");
        save();
        TestSupport.waitFor("the list with the copy", 20000, () -> list() != null && names().size() == 3);
        assertEquals(Arrays.asList("Gate", "Backyard", "Gate 2"), names());
        assertEquals("cam/realmonitor?channel=1&subtype=0", stored("Gate 2").getURL());
    }

    @Test
    public void deletesACameraFromTheLongPressMenu() {
        choose("Gate", R.string.txt_item_delete_camera);
        TestSupport.waitFor("the list without Gate", 20000, () -> names().equals(Arrays.asList("Yard")));
        assertEquals(str(R.string.txt_delete_camera_success), ShadowToast.getTextOfLatestToast());
        assertTrue(hc.received().contains(1363));
        CameraDAO dao = new CameraDAO(home);
        assertEquals(1, dao.getCameraListById(HCMessage.getInstance().getIdHC(), 1).size());
        dao.close();
    }

    @Test
    public void aTapOpensPlayWithTheCameraLanAndWanUrls() {
        row("Gate").performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Play.class.getName(), play.getComponent().getClassName());
        assertEquals("Gate", play.getStringExtra("name"));
        assertEquals("rtsp://admin:cam123@127.0.0.1:8554/cam/realmonitor?channel=1&subtype=0", play.getStringExtra("lan"));
        assertEquals("rtsp://admin:cam123@localhost:8555/cam/realmonitor?channel=1&subtype=0", play.getStringExtra("wan"));
        // Nothing answers on either address here: Play tries both, then shows its error view.
        final Play player = Robolectric.buildActivity(Play.class, play).setup().get();
        TestSupport.waitFor("the error view", 20000, () -> player.findViewById(R.id.layoutLoadError).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- screens

    private CameraFragment cameraList() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraTabFragment && f.isResumed()) {
                return (CameraFragment) f.getChildFragmentManager().findFragmentByTag("tab1");
            }
        }
        return null;
    }

    private AddCameraFragment form() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddCameraFragment && f.isResumed()) return (AddCameraFragment) f;
        }
        return null;
    }

    private RecyclerView list() {
        CameraFragment f = cameraList();
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycler_view);
    }

    private List<String> names() {
        return TestSupport.names(list());
    }


    private View row(String name) {
        return TestSupport.item(list(), names().indexOf(name));
    }

    /** Long-presses a camera and picks an entry of its menu. */
    private void choose(String camera, int entry) {
        row(camera).performLongClick();
        FragmentManager fm = cameraList().getChildFragmentManager();
        TestSupport.waitFor("the menu", 5000, () -> menu(fm) != null);
        DialogFragment menu = menu(fm);
        View decor = menu.getDialog().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        assertTrue(clickText(decor, str(entry)));
        menu.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        if (entry != R.string.txt_item_delete_camera) {
            TestSupport.waitFor("the form", 5000, () -> form() != null && form().getView() != null);
        }
    }

    private static DialogFragment menu(FragmentManager fm) {
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        }
        return null;
    }

    private static boolean clickText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private void fill(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void save() {
        home.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String str(int id) {
        return home.getString(id);
    }

    private CAMERA stored(String name) {
        CameraDAO dao = new CameraDAO(home);
        try {
            for (CAMERA c : dao.getCameraListById(HCMessage.getInstance().getIdHC(), 1)) {
                if (name.equals(c.getNAME())) return c;
            }
        } finally {
            dao.close();
        }
        throw new AssertionError(name + " is not stored");
    }
}
