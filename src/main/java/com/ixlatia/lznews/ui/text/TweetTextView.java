package com.ixlatia.lznews.ui.text;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a live entry; links in it can be tapped.
 */
public class TweetTextView extends TextView {

    public TweetTextView(Context context) {
        super(context);
        // LinkMovementMethod makes clickable spans respond to taps. Both constructors set it, so
        // inflated views get it too.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public TweetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
