/*
 * Builds a live-data list item and wires its child views into the inherited fields of
 * LiveDataItemView. The static build method creates an instance, and its constructor registers the
 * instance as a listener on its own notifier. build then calls onFinishInflate, which inflates
 * item_livedata into the view once and fires that notifier, so onViewChanged looks up each child
 * by id. Registration must come before the notification, or the fields stay null. The
 * alreadyInflated_ flag stops a later onFinishInflate call from inflating the layout a second
 * time.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.ui.text.TweetTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveDataItemView_ extends LiveDataItemView
implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LiveDataItemView_(Context context) {
        super(context);
        init_();
    }

    public static LiveDataItemView build(Context context) {
        LiveDataItemView_ instance = new LiveDataItemView_(context);
        // A view made in code is not inflated from XML, so the framework would not call
        // onFinishInflate; build calls it itself to load the layout and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_livedata, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call attaches to whichever notifier is current, so this instance's
        // notifier is swapped in for that call and the previous one is put back afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout gives one of these ids a different
        // widget type; mRecordAnim is kept as a plain View.
        avatarItem = ((AvatarView) hasViews.findViewById(R.id.iv_avatar));
        nameItem = ((TextView) hasViews.findViewById(R.id.tv_name));
        timeItem = ((TextView) hasViews.findViewById(R.id.tv_time));
        contentItem = ((TweetTextView) hasViews.findViewById(R.id.tv_content));
        mImageLayout = (LinearLayout) hasViews.findViewById(R.id.images_layout);
        mRecoderLayout = (RelativeLayout) hasViews.findViewById(R.id.recorder_anim_layout);
        mRecordAnim = hasViews.findViewById(R.id.id_recorder_anim);
        mRecorderTime = (TextView) hasViews.findViewById(R.id.recorder_time);
        mVideoPreview = (RelativeLayout) hasViews.findViewById(R.id.video_preview);
        mVideoCover = (ImageView) hasViews.findViewById(R.id.video_cover);
    }
}
