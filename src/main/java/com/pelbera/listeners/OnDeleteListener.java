package com.pelbera.listeners;

public interface OnDeleteListener {
    /** true: selection mode ended; false: photos are being selected. */
    void onDelete(boolean result);

    void onDelete(Object item);
}
