// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.listeners;

public interface OnEnableListener {
    void onEnable(boolean enabled);
}
