package com.ixvevio.spsy.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list dialog: the items are shown under the title and a tap reports the item's index
 * (0 for the first item) to {@link OnAlertSelectId#onClick(int)}.
 */
public class MMAlert {

	/**
	 * whichButton is the index of the tapped item.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * @param exit text of a closing button under the list, or null for none; the button only
	 *             closes the dialog and reports nothing
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		// A null items array shows an empty list, leaving only the title and the exit button.
		builder.setItems(items == null ? new String[0] : items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before the index is reported; with a null alertDo a tap only
				// closes it.
				dialog.dismiss();
				if (alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		if (exit != null) {
			builder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// Back or a tap outside closes the dialog and, like the exit button, reports nothing.
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
