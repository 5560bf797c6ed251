package com.pelbera.listeners;

/** A tap on a gallery item at a position, with the page it was loaded from. */
public interface OnClickListener {
    void OnClick(Object item, int position, int pageNumber);
}
