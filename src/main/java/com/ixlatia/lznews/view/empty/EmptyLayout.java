package com.ixlatia.lznews.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.TDevice;

/**
 * Covers a list while it loads, when it has nothing to show or when loading failed; hidden
 * otherwise.
 */
public class EmptyLayout extends LinearLayout {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private int mErrorState;
    private ProgressBar animProgress;
    private ImageView img;
    private TextView tv;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_error_layout, this, true);
        animProgress = (ProgressBar) view.findViewById(R.id.animProgress);
        img = (ImageView) view.findViewById(R.id.img_error_layout);
        tv = (TextView) view.findViewById(R.id.tv_error_layout);
        int visibility = getVisibility();
        setErrorType(NETWORK_LOADING);
        setVisibility(visibility);
    }

    public int getErrorState() {
        return mErrorState;
    }

    /** After a failed load: the loading display, if still up, becomes the failure display. */
    public void showLoadFailure() {
        if (mErrorState == NETWORK_LOADING) {
            setErrorType(NETWORK_ERROR);
        }
    }

    public void setErrorType(int type) {
        setVisibility(View.VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                mErrorState = NETWORK_ERROR;
                tv.setText(TDevice.hasInternet() ? R.string.error_view_load_error : R.string.error_view_network_error);
                img.setImageResource(R.drawable.page_icon_network);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                break;
            case NETWORK_LOADING:
                mErrorState = NETWORK_LOADING;
                tv.setText(R.string.error_view_loading);
                img.setVisibility(View.GONE);
                animProgress.setVisibility(View.VISIBLE);
                break;
            case NODATA:
                mErrorState = NODATA;
                tv.setText(R.string.error_view_no_data);
                img.setImageResource(R.drawable.page_icon_empty);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                break;
            case HIDE_LAYOUT:
                mErrorState = HIDE_LAYOUT;
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
