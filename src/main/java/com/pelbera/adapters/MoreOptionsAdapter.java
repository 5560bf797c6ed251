/*
 * Backs a list with the given Options, drawing each one as the platform's one-line text row. The
 * activity only supplies the inflater's context. The list is held, not copied, so changes to it
 * show once the list is redrawn. A tap hands the tapped Options to the listener set through
 * setOnSelectListener.
 */
package com.pelbera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Options;
import com.pelbera.listeners.OnSelectListener;

import java.util.List;

/** The order's "more" buttons, one row each with its title. */
public class MoreOptionsAdapter extends BaseAdapter {
    private final BaseActivity mActivity;
    private final List<Options> mOptions;
    private OnSelectListener mOnSelectListener;

    public MoreOptionsAdapter(BaseActivity activity, List<Options> options) {
        mActivity = activity;
        mOptions = options;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the cast holds for new rows and for
        // recycled rows this adapter made.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_1, parent, false));
        final Options option = mOptions.get(position);
        row.setText(option.getTitle());
        // The listener is set again on every bind so that a recycled row reports its current
        // option. It reads mOnSelectListener at tap time, so a listener set after drawing still
        // works.
        row.setOnClickListener(v -> {
            if (mOnSelectListener != null)
                mOnSelectListener.select(option);
        });
        return row;
    }
}
