package com.drabevan.pro.view.fragment;

import com.drabevan.pro.view.activities.HomeActivity;

/**
 * Base of the room tab's fragments (the room's device pager and the pages it holds). TAB_TAG is
 * the room tab's key in HomeActivity's fragment stacks.
 */
public class RoomFragment extends BaseContainerFragment {

    public static final String TAB_TAG = HomeActivity.TAB_ROOM_TAG;

    /** The room tab's first screen: the selected room's device pages. */
    public static RoomFragment newInstance() {
        return ViewpagerRoomFragment.newInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showMenuIcon();
        mActivity.setHeaderTitle();
    }
}
