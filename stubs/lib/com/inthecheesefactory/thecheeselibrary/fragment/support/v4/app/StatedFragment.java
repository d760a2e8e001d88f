// Stand-in for thecheeselibrary's StatedFragment (not served by any registry): a support-v4
// Fragment that keeps one Bundle of its own across a destroyed view (back stack, view pager) and
// across saved instance state. Once the view exists (onActivityCreated) it calls onRestoreState
// with that Bundle, or onFirstTimeLaunched when there is none yet.
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class StatedFragment extends Fragment {

    private static final String KEY = "stated_fragment_state";
    private Bundle savedState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedState == null && savedInstanceState != null) {
            savedState = savedInstanceState.getBundle(KEY);
        }
        if (savedState != null) {
            onRestoreState(savedState);
        } else {
            onFirstTimeLaunched();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            savedState = saveState();
        }
        if (savedState != null) {
            outState.putBundle(KEY, savedState);
        }
    }

    @Override
    public void onDestroyView() {
        savedState = saveState();
        super.onDestroyView();
    }

    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    protected void onFirstTimeLaunched() {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void onSaveState(Bundle outState) {
    }
}
