/*
 * Builds a spinner ProgressDialog from optional title and message string resource ids stored in
 * the arguments. While the dialog exists it sets the keep-screen-on flag on the host activity's
 * window, and it clears that flag on dismiss. Both show overrides log an IllegalStateException
 * instead of throwing it.
 */
package jp.ralrerio.pairing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import jp.ralrerio.app.SharedApplication;
import jp.ralrerio.util.Log;

/**
 * Non-cancelable progress dialog that keeps the screen on while shown
 */
public class PlaneProgressDialog extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	public static PlaneProgressDialog newInstance(int titleId,int messageId) {
		Bundle args = new Bundle();
		PlaneProgressDialog planeProgressDialog = new PlaneProgressDialog();
		// Ids of 0 or below are left out, so passing 0 means no title or message.
		if(titleId > 0) args.putInt(TITLE, titleId);
		if(messageId > 0) args.putInt(MESSAGE,messageId);
		planeProgressDialog.setArguments(args);
		planeProgressDialog.onPause();
		return planeProgressDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if(getArguments() != null) {
			Bundle args = getArguments();
			if(args.containsKey(TITLE)){
				dialog.setTitle(args.getInt(TITLE));
			}
			if(args.containsKey(MESSAGE)) {
				int messageId = args.getInt(MESSAGE);
				// The message is resolved through the application context, while the title uses
				// the dialog's setTitle(int).
				String message = SharedApplication.getInstance().getString(messageId);
				dialog.setMessage(message);
			}
		}
		// Set on the fragment itself, so back presses and outside touches do not dismiss the
		// dialog.
		setCancelable(false);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The activity can already be detached at dismiss time, in which case the flag is left
		// alone.
		if (getActivity() != null) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onDismiss(dialog);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		int id = -1;

		try {
			id = super.show(transaction, tag);

		} catch (IllegalStateException e) {
			Log.stackTrace(e);
		}

		return id;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);

		} catch (IllegalStateException e) {
			Log.stackTrace(e);
		}
	}
}
