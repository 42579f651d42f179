/*
 * Builds an AlertDialog inside a DialogFragment from an argument Bundle, so the dialog's content
 * survives the fragment being recreated. The nested Builder collects settings in fields and, in
 * create, writes only the ones that were set into that Bundle under fixed string keys;
 * onCreateDialog reads the same keys back. Where both exist, a resource id wins over a literal
 * string. Every button tap, list tap and cancel is forwarded to one DialogFragmentCallback,
 * together with the fragment's tag and the caller's "params" Bundle, so one callback can tell
 * several dialogs apart.
 */
package jp.ralrerio.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.util.Log;

public final class MyDialogFragment extends DialogFragment {
    /**
     * Receiver of clicks and cancels; it is not stored in the arguments, so after the fragment is
     * recreated it is null again and onCreateDialog resolves it anew.
     */
    private DialogFragmentCallback mCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A callback set through setCallback or the Builder takes priority. Otherwise the host
        // activity is used if it implements the interface, and if it does not, a no-op keeps the
        // listeners from hitting a null reference.
        if (mCallback == null) {
            if (getActivity() instanceof DialogFragmentCallback)
                mCallback = (DialogFragmentCallback)getActivity();
            else
                mCallback = new DialogFragmentCallback() {
                    @Override
                    public void onDialogCancelled(String tag, Bundle params) {
                    }

                    @Override
                    public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
                    }
                };
        }

        DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The tag and params are read at click time, so they match whatever this fragment
                // was shown with. For button taps AlertDialog passes the negative
                // DialogInterface.BUTTON_* constants as which; for list taps it passes the
                // zero-based item index.
                mCallback.onDialogClicked(getTag(), getArguments().getBundle("params"), which, isChecked);
            }
        };

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallback.onDialogClicked(getTag(), getArguments().getBundle("params"), which, false);
            }
        };


        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RalrerioDialogStyle);
        final Bundle args = getArguments();

        // The Builder stores -1 as its "not set" value and never writes that into the Bundle, so
        // containsKey alone decides whether each part is shown.
        if (args.containsKey("icon"))
            builder.setIcon(args.getInt("icon"));

        if (args.containsKey("title_id"))
            builder.setTitle(args.getInt("title_id"));
        else if (args.containsKey("title"))
            builder.setTitle(args.getString("title"));

        if (args.containsKey("message_id"))
            builder.setMessage(args.getInt("message_id"));
        else if (args.containsKey("message"))
            builder.setMessage(args.getString("message"));

        if (args.containsKey("positive_text_id"))
            builder.setPositiveButton(args.getInt("positive_text_id"), clickListener);
        else if (args.containsKey("positive_text"))
            builder.setPositiveButton(args.getString("positive_text"), clickListener);

        if (args.containsKey("negative_text_id"))
            builder.setNegativeButton(args.getInt("negative_text_id"), clickListener);
        else if (args.containsKey("negative_text"))
            builder.setNegativeButton(args.getString("negative_text"), clickListener);

        if (args.containsKey("neutral_text_id"))
            builder.setNeutralButton(args.getInt("neutral_text_id"), clickListener);
        else if (args.containsKey("neutral_text"))
            builder.setNeutralButton(args.getString("neutral_text"), clickListener);

        // Only one list style is applied, in this order: multi-choice if "checked_items" is
        // present, else single-choice if "checked_item" is present, else a plain list from the
        // resource id, else a plain list from the strings. Both choice lists take their labels
        // from "items". Example: items {"A","B"} with checked_item 0 shows radio buttons with A
        // selected.
        if (args.containsKey("checked_items"))
            builder.setMultiChoiceItems(args.getStringArray("items"), args.getBooleanArray("checked_items"), multiChoiceListener);
        else if (args.containsKey("checked_item"))
            builder.setSingleChoiceItems(args.getStringArray("items"), args.getInt("checked_item"), clickListener);
        else if (args.containsKey("items_id"))
            builder.setItems(args.getInt("items_id"), clickListener);
        else if (args.containsKey("items"))
            builder.setItems(args.getStringArray("items"), clickListener);

        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a back press or outside touch on a cancelable dialog comes here; button taps go to
        // onDialogClicked instead.
        mCallback.onDialogCancelled(getTag(), getArguments().getBundle("params"));
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A failed show throws IllegalStateException, which is logged and dropped here instead of
        // crashing the caller; -1 is returned in place of a back-stack id.
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            Log.stackTrace(e);
            return -1;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.stackTrace(e);
        }
    }

    /*
     * CallBackのセット
     */
    public void setCallback(DialogFragmentCallback callback) {
        // Must be called before the dialog is created to take effect; after that, onCreateDialog
        // only fills mCallback when it is null.
        mCallback = callback;
    }

    /*
     * コールバックインターフェイスの定義
     */
    public interface DialogFragmentCallback {
        void onDialogClicked(String tag, Bundle params, int which, boolean isChecked);
        void onDialogCancelled(String tag, Bundle params);
    }

    public static class Builder {
        private DialogFragmentCallback mCallback;
        /**
         * -1 marks each resource-id field as unset, so a real resource id must not be -1 to be
         * sent.
         */
        private int mIcon = -1;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private String mNeutralText;
        private String[] mItems;
        private int mCheckedItem = Integer.MIN_VALUE;    //-1は選択なしの単一選択なので、未設定は別の値
        private boolean[] mCheckedItems;
        private int mTitleId = -1;
        private int mMessageId = -1;
        private int mPositiveTextId = -1;
        private int mNegativeTextId = -1;
        private int mNeutralTextId = -1;
        private int mItemsId = -1;
        private boolean mCancelable = true;
        /**
         * Kept apart from the display keys and handed back unchanged with every callback.
         */
        private Bundle mParams;
        private int mRequestCode;

        public Builder setIcon(int icon) {
            mIcon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int title) {
            mTitleId = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            mMessageId = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            mPositiveText = text;
            return this;
        }

        public Builder setPositiveText(int text) {
            mPositiveTextId = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            mNegativeText = text;
            return this;
        }

        public Builder setNegativeText(int text) {
            mNegativeTextId = text;
            return this;
        }

        public Builder setNeutralText(String text) {
            mNeutralText = text;
            return this;
        }

        public Builder setNeutralText(int text) {
            mNeutralTextId = text;
            return this;
        }

        public Builder setItems(String[] items) {
            mItems = items;
            return this;
        }

        public Builder setItems(int items) {
            mItemsId = items;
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
            // Copies the top-level entries into a new Bundle, so the caller adding or removing
            // keys afterwards does not change what the dialog reports.
            mParams = new Bundle(params);
            return this;
        }

        public Builder setCallback(DialogFragmentCallback callback) {
            mCallback = callback;
            return this;
        }

        public MyDialogFragment create() {
            final MyDialogFragment fragment = new MyDialogFragment();

            if (mCallback != null)
                fragment.setCallback(mCallback);

            // Only fields that differ from their unset value are written, which is what lets
            // onCreateDialog test with containsKey. An id and a string for the same part are never
            // both written.
            final Bundle args = new Bundle();

            if (mIcon != -1)
                args.putInt("icon", mIcon);

            if (mTitleId != -1)
                args.putInt("title_id", mTitleId);
            else if (mTitle != null)
                args.putString("title", mTitle);

            if (mMessageId != -1)
                args.putInt("message_id", mMessageId);
            else if (mMessage != null)
                args.putString("message", mMessage);

            // Button labels are dropped when empty as well as when null, so an empty string hides
            // the button; title and message are only checked for null.
            if (mPositiveTextId != -1)
                args.putInt("positive_text_id", mPositiveTextId);
            else if (!TextUtils.isEmpty(mPositiveText))
                args.putString("positive_text", mPositiveText);

            if (mNegativeTextId != -1)
                args.putInt("negative_text_id", mNegativeTextId);
            else if (!TextUtils.isEmpty(mNegativeText))
                args.putString("negative_text", mNegativeText);

            if (mNeutralTextId != -1)
                args.putInt("neutral_text_id", mNeutralTextId);
            else if (!TextUtils.isEmpty(mNeutralText))
                args.putString("neutral_text", mNeutralText);

            if (mItemsId != -1)
                args.putInt("items_id", mItemsId);
            else if (mItems != null)
                args.putStringArray("items", mItems);

            // Written independently of the items branch above, so a single-choice list also needs
            // "items" strings to show any rows.
            if (mCheckedItem != Integer.MIN_VALUE)
                args.putInt("checked_item", mCheckedItem);

            if (mCheckedItems != null)
                args.putBooleanArray("checked_items", mCheckedItems);

            if (mParams != null)
                args.putBundle("params", mParams);

            // Cancelability is applied to the fragment, which controls whether back or an outside
            // touch can end the dialog and reach onCancel.
            fragment.setCancelable(mCancelable);
            fragment.setArguments(args);

            return fragment;
        }
    }
}
