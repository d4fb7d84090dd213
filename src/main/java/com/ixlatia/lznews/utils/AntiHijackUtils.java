/*
 * Warns with a toast when the app leaves the foreground without the user pressing home or opening
 * recent apps. Each activity pause that is not flagged as a user action schedules a 2000 ms timer
 * task. A resume inside that window cancels the newest task, so moving between the app's own
 * screens stays silent. KeyDownReceiver sets the user-action flag on the system-dialog-close
 * broadcast, which stops scheduling until the next resume clears the flag.
 */
package com.ixlatia.lznews.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 防劫持工具类
 * 
 */
public class AntiHijackUtils {
    
    private static AntiHijackUtils anti_hijackingUtils;
    private KeyDownReceiver mKeyDownReceiver;
    private Timer timer = null;
    /**
     * Scheduled tasks not yet cancelled or fired; onResume takes them from the end, so the list
     * works as a stack.
     */
    private List<MyTimerTask> tasks = null;
    private boolean isUserAction = false; // 标志点击home键操作是否是用户自主执行的行为。

    private AntiHijackUtils(){
        tasks = new ArrayList<MyTimerTask>();
        timer = new Timer();
    }
    
    public static AntiHijackUtils getinstance(){
        if (null==anti_hijackingUtils) {
            anti_hijackingUtils = new AntiHijackUtils();
        }
        return anti_hijackingUtils;
    }
    /**
     * 页面跳转前调用。
     */
    public void onPause(BaseActivity activity){
        // No task is scheduled after home, recent apps or a double-back quit, since the user is
        // leaving on purpose.
        if (!isUserAction) {
            MyTimerTask task = new MyTimerTask(activity);
            tasks.add(task);
            // The 2000 ms delay gives the next activity time to resume and cancel this task before
            // the toast appears.
            timer.schedule(task, 2000);
        }
    }
    
    /**
     * 剩余页面跳入栈时调用。
     */
    public void onResume(){
        // The first resume after a user action consumes the flag, so the following pause is
        // watched again.
        if (isUserAction) {
            isUserAction = false;
        } else {
            if (tasks.size() > 0) {
                // Setting canRun false is needed as well as removal, because the Timer still fires
                // the task; its runnable then shows nothing.
                tasks.get(tasks.size() - 1).setCanRun(false);
                tasks.remove(tasks.size() - 1);
            }
        }
    }
    
    /**
     * 点击手机home键时调用。
     */
    public void onBackground(){
        isUserAction = true;
    }
    
    /**
     * 双击返回键退出程序时调用。
     */
    public void onDoubleReturnKeyQuit(){
        isUserAction = true;
    }
    
    /**
     * 注册KeyDownReceiver。
     */
    public void registerKeyDownReceiver(App app){
        mKeyDownReceiver = new KeyDownReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        app.registerReceiver(mKeyDownReceiver, homeFilter);
    }
    
    /**
     * 注销KeyDownReceiver。
     */
    public void unregisterKeyDownReceiver(App app){
        app.unregisterReceiver(mKeyDownReceiver);
    }
    
    /**
     * 监听按键广播。
     * 
     */
    public final class KeyDownReceiver extends BroadcastReceiver{
        
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reason extra separates home ("homekey") from recent apps ("recentapps"); any
            // other reason, or none, leaves the flag unchanged.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (null!=reason) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        getinstance().onBackground();
                    }
                    if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        getinstance().onBackground();
                    }
                }
            }
        }
    }
    
    /**
     * 定时器。
     * 
     */
    class MyTimerTask extends TimerTask {
        private boolean canRun = true;
        private BaseActivity activity;
        
        public MyTimerTask(BaseActivity activity){
            this.activity = activity;
        }
        
        public void setCanRun(boolean canRun){
            this.canRun = canRun;
        }
        
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, where onResume also runs, so a cancellation made
                    // before this runnable executes is seen here.
                    if (canRun) {
                        Toast.makeText(activity,"柳州1号应用切换至后台运行！", Toast.LENGTH_LONG).show();
                        // Removes itself so that a later onResume does not cancel a task that has
                        // already fired.
                        tasks.remove(MyTimerTask.this);
                    }
                }
            });
        }
    }
}
