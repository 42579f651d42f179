/*
 * A reusable alert dialog whose whole content is described by its arguments Bundle. Builder turns
 * its setter calls into argument keys that onCreateDialog reads back, so the key names in both
 * places must match. Button, list and checkbox clicks, as well as cancels, are forwarded to a
 * DialogFragmentCallback together with the fragment tag and the "params" bundle. The callback is
 * either set explicitly or resolved from the target fragment, then the activity, and otherwise
 * falls back to a no-op. Both show overrides log an IllegalStateException instead of throwing it.
 */
package jp.ralrerio.pairing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import jp.ralrerio.util.Log;

public final class MyDialogFragment extends DialogFragment {
	/**
	 * This is not kept in the arguments, so after the fragment is recreated it is null again and
	 * gets re-resolved in onCreateDialog.
	 */
	private DialogFragmentCallback mCallback;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mCallback == null) {
			if (getTargetFragment() != null && getTargetFragment() instanceof DialogFragmentCallback) {
				mCallback = (DialogFragmentCallback) getTargetFragment();
			} else if (getActivity() instanceof DialogFragmentCallback) {
				mCallback = (DialogFragmentCallback) getActivity();
			} else {
				// The no-op fallback means the listeners and onCancel never dereference a null
				// callback.
				mCallback = new DialogFragmentCallback() {
					@Override
					public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
					}

					@Override
					public void onDialogCancelled(String tag, Bundle params) {
					}
				};
			}
		}

		// For a multi-choice list, which is the item index and isChecked is the box's new state.
		DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				mCallback.onDialogClicked(getTag(), getArguments().getBundle("params"), which, isChecked);
			}
		};
		// which is either a DialogInterface button constant (negative) or an item index for plain
		// and single-choice lists; isChecked is always false here.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getBundle returns null when the Builder had no params, so the callback must
				// accept a null bundle.
				mCallback.onDialogClicked(getTag(), getArguments().getBundle("params"), which, false);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// This assumes the arguments were set, as Builder.create always does.
		Bundle args = getArguments();
		if (args.containsKey("icon")) {
			builder.setIcon(args.getInt("icon"));
		}
		// The resource-id variant wins over the string variant, matching create, which stores only
		// one of the two.
		if (args.containsKey("title_id")) {
			builder.setTitle(args.getInt("title_id"));
		} else if (args.containsKey("title")) {
			builder.setTitle(args.getString("title"));
		}
		if (args.containsKey("message_id")) {
			builder.setMessage(args.getInt("message_id"));
		} else if (args.containsKey("message")) {
			builder.setMessage(args.getString("message"));
		}
		if (args.containsKey("positive_text_id")) {
			builder.setPositiveButton(args.getInt("positive_text_id"), listener);
		} else if (args.containsKey("positive_text")) {
			builder.setPositiveButton(args.getString("positive_text"), listener);
		}
		if (args.containsKey("negative_text_id")) {
			builder.setNegativeButton(args.getInt("negative_text_id"), listener);
		} else if (args.containsKey("negative_text")) {
			builder.setNegativeButton(args.getString("negative_text"), listener);
		}
		if (args.containsKey("neutral_text_id")) {
			builder.setNeutralButton(args.getInt("neutral_text_id"), listener);
		} else if (args.containsKey("neutral_text")) {
			builder.setNeutralButton(args.getString("neutral_text"), listener);
		}
		// The list mode is chosen in this order: checked_items, then checked_item, then items_id,
		// then items. Example: setSingleChoiceItems(items, -1) stores checked_item = -1, giving a
		// single-choice list with nothing selected. Both choice modes read the "items" string
		// array, so an items_id resource is not used in those modes.
		if (args.containsKey("checked_items")) {
			builder.setMultiChoiceItems(args.getStringArray("items"), args.getBooleanArray("checked_items"),
					multiChoiceListener);
		} else if (args.containsKey("checked_item")) {
			builder.setSingleChoiceItems(args.getStringArray("items"), args.getInt("checked_item"), listener);
		} else if (args.containsKey("items_id")) {
			builder.setItems(args.getInt("items_id"), listener);
		} else if (args.containsKey("items")) {
			builder.setItems(args.getStringArray("items"), listener);
		}

		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// This runs for back presses and outside touches, not for button clicks, which go through
		// onDialogClicked.
		mCallback.onDialogCancelled(getTag(), getArguments().getBundle("params"));
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Returns -1 when showing fails because the state is already saved; otherwise returns the
		// back stack id from super.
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

	public void setCallback(DialogFragmentCallback callback) {
		mCallback = callback;
	}

	/**
	 * Unset int fields hold -1 and unset strings and arrays hold null; create only writes the
	 * arguments whose fields differ from these sentinels.
	 */
	public static class Builder {
		private int mIcon;
		private String mTitle;
		private int mTitleId;
		private String mMessage;
		private int mMessageId;
		private String mPositiveText;
		private int mPositiveTextId;
		private String mNegativeText;
		private int mNegativeTextId;
		private String mNeutralText;
		private int mNeutralTextId;
		private String[] mItems;
		private int mItemsId;
		private int mCheckedItem;
		private boolean[] mCheckedItems;
		private boolean mCancelable;

		private DialogFragmentCallback mCallback;

		private Bundle mParams;
		private Fragment mTargetFragment;
		private int mRequestCode;

		public Builder() {
			// Because -1 means unset, a resource id of -1 cannot be passed through these setters.
			mIcon = -1;
			mCheckedItem = Integer.MIN_VALUE;	// -1は選択なしの単一選択なので、未設定は別の値
			mTitleId = -1;
			mMessageId = -1;
			mPositiveTextId = -1;
			mNegativeTextId = -1;
			mNeutralTextId = -1;
			mItemsId = -1;
			mCancelable = true;
		}

		public Builder setIcon(int id) {
			mIcon = id;

			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;

			return this;
		}

		public Builder setTitle(int id) {
			mTitleId = id;

			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;

			return this;
		}

		public Builder setMessage(int id) {
			mMessageId = id;

			return this;
		}

		public Builder setPositiveText(String text) {
			mPositiveText = text;

			return this;
		}

		public Builder setPositiveText(int id) {
			mPositiveTextId = id;

			return this;
		}

		public Builder setNegativeText(String text) {
			mNegativeText = text;

			return this;
		}

		public Builder setNegativeText(int id) {
			mNegativeTextId = id;

			return this;
		}

		public Builder setNeutralText(String text) {
			mNeutralText = text;

			return this;
		}

		public Builder setNeutralText(int id) {
			mNeutralTextId = id;

			return this;
		}

		public Builder setItems(String[] items) {
			mItems = items;

			return this;
		}

		public Builder setItems(int id) {
			mItemsId = id;

			return this;
		}

		public Builder setSingleChoiceItems(String[] items, int checkedItem) {
			mItems = items;
			mCheckedItem = checkedItem;

			return this;
		}

		public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems) {
			mItems = items;
			mCheckedItems = checkedItems;

			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;

			return this;
		}

		public Builder setParams(Bundle params) {
			// The copy constructor means later changes to the caller's bundle are not seen,
			// although nested objects are shared.
			mParams = new Bundle(params);

			return this;
		}

		public Builder setTargetFragment(Fragment fragment, int requestCode) {
			mTargetFragment = fragment;
			mRequestCode = requestCode;

			return this;
		}

		public Builder setCallback(DialogFragmentCallback callback) {
			mCallback = callback;

			return this;
		}

		/**
		 * Example: setTitle(id) plus setTitle("t") stores only title_id. An empty button text adds
		 * no button because of TextUtils.isEmpty, whereas an empty title or message string is
		 * still stored.
		 */
		public MyDialogFragment create() {
			MyDialogFragment f = new MyDialogFragment();

			if (mTargetFragment != null) {
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}
			if (mCallback != null) {
				f.setCallback(mCallback);
			}

			Bundle args = new Bundle();
			if (mIcon != -1) {
				args.putInt("icon", mIcon);
			}
			if (mTitleId != -1) {
				args.putInt("title_id", mTitleId);
			} else if (mTitle != null) {
				args.putString("title", mTitle);
			}
			if (mMessageId != -1) {
				args.putInt("message_id", mMessageId);
			} else if (mMessage != null) {
				args.putString("message", mMessage);
			}
			if (mPositiveTextId != -1) {
				args.putInt("positive_text_id", mPositiveTextId);
			} else if (!TextUtils.isEmpty(mPositiveText)) {
				args.putString("positive_text", mPositiveText);
			}
			if (mNegativeTextId != -1) {
				args.putInt("negative_text_id", mNegativeTextId);
			} else if (!TextUtils.isEmpty(mNegativeText)) {
				args.putString("negative_text", mNegativeText);
			}
			if (mNeutralTextId != -1) {
				args.putInt("neutral_text_id", mNeutralTextId);
			} else if (!TextUtils.isEmpty(mNeutralText)) {
				args.putString("neutral_text", mNeutralText);
			}
			if (mItemsId != -1) {
				args.putInt("items_id", mItemsId);
			} else if (mItems != null) {
				args.putStringArray("items", mItems);
			}
			if (mCheckedItem != Integer.MIN_VALUE) {
				args.putInt("checked_item", mCheckedItem);
			}
			// If both choice setters were used, both keys are written, and onCreateDialog builds a
			// multi-choice list.
			if (mCheckedItems != null) {
				args.putBooleanArray("checked_items", mCheckedItems);
			}
			if (mParams != null) {
				args.putBundle("params", mParams);
			}
			// Passed to the fragment, so it controls whether back presses and outside touches
			// cancel the dialog and reach onDialogCancelled.
			f.setCancelable(mCancelable);
			f.setArguments(args);

			return f;
		}
	}

	/**
	 * The tag identifies which dialog fired, because one implementer may serve several dialogs.
	 */
	public static interface DialogFragmentCallback {
		public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked);

		public void onDialogCancelled(String tag, Bundle params);
	}
}
