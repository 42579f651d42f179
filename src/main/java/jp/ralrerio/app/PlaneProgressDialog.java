/*
 * Shows a message in a modal progress dialog that the user cannot cancel, using a custom layout.
 * newInstance stores a string resource id in the arguments, and onCreateDialog turns it into text.
 * While the dialog exists the host window is kept awake; the flag is cleared on dismiss.
 */
package jp.ralrerio.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.Log;

public class PlaneProgressDialog extends DialogFragment {
	
    private final static String MESSAGE = "message";
    
    private AlertDialog dialog = null;

    public static PlaneProgressDialog newInstance(final int message) {
    	final Bundle bundle = new Bundle();
    	final PlaneProgressDialog dlg = new PlaneProgressDialog();
    	bundle.putInt(MESSAGE, message);
    	dlg.setArguments(bundle);
        return dlg;
    }

	@Override
	public AlertDialog onCreateDialog(final Bundle savedInstanceState) {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RalrerioDialogStyle);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.prograss, null);
        final TextView messageView = view.findViewById(R.id.progress_message);
        // The arguments are null only when the fragment was built without newInstance; the message
        // view is then hidden so just the progress layout shows.
        if (getArguments() != null) {
            SharedApplication.getInstance();
            messageView.setText(getString(getArguments().getInt(MESSAGE)));
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        builder.setView(view);
        builder.setCancelable(false);
        
        // Set on the activity's window rather than the dialog, so the screen stays on for the
        // whole activity until onDismiss clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        return (this.dialog = builder.create());
    }
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
	        // When the fragment is no longer attached there is no window whose flag can be
	        // cleared, so only the dialog itself is dismissed.
	        if (getActivity() != null) {
	            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        } else {
	            dialog.dismiss();
	        }
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
        try {
            super.show(manager, tag);
        } catch (final IllegalStateException e) {
            Log.stackTrace(e);
        }
	}
}
