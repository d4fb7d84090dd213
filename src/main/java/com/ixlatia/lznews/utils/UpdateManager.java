/*
 * Checks for a newer app version off the main thread and reports the outcome. checkAppUpdate
 * fetches the check response with HttpUtil on a new thread and parses it into an Update with
 * UpdateJson. It then posts the result to the main looper, where showResult compares the Update's
 * versionCode with the installed one. A newer version opens a dialog whose download button hands
 * the download URL to any app that can view it; otherwise a toast appears only when isShowMsg is
 * set. A failed fetch or parse leaves the Update null, and that counts as a failed check.
 */
package com.ixlatia.lznews.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Update;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.UpdateJson;

/**
 * Asks the server for the newest version; when it is newer than this one, offers its download,
 * else says so when asked to.
 */
public class UpdateManager {
    private static final String CHECK_URL = "https://yun.vendor.example/api.php?ctl=index&act=checkversion&platform=1&appid=YOUR_APP_ID";

    private static UpdateManager updateManager;

    /**
     * Created lazily on the first call and kept for the life of the process; later calls return
     * the same instance.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /** isShowMsg: also tell when there is no newer version or the check failed. */
    public void checkAppUpdate(final Context context, final boolean isShowMsg) {
        // Bound to the main looper, so the result is shown on the UI thread whichever thread
        // called in.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Update update = null;
                try {
                    String result = HttpUtil.getByHttpClient(context, CHECK_URL);
                    update = UpdateJson.instance(context).readJsonUpdateModles(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed because update is reassigned above, and the anonymous
                // Runnable can only capture a final local.
                final Update found = update;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(context, found, isShowMsg);
                    }
                });
            }
        }.start();
    }

    private void showResult(final Context context, final Update update, boolean isShowMsg) {
        if (update == null) {
            if (isShowMsg) {
                Toast.makeText(context, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Example: with 12 installed, a server value of 13 shows the dialog; 12 or lower shows
        // only the optional toast.
        if (update.getVersionCode() > getCurrentVersionCode(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.update_found, update.getVersionName()))
                    .setMessage(update.getUpdateLog())
                    .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl()));
                            // Needed when context is not an Activity, because starting an activity
                            // from outside one requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.cancle, null)
                    .show();
        } else if (isShowMsg) {
            Toast.makeText(context, R.string.update_newest, Toast.LENGTH_SHORT).show();
        }
    }

    private int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Treating an unknown package as version 0 makes any positive server version look
            // newer.
            return 0;
        }
    }
}
