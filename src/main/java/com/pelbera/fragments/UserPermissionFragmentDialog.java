/*
 * Shows a message with Yes and No buttons under the app-name title. The message travels in the
 * fragment's arguments, and the listener gets true for Yes and false for No.
 */
package com.pelbera.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelbera.R;

/** A yes/no question; the answer goes to the OnMessageDialogListener. */
public class UserPermissionFragmentDialog extends DialogFragment {

    public interface OnMessageDialogListener {
        void onMessageAction(boolean isOk);
    }

    /**
     * The listener is a plain field, so it is null in a recreated fragment until it is set again.
     */
    private OnMessageDialogListener mListener;

    public static UserPermissionFragmentDialog newInstance(String message) {
        UserPermissionFragmentDialog dialog = new UserPermissionFragmentDialog();
        // Arguments, unlike fields, are restored when the system recreates the fragment, so the
        // message survives a rotation.
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnMessageDialogListener(OnMessageDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance, since no
        // arguments would exist.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.btn_yes, (d, w) -> answer(true))
                .setNegativeButton(R.string.btn_no, (d, w) -> answer(false))
                .create();
    }

    /**
     * With no listener set, the choice is ignored.
     */
    private void answer(boolean isOk) {
        if (mListener != null)
            mListener.onMessageAction(isOk);
    }
}
