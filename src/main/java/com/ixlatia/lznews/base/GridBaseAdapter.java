/*
 * Holds the cell data of a grid and passes every position straight to the subclass's getRealView,
 * adding no extra cells. The load state is stored and each change refreshes the grid, but the cell
 * count never depends on it.
 */
package com.ixlatia.lznews.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the grids: the cells and the same load states as {@link ListBaseAdapter}, no footer.
 */
public abstract class GridBaseAdapter extends BaseAdapter {
    /**
     * Starts as STATE_NO_MORE, the same default as ListBaseAdapter; setState accepts any int
     * without checking it.
     */
    protected int state = ListBaseAdapter.STATE_NO_MORE;
    protected ArrayList _data = new ArrayList();

    public abstract View getRealView(int position, View convertView, ViewGroup parent);

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still refreshes the grid.
     */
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

    @Override
    public int getCount() {
        return _data.size();
    }

    /**
     * Positions outside the data give null instead of throwing.
     */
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }
}
