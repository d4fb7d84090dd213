package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.message.push.ServiceHelper;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.StringUtils;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

/**
 * The start screen: the welcome image that MainActivity.checkBackGround cached, when one is there
 * and today lies in its dates, else the plain splash; then the home screen. A tap on the welcome
 * image opens its link on the home screen.
 */
@EActivity(R.layout.activity_welcome)
@Fullscreen
public class WelcomeActivity extends BaseActivity {
    private static final long SPLASH_TIME = 1000;
    private static final long WELCOME_IMAGE_TIME = 3000;

    @ViewById(R.id.welcome_layout)
    protected LinearLayout mWelcomeLayout;

    private final Handler timeHandler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            redirectTo();
        }
    };

    @AfterViews
    protected void initView() {
        timeHandler.postDelayed(runnable, check(mWelcomeLayout) ? WELCOME_IMAGE_TIME : SPLASH_TIME);
    }

    /** Shows the cached welcome image if it is in date; true when shown. */
    private boolean check(LinearLayout view) {
        String path = FileUtils.getAppCache(this, "welcomeback");
        List<File> arrayList = FileUtils.listPathFiles(path);
        if (arrayList.isEmpty()) {
            return false;
        }
        File f = arrayList.get(0);
        long[] curtain_date = getTime(f.getName());
        long today = StringUtils.getToday();
        if (today < curtain_date[0] || today > curtain_date[1]) {
            return false;
        }
        Drawable image = Drawable.createFromPath(f.getAbsolutePath());
        if (image == null) {
            return false;
        }
        view.setBackgroundDrawable(image);
        final String link = App.getPreferencesValue("KEY_STARTADLINK");
        if (!StringUtils.isEmpty(link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectTo(link);
                }
            });
        }
        return true;
    }

    // File name holds the valid date range as "start-end.ext" or "day.ext"
    private long[] getTime(String name) {
        long[] date = new long[2];
        try {
            String time = name.substring(0, name.indexOf("."));
            String[] ss = time.split("-");
            date[0] = Long.parseLong(ss[0]);
            date[1] = Long.parseLong(ss.length >= 2 ? ss[1] : ss[0]);
        } catch (Exception e) {
        }
        return date;
    }

    private void redirectTo() {
        timeHandler.removeCallbacks(runnable);
        Intent intent = new Intent(this, MainActivity_.class);
        // a start from a push notice hands the notice on to the home screen
        ServiceHelper.startAppMainActivitySetNoticeIntent(this, intent);
        startActivity(intent);
        animFinish();
    }

    private void redirectTo(String adurl) {
        timeHandler.removeCallbacks(runnable);
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("adurl", adurl);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        timeHandler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
