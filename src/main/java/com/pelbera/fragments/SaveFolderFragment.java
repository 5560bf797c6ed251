/*
 * Asks for a folder name and reports the outcome to the listener the caller sets. Save sends the
 * trimmed name with cancel false, and Cancel sends an empty name with cancel true. Closing the
 * dialog through Back or a tap outside calls neither.
 */
package com.pelbera.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelbera.R;

/** Asks for a new folder's name; save and cancel go to the OnSaveFolderListener. */
public class SaveFolderFragment extends DialogFragment {

    public interface OnSaveFolderListener {
        void onSaveFolderName(String name, boolean cancel);
    }

    /**
     * The listener is a plain field and is not saved in arguments, so a fragment recreated by the
     * system starts with null here until a caller sets it again.
     */
    private OnSaveFolderListener mListener;

    /** cancelable: whether Back or a tap outside may close the dialog without an answer. */
    public static DialogFragment newInstance(boolean cancelable) {
        SaveFolderFragment fragment = new SaveFolderFragment();
        // setCancelable applies to the dialog the fragment creates later in onCreateDialog.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public void setOnSaveFolderListener(OnSaveFolderListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with a null parent because AlertDialog supplies the container. The
        // Save lambda captures this view to read the name at tap time.
        final View view = getLayoutInflater().inflate(R.layout.dialog_save_folder, null);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_folder)
                .setView(view)
                .setPositiveButton(R.string.btn_save, (d, w) ->
                        answer(((EditText) view.findViewById(R.id.etFolderName)).getText().toString().trim(), false))
                .setNegativeButton(R.string.btn_cancel, (d, w) -> answer("", true))
                .create();
    }

    /**
     * Both buttons come through here, so a missing listener means the answer is simply dropped
     * instead of causing a NullPointerException.
     */
    private void answer(String name, boolean cancel) {
        if (mListener != null)
            mListener.onSaveFolderName(name, cancel);
    }
}
