// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.util;

import android.app.AlertDialog;
import android.content.Context;

import com.commonlibrary.listeners.IDialogListener;

/** Kotlin-style singleton: callers write MessageDialogs.Companion.getInstance(). */
public class MessageDialogs {

    public static final Companion Companion = new Companion();

    private static MessageDialogs sInstance;

    public static final class Companion {
        private Companion() {
        }

        public MessageDialogs getInstance() {
            if (sInstance == null)
                sInstance = new MessageDialogs();
            return sInstance;
        }
    }

    public void showDialog(Context context, String title, String message, IDialogListener listener) {
        show(context, title, message, null, null, listener);
    }

    public void showDialog(Context context, String message, IDialogListener listener) {
        show(context, null, message, null, null, listener);
    }

    public void showDialog(Context context, String message, String ok, String cancel, IDialogListener listener) {
        show(context, null, message, ok, cancel, listener);
    }

    public void showDialog(Context context, String title, String message, String ok, String cancel,
                           IDialogListener listener) {
        show(context, title, message, ok, cancel, listener);
    }

    /** OK answers true, cancel (shown only when it has a label) answers false. */
    private void show(Context context, String title, String message, String ok, String cancel,
                      final IDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok != null ? ok : context.getString(android.R.string.ok),
                        (dialog, which) -> answer(listener, true));
        if (title != null)
            builder.setTitle(title);
        if (cancel != null)
            builder.setNegativeButton(cancel, (dialog, which) -> answer(listener, false));
        builder.show();
    }

    private void answer(IDialogListener listener, boolean ok) {
        if (listener != null)
            listener.onClickOk(ok);
    }
}
