package com.drabevan.pro.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.FLOOR;
import com.drabevan.pro.entities.ROOM;
import com.drabevan.pro.model.FloorManager;
import com.drabevan.pro.model.RoomManager;
import com.drabevan.pro.view.adapter.MenubarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen's drawer: the house's floors, each expanding to its rooms, then the groups
 * "select house", "setting" and "logout". A room is reported through onRoomSelected, the other
 * groups through onGroupSelected (1 setting, 2 logout, 3 select house).
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onRoomSelected(ROOM item);

        void onGroupSelected(int type);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private MenubarAdapter mAdapter;
    private final List<String> mHeaders = new ArrayList<>();
    private final HashMap<String, List<ROOM>> mRooms = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView listView = (ExpandableListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initData();
        mAdapter = new MenubarAdapter(getActivity(), mHeaders, mRooms);
        listView.setAdapter(mAdapter);
        for (int i = 0; i < mHeaders.size(); i++) {
            if (mAdapter.getChildrenCount(i) > 0) listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                int type = groupType(mHeaders.get(groupPosition));
                if (type == 0) return false;
                closeDrawer();
                if (mCallbacks != null) mCallbacks.onGroupSelected(type);
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ROOM room = (ROOM) mAdapter.getChild(groupPosition, childPosition);
                mAdapter.setChildPositionSelected(childPosition);
                closeDrawer();
                if (room != null && mCallbacks != null) mCallbacks.onRoomSelected(room);
                return true;
            }
        });
        return listView;
    }

    /** Floors (by order) with their rooms, then the three fixed groups. */
    private void initData() {
        mHeaders.clear();
        mRooms.clear();
        ArrayList<FLOOR> floors = FloorManager.getInstance().getAllFloorFromDB();
        if (floors != null) {
            for (FLOOR floor : floors) {
                mHeaders.add(floor.getNAME());
                mRooms.put(floor.getNAME(), new ArrayList<>(RoomManager.getInstance().getRoomListByFloorIdFromDB(floor.getID())));
            }
        }
        mHeaders.add(getString(R.string.txt_item_select_house));
        mHeaders.add(getString(R.string.txt_item_setting));
        mHeaders.add(getString(R.string.txt_item_logout));
    }

    private int groupType(String title) {
        if (getString(R.string.txt_item_setting).equals(title)) return 1;
        if (getString(R.string.txt_item_logout).equals(title)) return 2;
        if (getString(R.string.txt_item_select_house).equals(title)) return 3;
        return 0;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public void openDrawer() {
        if (mDrawerLayout != null) mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
}
