/*
 * Builds and shows material-style dialogs inside a given FragmentManager: a message dialog, a
 * single-choice list with or without a preselected row, an avatar picker and a colour picker. Each
 * builder-based method stores a new builder in the shared field and overrides its button callbacks
 * to forward clicks to the supplied listener. It then wraps the builder in a DialogFragment and
 * shows it. A button id of -1 leaves that button out, and any other id is read as a string
 * resource.
 */
package com.drabevan.pro.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.drabevan.pro.R;
import com.drabevan.pro.callback.CustomDialogListener;
import com.drabevan.pro.callback.DialogListener;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class DialogUtils {
	/**
	 * Replaced on every call, so it refers only to the most recently built dialog.
	 */
	Dialog.Builder builder = null;

	public void showDialog(Context context, String title,
			String content, int negativeButton, int postiveButton,
			boolean isCancelable, final DialogListener dialogListener,
			FragmentManager fm) {
		// Both buttons run the builder's default handling first, then call onClickOk or
		// onClickCancel on the listener.
		builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				super.onPositiveActionClicked(fragment);

				dialogListener.onClickOk();
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);

				dialogListener.onClickCancel();
			}
		};

		((SimpleDialog.Builder) builder).message(content).title(title);
		if (postiveButton != -1)
			builder.positiveAction(context
					.getString(postiveButton));
		if (negativeButton != -1)
			builder.negativeAction(context
					.getString(negativeButton));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(fm, null);
	}

	public void showColorPickerDialog(Context context, String title,
									  int negativeButton, int postiveButton,
									  boolean isCancelable, final CustomDialogListener listener,
									  android.app.FragmentManager fm,
									  int curentColor, int idDevice) {

		// The picker is seeded with the current colour and the device id, and is shown under the
		// tag "d".
		ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(1, null, null, null, curentColor, true, idDevice);
		f.setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme);
		f.show(fm, "d");
	}

	public void showAvatarDialog(Context context, String title,
			int negativeButton, int positiveButton,
			boolean isCancelable, final CustomDialogListener listener,
			FragmentManager fm) {
		builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

			// Holds the last avatar number clicked, 1 to 3, matching avatar1 to avatar3.
			private int mAvatar = 1;
			// Runs once the dialog and its layout_avatar_select content view exist, so the three
			// image views can be looked up and wired here.
			@Override
			protected void onBuildDone(Dialog dialog) {
				// Full width, with height wrapping the content.
				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				// Kept final so the click listeners below can dismiss the dialog they belong to.
				final Dialog mDialog = dialog;

				final ImageView avatar1 = (ImageView) dialog.findViewById(R.id.avatar1);
				final ImageView avatar2 = (ImageView) dialog.findViewById(R.id.avatar2);
				final ImageView avatar3 = (ImageView) dialog.findViewById(R.id.avatar3);

				avatar1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking an avatar reports it and closes the dialog at once, while the
						// positive button reports nothing.
						mAvatar = 1;
						listener.onClickOk(mAvatar);
						mDialog.dismiss();
					}
				});
				avatar2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAvatar = 2;
						listener.onClickOk(mAvatar);
						mDialog.dismiss();
					}
				});
				avatar3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAvatar = 3;
						listener.onClickOk(mAvatar);
						mDialog.dismiss();
					}
				});
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);

				// Cancel is the only button that reaches the listener in this dialog.
				listener.onClickCancel();
			}
		};

		// The content view is the avatar layout rather than a message, and onBuildDone relies on
		// it to find the three image views.
		builder.title(title).contentView(R.layout.layout_avatar_select);
		if (positiveButton != -1)
			builder.positiveAction(context
					.getString(positiveButton));
		if (negativeButton != -1)
			builder.negativeAction(context
					.getString(negativeButton));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(fm, null);
	}

	public void showDialogChoice(Context context, String title,
			String[] content, int negativeButton, int postiveButton,
			boolean isCancelable, final CustomDialogListener listener,
			FragmentManager fm) {
		builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// The listener gets the selected row index, starting from row 0, before the
				// default handling runs. Cancelling calls no listener method.
				listener.onClickOk(getSelectedIndex());
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};

		((SimpleDialog.Builder) builder).items(content, 0).title(title);
		if (postiveButton != -1)
			builder.positiveAction(context
					.getString(postiveButton));
		if (negativeButton != -1)
			builder.negativeAction(context
					.getString(negativeButton));

		DialogFragment fragment = DialogFragment.newInstance(builder);

		fragment.show(fm, null);
	}

	public void showDialogChoiceStream(Context context, String title,
									   String[] content, final int preSelectedIndex, int negativeButton, int postiveButton,
									   boolean isCancelable, final CustomDialogListener listener,
									   FragmentManager fm) {
		builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// As in showDialogChoice, getSelectedIndex reports the chosen row, which starts at
				// the preselected one.
				listener.onClickOk(getSelectedIndex());
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};

		int selectedIndex = preSelectedIndex;

		// A negative preselection, such as -1, falls back to row 0, so the list opens with the
		// first row selected.
		if (preSelectedIndex < 0) {
			selectedIndex = 0;
		}

		((SimpleDialog.Builder) builder).items(content, selectedIndex).title(title);
		if (postiveButton != -1)
			builder.positiveAction(context
					.getString(postiveButton));
		if (negativeButton != -1)
			builder.negativeAction(context
					.getString(negativeButton));

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(fm, null);
	}
}
