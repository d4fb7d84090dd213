/*
 * Keeps the rows in one list and adds at most one footer cell after them, its presence decided by
 * the load state and the row count. getView passes row positions to the subclass's getRealView and
 * builds or reuses the footer itself for the position after the rows. addData, clear and setState
 * each call notifyDataSetChanged, so the list re-reads the count and footer.
 */
package com.ixlatia.lznews.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the paged lists: holds the rows and, below them, a footer that tells whether more rows
 * can be loaded. States: 1 = more to load, 2 = all loaded, 3 = nothing to show.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NO_DATA = 3;

    protected int state = STATE_NO_MORE;
    /**
     * Subclasses read rows from it by position; getData hands out this same list, so changes made
     * through it show only after the adapter is refreshed.
     */
    protected ArrayList _data = new ArrayList();
    private LayoutInflater mInflater;

    public ListBaseAdapter() {
    }

    public abstract View getRealView(int position, View convertView, ViewGroup parent);

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return _data.size();
    }

    public ArrayList getData() {
        return _data;
    }

    public void addData(List data) {
        if (data != null) {
            _data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    /**
     * State 1 always has a footer, state 2 only when there are rows, state 3 never. Example: 10
     * rows in state 1 give a count of 11 with the footer at position 10; state 2 with no rows
     * gives a count of 0.
     */
    private boolean hasFooter() {
        return state == STATE_LOAD_MORE || (state == STATE_NO_MORE && _data.size() > 0);
    }

    @Override
    public int getCount() {
        return _data.size() + (hasFooter() ? 1 : 0);
    }

    /** The row at the position, or null for the footer and positions outside the rows. */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < _data.size()) {
            return _data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Created from the first context passed in and reused for every later footer.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        return mInflater;
    }

    /** Whether the footer keeps the list's background. */
    protected boolean loadMoreHasBg() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < _data.size()) {
            return getRealView(position, convertView, parent);
        }
        // A recycled view is taken only when its id is R.id.list_footer, so a row view is never
        // turned into the footer; otherwise the footer layout is inflated without a parent.
        View footer = convertView;
        if (footer == null || footer.getId() != R.id.list_footer) {
            footer = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_footer, null);
        }
        if (!loadMoreHasBg()) {
            footer.setBackgroundDrawable(null);
        }
        TextView text = (TextView) footer.findViewById(R.id.footer_text);
        // Only states 1 and 2 have a footer, so any state other than 1 here shows the full-load
        // text.
        text.setText(state == STATE_LOAD_MORE ? R.string.loading : R.string.load_full);
        return footer;
    }
}
