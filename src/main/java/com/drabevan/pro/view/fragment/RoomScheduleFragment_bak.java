/*
 * Shows a grid of devices filtered by type range for one screen type and opens a device's schedule
 * list on tap. newInstance runs the filtering constructor, then stores the filtered list in the
 * arguments Bundle. onCreateView reads that list back, so an instance re-created through the empty
 * constructor still gets its devices from the arguments. initData then fills a ScheduleAdapter and
 * configures the grid.
 */
package com.drabevan.pro.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.custom.MarginDecoration;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.adapter.ScheduleAdapter;

import java.util.ArrayList;

public class RoomScheduleFragment_bak extends BaseContainerFragment implements ScheduleAdapter.ScheduleListener {

	private ScheduleAdapter mScheduleAdapter = null;
	private RecyclerView mRecyclerView;
	private ArrayList<DEVICE> deviceList = new ArrayList<>();

	public RoomScheduleFragment_bak() { }

	@SuppressLint("ValidFragment")
	public RoomScheduleFragment_bak(ArrayList<DEVICE> devices, int screenType) {
		// TYPE 1 to 80 is kept for the on/off screen and 81 to 100 for the blind screen, and any
		// other screenType keeps nothing; for example, a device of TYPE 85 is kept only under
		// SCREEN_DEVICE_BLIND_TYPE.
		for (DEVICE d : devices) {
			int type = d.getTYPE();
			switch (screenType) {
			case DeviceConfig.SCREEN_DEVICE_ON_OFF_TYPE:
				if (type >= 1 && type <= 80) {
					deviceList.add(d);
				}
				break;
			case DeviceConfig.SCREEN_DEVICE_BLIND_TYPE:
				if (type >= 81 && type <= 100) {
					deviceList.add(d);
				}
				break;

			default:
				break;
			}
		}
	}

	public static RoomScheduleFragment_bak newInstance(ArrayList<DEVICE> deviceList, int screenType) {
		RoomScheduleFragment_bak fragment = new RoomScheduleFragment_bak(deviceList, screenType);
		Bundle bundle = new Bundle();
		// The filtered list goes into the arguments so that it survives the fragment being
		// re-created by the framework.
		bundle.putParcelableArrayList("deviceList", fragment.deviceList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_blind_device, container, false);
		// Replaces the constructor-built list with the copy from the arguments; getArguments()
		// must be non-null, which holds when the fragment comes from newInstance.
		deviceList = getArguments().getParcelableArrayList("deviceList");
		initUI(view);
		initData();
		return view;
	}

	private void initUI(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
	}

	private void initData() {
		mScheduleAdapter = new ScheduleAdapter(mActivity, this);

		for (DEVICE d : deviceList) {
			mScheduleAdapter.addItem(d);
		}

		// The cast assumes the inflated layout gives the RecyclerView a GridLayoutManager.
		GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Each item spans 4 columns on small screens and 3 otherwise.
				return Utils.isSmallScreen(mActivity) ? 4 : 3;
			}
		});

		mRecyclerView.addItemDecoration(new MarginDecoration(mActivity));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(mScheduleAdapter);

	}

	@Override
	public void onScheduleClicked(Object object) {
		DEVICE device = (DEVICE) object;
		if (device != null) {
			// show fragment
			mActivity.pushFragments(RoomFragment.TAB_TAG, ScheduleListFragment.newInstance(device), true, true);
		}
	}

}
