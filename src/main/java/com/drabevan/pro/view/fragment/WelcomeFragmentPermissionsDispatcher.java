/*
 * Runs WelcomeFragment's permission flow for write-storage and read-phone-state.
 * checkPermissionWithCheck either calls the fragment's checkPermission at once or requests both
 * permissions under request code 0. The fragment forwards the result to
 * onRequestPermissionsResult, which picks between the granted, denied and never-ask-again
 * handlers.
 */
package com.drabevan.pro.view.fragment;

import permissions.dispatcher.PermissionUtils;

final class WelcomeFragmentPermissionsDispatcher {
	/**
	 * Matched in onRequestPermissionsResult; results with any other code are ignored.
	 */
	private static final int REQUEST_CHECKPERMISSION = 0;

	/**
	 * Must list the same permissions as the annotations on WelcomeFragment.
	 */
	private static final String[] PERMISSION_CHECKPERMISSION = new String[] {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE" };

	private WelcomeFragmentPermissionsDispatcher() {
	}

	static void checkPermissionWithCheck(WelcomeFragment target) {
		// Both permissions must already be held to skip the request.
		if (PermissionUtils.hasSelfPermissions(target.getActivity(),
				PERMISSION_CHECKPERMISSION)) {
			target.checkPermission();
		} else {
			target.requestPermissions(PERMISSION_CHECKPERMISSION,
					REQUEST_CHECKPERMISSION);
		}
	}

	static void onRequestPermissionsResult(WelcomeFragment target,
			int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CHECKPERMISSION:
			// When the app targets below API 23, the decision rests on the live permission check
			// instead of grantResults.
			if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
					&& !PermissionUtils.hasSelfPermissions(target.getActivity(),
							PERMISSION_CHECKPERMISSION)) {
				target.onStorageDenied();
				return;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.checkPermission();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(
					target.getActivity(), PERMISSION_CHECKPERMISSION)) {
				target.onStorageNeverAskAgain();
			} else {
				target.onStorageDenied();
			}
			break;
		default:
			break;
		}
	}

	
}
