/*
 * Subclass of BaoliaoItemView that inflates item_baoliao into itself and then assigns the nine
 * annotated child fields by id. The constructor registers the instance as a listener on its own
 * notifier. build then calls onFinishInflate, which inflates once and fires that notifier, and the
 * notifier in turn runs onViewChanged.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.ui.image.RatioImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaoliaoItemView_ extends BaoliaoItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaoliaoItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Create rows through build rather than the constructor, so the child fields are bound before
     * setData is used.
     */
    public static BaoliaoItemView build(Context context) {
        BaoliaoItemView_ instance = new BaoliaoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_baoliao, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own so the listener is registered
        // there, and then the earlier notifier is put back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type throws
        // ClassCastException.
        mIvAvatar = ((ImageView) hasViews.findViewById(R.id.iv_avatar));
        mTvName = ((TextView) hasViews.findViewById(R.id.tv_name));
        mTvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        mItemTitle = ((TextView) hasViews.findViewById(R.id.item_title));
        mVideoFrame = ((FrameLayout) hasViews.findViewById(R.id.videoFrame));
        mItemImg = ((RatioImageView) hasViews.findViewById(R.id.item_img));
        mVideoTag = ((ImageView) hasViews.findViewById(R.id.video_tag));
        mItemContent = ((TextView) hasViews.findViewById(R.id.item_content));
        mItemComment = ((TextView) hasViews.findViewById(R.id.item_comment));
    }

}
