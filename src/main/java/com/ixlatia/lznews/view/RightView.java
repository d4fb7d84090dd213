package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixlatia.lznews.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The right side menu of the newspaper screen: pick a year and a month, then an issue.
 */
@EViewGroup(R.layout.activity_right)
public class RightView extends LinearLayout {

    public RightView(Context context) {
        super(context);
    }
}
