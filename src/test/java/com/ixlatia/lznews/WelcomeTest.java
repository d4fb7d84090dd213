package com.ixlatia.lznews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ixlatia.lznews.activity.MainActivity_;
import com.ixlatia.lznews.activity.WelcomeActivity;
import com.ixlatia.lznews.activity.WelcomeActivity_;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.StringUtils;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen shows the cached welcome image while it is in date; a tap opens its link on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * The file name holds both ends of the date range the image is valid for; using today for both
     * keeps it in date on the day the test runs.
     */
    @Test
    public void welcomeImageInDateIsShownAndOpensItsLink() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        long today = StringUtils.getToday();
        String name = FileUtils.getAppCache(app, "welcomeback") + today + "-" + today + ".png";
        // The width of 30 is what the assertion below checks to confirm that this file became the
        // layout background.
        Bitmap image = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(name)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The link is saved before the activity is built. The tap forwards it to the home screen
        // as the "adurl" extra.
        App.setPreferencesValue("KEY_STARTADLINK", "http://127.0.0.1/page/ad");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        View layout = welcome.findViewById(R.id.welcome_layout);
        assertEquals(30, ((BitmapDrawable) layout.getBackground()).getBitmap().getWidth());

        // The tap opens MainActivity_ and does not load the link itself. The link travels only as
        // the extra.
        layout.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/ad", next.getStringExtra("adurl"));
    }
}
