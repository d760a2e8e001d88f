package com.drabevan.pro.ir;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.TestSupport;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

import stub.hc.HcServer;

/** Reaches an IR screen as a user does: log in, stay in the first room, swipe the room's pages to it. */
class IrScreens {

    static <T extends Fragment> T open(HcServer hc, final Class<T> type) {
        final FragmentActivity home = AppFlow.login();
        TestSupport.waitFor("the room pages", 20000, () -> pagers(home.getWindow().getDecorView(), new ArrayList<>()).size() > 0);
        for (ViewPager pager : pagers(home.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                ShadowLooper.idleMainLooper();
                T f = find(home.getSupportFragmentManager(), type);
                if (f != null) {
                    // requests queue on AsyncTask's one serial thread: let earlier work finish first
                    final boolean[] idle = {false};
                    AsyncTask.SERIAL_EXECUTOR.execute(() -> idle[0] = true);
                    TestSupport.waitFor("the app's queued requests", 30000, () -> idle[0]);
                    return f;
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not reached");
    }

    /** A new test is a new process (call before AppFlow.startHc): HomeActivity's device list and fragment stacks start empty. */
    static void newProcess() {
        try {
            set(AppFlow.HOME, "deviceList", new ArrayList<>());
            set(AppFlow.HOME, "mStacks", null);
            set(AppFlow.HOME, "mStoreStack", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(String type, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(type).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) return type.cast(f);
            T t = find(f.getChildFragmentManager(), type);
            if (t != null) return t;
        }
        return null;
    }

    private static List<ViewPager> pagers(View v, List<ViewPager> out) {
        if (v instanceof ViewPager) out.add((ViewPager) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pagers(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
