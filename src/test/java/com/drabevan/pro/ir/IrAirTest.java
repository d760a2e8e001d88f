package com.drabevan.pro.ir;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.view.fragment.IRAirFragment;
import com.rey.material.app.Dialog;
import com.rey.material.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.hc.HcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The IR air-con of room 1 (device 19, commands "Cool 24" and "Heat 28"). */
@RunWith(RobolectricTestRunner.class)
public class IrAirTest {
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
    public void aCreatedCommandIsListedWithModeTempAndFan() {
        IRAirFragment air = IrScreens.open(IRAirFragment.class);
        assertTrue(rows(air).contains("Cool|24|Low"));
        air.getView().findViewById(R.id.btnCreate).performClick();
        TestSupport.waitFor("the command dialog", 10000, () -> !air.getChildFragmentManager().getFragments().isEmpty());
        Dialog dialog = (Dialog) ((DialogFragment) air.getChildFragmentManager().getFragments().get(0)).getDialog();

        ((EditText) dialog.findViewById(R.id.edt_temp)).setText("33");
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        assertEquals(air.getString(R.string.msg_error_air_temp_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_temp)).setText("26");
        ((Spinner) dialog.findViewById(R.id.spinner_mode)).setSelection(5);
        ((Spinner) dialog.findViewById(R.id.spinner_fan)).setSelection(3);
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        TestSupport.waitFor("the new command in the list", 10000, () -> rows(air).contains("Heat|26|High"));
        assertTrue(hc.received().contains(1322));
    }

    /** Each listed command as mode|temp|fan, read off the shown rows. */
    static String rows(IRAirFragment air) {
        RecyclerView rv = (RecyclerView) air.getView().findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView mode = (TextView) rv.getChildAt(i).findViewById(R.id.tvModeNname);
            if (mode == null) continue;
            sb.append(mode.getText()).append('|').append(((TextView) rv.getChildAt(i).findViewById(R.id.tvTemp)).getText())
                    .append('|').append(((TextView) rv.getChildAt(i).findViewById(R.id.tvFanLevel)).getText()).append('\n');
        }
        return sb.toString();
    }
}
