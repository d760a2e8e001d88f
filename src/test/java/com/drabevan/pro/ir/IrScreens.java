/*
 * Logs in, waits until the home window holds at least one ViewPager, then steps each pager through
 * its pages until find sees a visible fragment of the requested type. If no page shows one, open
 * throws an AssertionError naming the type.
 */
package com.drabevan.pro.ir;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.TestSupport;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Reaches an IR screen as a user does: log in, stay in the first room, swipe the room's pages to it. */
class IrScreens {

    static <T extends Fragment> T open(final Class<T> type) {
        final FragmentActivity home = AppFlow.login();
        TestSupport.waitFor("the room pages", 20000, () -> pagers(home.getWindow().getDecorView(), new ArrayList<>()).size() > 0);
        // The view tree is searched again here because the check inside the wait keeps no result.
        for (ViewPager pager : pagers(home.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                // Pages are switched without animation, and the main looper is idled afterwards,
                // so the page's fragment is attached before find looks.
                pager.setCurrentItem(i, false);
                ShadowLooper.idleMainLooper();
                T f = find(home.getSupportFragmentManager(), type);
                if (f != null) return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not reached");
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            // A fragment counts only when it has a view and a true user-visible hint, so a pager's
            // off-screen neighbour is passed over. Otherwise the search goes depth first into
            // child fragment managers.
            if (type.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) return type.cast(f);
            T t = find(f.getChildFragmentManager(), type);
            if (t != null) return t;
        }
        return null;
    }

    private static List<ViewPager> pagers(View v, List<ViewPager> out) {
        // Collects every ViewPager in the tree depth first, appending each one to out.
        if (v instanceof ViewPager) out.add((ViewPager) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pagers(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
