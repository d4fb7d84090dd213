/*
 * Runs question publishing in the background. An ACTION_PUBLIC_ASK intent with a parcelled
 * QuestionModle reaches onHandleIntent, which stamps the question with an id, records the key
 * "ask_" plus id in the static pending list, shows an ongoing notification and hands the question
 * to PostApi.submitQuestion together with publicQuestionHandler. The handler later receives the
 * outcome, replaces the notification under the same id with a success or failure message, shows a
 * toast, drops the pending key, and stops the service once no keys remain. The pending list is the
 * state shared between the submit side and the result side.
 */
package com.ixlatia.lznews.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.bean.ReturnTask;
import com.ixlatia.lznews.utils.X5UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台API提交异步服务，提交过程的各种状态会通过通知栏消息显示出来
 * 
 */
public class ServerTaskService extends IntentService {
    
    /**
     * Action that onHandleIntent accepts; intents with any other action are ignored.
     */
    public static final String ACTION_PUBLIC_ASK = "com.ixlatia.lznews.ACTION_PUBLIC_ASK";
    
    /**
     * Extra key under which the QuestionModle parcel travels; the sender must put it in the bundle
     * under this exact name.
     */
    public static final String BUNDLE_PUBLIC_ASK_TASK = "BUNDLE_PUBLIC_ASK_TASK";
    
    private static final String SERVICE_NAME = "ServerTaskService";
    
    /**
     * 未执行的任务KEY
     */
    public static List<String> penddingTasks = new ArrayList<String>();
    
    /**
     * Prefix for pending-task keys; a question with id 12345 is tracked as "ask_12345", and add
     * and remove build the key the same way so the two match.
     */
    private static final String KEY_ASK = "ask_";
    
    /**
     * 发布问答的handler
     */
    private Handler publicQuestionHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // msg.what 1 means the submission succeeded and any other value is treated as failure;
            // msg.obj must be a ReturnTask whose id is the notification id given at submit time.
            ReturnTask obj = (ReturnTask)msg.obj;
            final int id = obj.id;
            if (msg.what == 1) {
                // Reusing the id replaces the ongoing "publishing" notification instead of adding
                // a second one; it is now non-ongoing and cancels itself on tap.
                notifySimpleNotifycation(id,
                        getString(R.string.question_publish_success),
                        getString(R.string.question_public),
                        getString(R.string.question_publish_success), false, true);
                // 3000毫秒后清除发布成功提示信息
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        cancellNotification(id);
                    }
                }, 3000);
                // 移除临时的任务ID
                removePenddingTask(KEY_ASK + id);
                X5UIHelper.sendBroCastRefreshQuestion(getApplicationContext(), 1, obj.res);
                Toast.makeText(getApplicationContext(),
                        getString(R.string.question_publish_success),
                        Toast.LENGTH_LONG).show();
            } else {
                // Failure has no delayed cancel, so this notification stays until the user taps or
                // clears it.
                notifySimpleNotifycation(id,
                        getString(R.string.question_publish_faile),
                        getString(R.string.question_public),
                        getString(R.string.question_publish_faile), false, true);
                // 移除临时的任务ID
                removePenddingTask(KEY_ASK + id);
                Toast.makeText(getApplicationContext(),
                        getString(R.string.question_publish_faile),
                        Toast.LENGTH_LONG).show();
            }
            // Runs after the key is removed in both branches, so the last submission to report
            // back is the one that stops the service.
            tryToStopServie();
        }
    };
    
    /**
     * 没有未执行的任务时停止服务
     */
    private synchronized void tryToStopServie() {
        
        // Stops only when every submitted question has reported back; any key still in the list
        // keeps the service running.
        if (penddingTasks == null || penddingTasks.size() == 0) {
            this.stopSelf();
        }
    }
    
    /**
     * 将任务的Key加入未执行任务列表
     */
    private synchronized void addPenddingTask(String key) {
        // Synchronized together with removal and the stop check, because the static list is added
        // to from the onHandleIntent worker thread and emptied from the handler.
        penddingTasks.add(key);
    }
    
    /**
     * 将任务的Key从未执行任务列表中移除
     */
    private synchronized void removePenddingTask(String key) {
        penddingTasks.remove(key);
    }
    
    public ServerTaskService() {
        // The system instantiates services through a public no-argument constructor; the name is
        // passed to IntentService, which uses it to label its worker thread.
        this(SERVICE_NAME);
    }
    
    public ServerTaskService(String name) {
        super(name);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time.
        String action = intent.getAction();
        if (ACTION_PUBLIC_ASK.equals(action)) {
            QuestionModle question = intent.getParcelableExtra(BUNDLE_PUBLIC_ASK_TASK);
            // A missing extra yields null, and the intent is dropped without any notification.
            if (question != null) {
                publicQuestion(question);
            }
        }
    }
    
    private void publicQuestion(QuestionModle question) {
        
        // The id is the current millisecond time narrowed to int, which keeps its low 32 bits; it
        // serves as the question id, the notification id and the pending-key suffix.
        question.setQid((int)System.currentTimeMillis());
        final int id = question.getQid();
        // Registered before submitting, so the handler's stop check cannot find an empty list
        // while this question is in flight.
        addPenddingTask(KEY_ASK + id);
        // 发布中..
        notifySimpleNotifycation(id, getString(R.string.question_publishing), getString(R.string.question_public),
                getString(R.string.question_publishing), true, false);
        // 提交异步请求
        PostApi.submitQuestion(getApplicationContext(), question, publicQuestionHandler);
    }
    
    /**
     * 通过Notification发送消息
     * 
     * @param ID
     * @param tickerText
     * @param title
     * @param content
     * @param ongoing 设置是否为正在进行中
     * @param autoCancel 设置是否为自动取消
     */
    @SuppressWarnings("deprecation")
    private void notifySimpleNotifycation(int ID, String tickerText,
            String title, String content, boolean ongoing, boolean autoCancel) {
        
        // setOnlyAlertOnce keeps later updates under the same ID from sounding or showing the
        // ticker again while the notification is still displayed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setContentIntent(
                        PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.drawable.icon_new);
                
        // The default sound is attached only when the app setting allows it; otherwise no defaults
        // are set.
        if(App.isNotificationSoundEnable()){
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Notification notification = builder.build();
        
        NotificationManagerCompat notManager = NotificationManagerCompat
                .from(ServerTaskService.this);
        // Posting with an ID that is already showing replaces that notification.
        notManager.notify(ID, notification);
    }
    
    private void cancellNotification(int notification) {
        NotificationManagerCompat notManager = NotificationManagerCompat
        .from(ServerTaskService.this);
        // Cancels by the same ID used in notifySimpleNotifycation; cancelling an ID that is not
        // showing does nothing.
        notManager.cancel(notification);

    }
    
}
