/*
 * A base fragment that holds the host HomeActivity, a child fragment manager and toast helpers for
 * its subclasses. onCreate casts the host activity to HomeActivity, so these fragments only work
 * inside it. It also registers a back-icon callback that leads to onBackFragment and from there to
 * the activity's onBackPressed. The single-argument showToastError posts to the UI thread and
 * skips an activity that is finishing. The other toast helpers show the toast directly, only
 * checking that the activity is not null.
 */
package com.drabevan.pro.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.drabevan.pro.view.activities.HomeActivity;

public class BaseContainerFragment extends StatedFragment {
    /**
     * Set in onCreate, so it is null before that point. Subclasses use it for UI calls and data
     * access.
     */
    public HomeActivity mActivity;

    /**
     * The child manager of this fragment, used by subclasses to show dialogs.
     */
    public FragmentManager fragmentManager;

    private HomeActivity.OnIconBackClickEvent mOnIconBackClickEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (HomeActivity) getActivity();

        fragmentManager = getChildFragmentManager();

        mOnIconBackClickEvent = new HomeActivity.OnIconBackClickEvent() {
            @Override
            public void onIconBackClicked() {
                onBackFragment();
            }
        };
        // Hands the activity a callback, so a tap on its back icon leads to this fragment's
        // onBackFragment.
        mActivity.setOnIconBackClickEvent(mOnIconBackClickEvent);
    }

    /**
     * Returns false by default. Subclasses can override it to report that they handled the back
     * press.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onBackFragment() {
        mActivity.onBackPressed();
    }

    /**
     * Can be called from any thread, because the toast is posted to the UI thread. Any exception
     * is printed and swallowed.
     */
    public void showToastError(final String message) {
        try {
            if (mActivity == null || mActivity.isFinishing())
                return;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLongToastError(String message) {
        try {
            if (mActivity != null) {
                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast directly, without posting to the UI thread or checking whether the
     * activity is finishing.
     */
    protected void showToastError(String message, boolean isLoadMore) {
        try {
            if (mActivity != null) {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(final String message) {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
