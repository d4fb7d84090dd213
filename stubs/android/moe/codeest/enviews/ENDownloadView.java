// Stand-in for enviews (not served on Maven Central): the loading view the player resets on completion.
package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the idle look. */
    public void reset() {
        invalidate();
    }
}
