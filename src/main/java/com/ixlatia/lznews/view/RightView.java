package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixlatia.lznews.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The e-paper screen's right sliding menu: past issues by year and month. BaozhiActivity looks
 * up and drives its views.
 */
@EViewGroup(R.layout.activity_right)
public class RightView extends LinearLayout {

    /**
     * The layout is inflated by the AndroidAnnotations-generated subclass, not by this
     * constructor.
     */
    public RightView(Context context) {
        super(context);
    }
}
