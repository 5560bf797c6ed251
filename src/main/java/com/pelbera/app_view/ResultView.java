package com.pelbera.app_view;

/** A view that takes a server answer as it comes. */
public interface ResultView extends BaseView {
    void setApiResult(Object result);
}
