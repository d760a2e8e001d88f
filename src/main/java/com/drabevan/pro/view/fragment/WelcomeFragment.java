/*
 * Shows one onboarding page, chosen by a position passed in the arguments. Positions 0 and 1 show
 * a full image; position 2 shows a layout holding the button. Tapping the button asks the
 * dispatcher for storage and phone-state permissions. Once both are held, checkPermission records
 * the first launch in preferences, starts MainActivity and finishes the current activity. The
 * position is also saved and restored so the same page reappears.
 */
package com.drabevan.pro.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.drabevan.pro.R;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.view.activities.MainActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WelcomeFragment extends StatedFragment implements
		android.view.View.OnClickListener {

	/**
	 * Read from the arguments in onCreateView and overwritten by the saved value on restore; both
	 * come from the same position, so they agree.
	 */
	private int mPosition = 0;

	public static WelcomeFragment newInstance(int position) {
		final WelcomeFragment f = new WelcomeFragment();
		final Bundle b = new Bundle();
		b.putInt("data", position);
		f.setArguments(b);
		return f;
	}

	private ImageView imgWelcome;
	private LinearLayout llWelcome;
	private Button btnWelcome;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome, container,
				false);
		// Needs arguments from newInstance; a fragment built without them has no Bundle to read.
		mPosition = getArguments().getInt("data");
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		imgWelcome = (ImageView) view.findViewById(R.id.imgWelcome);
		llWelcome = (LinearLayout) view.findViewById(R.id.llWelcome);
		btnWelcome = (Button) view.findViewById(R.id.btnWelcome);
		btnWelcome.setOnClickListener(this);
	}

	private void initData() {
		// Any position other than 0, 1 or 2 leaves both views as inflated.
		switch (mPosition) {
		case 0:
			imgWelcome.setVisibility(View.VISIBLE);
			llWelcome.setVisibility(View.GONE);
			imgWelcome.setImageResource(R.drawable.bg_welcome1);
			break;

		case 1:
			imgWelcome.setVisibility(View.VISIBLE);
			llWelcome.setVisibility(View.GONE);
			imgWelcome.setImageResource(R.drawable.bg_welcome2);
			break;

		// The last page hides the image and shows the layout holding the button, though the image
		// resource is still set.
		case 2:
			imgWelcome.setVisibility(View.GONE);
			llWelcome.setVisibility(View.VISIBLE);
			imgWelcome.setImageResource(R.drawable.bg_welcome3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The dispatcher runs checkPermission at once if both permissions are already granted,
		// otherwise it requests them and waits for the result callback.
		if (v == btnWelcome) {
			WelcomeFragmentPermissionsDispatcher.checkPermissionWithCheck(this);
		}
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		initData();
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// initData runs on both first launch and restore, so the page's views are set on either
		// path.
		mPosition = savedInstanceState.getInt("mPosition");
		initData();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putInt("mPosition", mPosition);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Delegate the permission handling to the dispatcher
		WelcomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this,
				requestCode, grantResults);
	}

	/**
	 * Package-private so the dispatcher in this package can call it.
	 */
	@NeedsPermission({ Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE })
	void checkPermission() {
		// Stores the flag before leaving, so the preference is written before MainActivity starts.
		PreferenceUtils.setBoolean(getActivity(),
				"first_launcher_key", true);
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		// Finishing removes the welcome activity from the back stack, so Back does not return
		// here.
		getActivity().finish();
	}

	@OnPermissionDenied({ Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE })
	void onStorageDenied() {
	}

	@OnNeverAskAgain({ Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE })
	void onStorageNeverAskAgain() {
	}
}
