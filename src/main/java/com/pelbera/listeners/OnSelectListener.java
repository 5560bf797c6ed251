package com.pelbera.listeners;

/** A list row's actions: open it, delete it, add a file to it (folders). */
public interface OnSelectListener {
    void select(Object selection);

    void delete(Object selection);

    void addFolder(Object selection);
}
