/*
 * Loads an image from a url into its layout with Glide and offers two buttons. The listener gets
 * true for the order button and false for close. The url is kept in arguments, so it is still
 * there when the dialog is rebuilt.
 */
package com.pelbera.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.pelbera.R;

/** The trip mosaic's preview, with order and close buttons. */
public class ViewImageDialogFragment extends DialogFragment {

    public interface IViewImageDialogListener {
        void goToTripMozaix(boolean goToTripMozaix);
    }

    /**
     * The listener is a plain field, so it is null again after the system recreates the fragment.
     */
    private IViewImageDialogListener mListener;

    public static ViewImageDialogFragment newInstance(String url) {
        ViewImageDialogFragment fragment = new ViewImageDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setiViewImageDialogListener(IViewImageDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_view_image, null);
        ImageView image = view.findViewById(R.id.imageViewMosaic);
        // Glide.with(this) ties the load to this fragment's lifecycle. The load is asynchronous,
        // so the dialog can appear before the image does.
        Glide.with(this).load(requireArguments().getString("url")).into(image);
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.btn_order_mosaic, (d, w) -> answer(true))
                .setNegativeButton(R.string.btn_close, (d, w) -> answer(false))
                .create();
    }

    /**
     * With no listener set, the button tap is ignored.
     */
    private void answer(boolean order) {
        if (mListener != null)
            mListener.goToTripMozaix(order);
    }
}
