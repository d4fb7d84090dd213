/*
 * Keeps one process-wide list of receivers registered for activities, so each activity can drop
 * all of its own receivers in one call. A service type is the fully qualified class name of a
 * BaseBroadcastReceiver subclass. That name is both instantiated by reflection and used as the
 * broadcast action the receiver listens for. registerReceiverForServiceType builds the receiver,
 * wraps it with its activity and type, records it and registers it via registerPrivateReceiver.
 * Undoing that takes unregisterReceiverAllForActivity with the same activity, or
 * unregisterReceiverAll.
 */
package com.ixlatia.lznews.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广播接收转发管理器<br>
 * 
 * 1) {@link #registerReceiverForServiceType}<br>
 * 2) {@link #unregisterReceiverAllForActivity}<br>
 * <br>
 * 提供对指定{@link Activity}，指定{@link BaseBroadcastReceiver}（该类的接收器的广播类型在{@link ServiceType}定义）<br>
 * 
 */
public class BroadcastReceiverManager {

    /** 广播接收转发服务的类型 */
    public static final class ServiceType {

        /** 收藏 */
        public static final String ST_FAVORITE = FavoriteBroadcastReceiver.TAG;
    }

    /**
     * The instance is created eagerly at class load, so Instance never returns null.
     */
    private static BroadcastReceiverManager sBroadcastServiceManager = new BroadcastReceiverManager();

    /** 绑定该管理器的所有广播接收器 */
    private List<TBroadcastReceiver>        broadcastReceiverList   = null;

    /**
     * 获取单例
     * 
     * @return
     */
    public static BroadcastReceiverManager Instance() {
        return sBroadcastServiceManager;
    }

    private BroadcastReceiverManager() {
        broadcastReceiverList = new ArrayList<BroadcastReceiverManager.TBroadcastReceiver>();
    }

    /**
     * 给指定Activity注册特定广播接收服务类型的广播接收器服务<br>
     * 例如：<br>
     * BroadcastReceiverManager.Instance().registerReceiverForServiceType(activity,
     * ServiceType.ST_FAVORITE);<br>
     * 
     * @param registerActivity
     * @param serviceType
     * @throws Exception :找不到该服务
     */
    public void registerReceiverForServiceType(Activity registerActivity, String serviceType)
            throws Exception {
        // Each call makes a new receiver instance, so registering one type twice for the same
        // activity gives two receivers that both get the broadcast.
        BaseBroadcastReceiver broadcastReceiver = getBroadcastReceiverForServiceType(serviceType);

        // A null here covers an unknown class, a failed instantiation, and a class whose direct
        // superclass is not BaseBroadcastReceiver.
        if (broadcastReceiver == null) {
            throw new Exception("Could not find the service !");
        }

        TBroadcastReceiver tBroadcastReceiver = new TBroadcastReceiver(registerActivity,
                broadcastReceiver, serviceType);
        broadcastReceiverList.add(tBroadcastReceiver);
        tBroadcastReceiver.registerReceiver();
    }

    /**
     * Works like the two-argument form, but also sets ihr as the callback on the new receiver when
     * ihr is non-null; the callback then gets the extras before the receiver's own onReceive.
     */
    public void registerReceiverForServiceType(Activity registerActivity, String serviceType,
            IHandReceiver ihr) throws Exception {
        BaseBroadcastReceiver broadcastReceiver = getBroadcastReceiverForServiceType(serviceType);
        if (broadcastReceiver == null) {
            throw new Exception("Could not find the service !");
        }

        if(ihr!=null){
        	broadcastReceiver.setIHandReceiver(ihr);
        }

        TBroadcastReceiver tBroadcastReceiver = new TBroadcastReceiver(registerActivity,
                broadcastReceiver, serviceType);
        broadcastReceiverList.add(tBroadcastReceiver);
        tBroadcastReceiver.registerReceiver();
    }

    /**
     * 取消指定Activity中所有广播接收器的注册
     * 
     * @param registerActivity
     */
    public void unregisterReceiverAllForActivity(Activity registerActivity) {
        // Removing through the iterator lets entries leave the list during the walk; activities
        // are matched with equals.
        for (Iterator<TBroadcastReceiver> iterator = broadcastReceiverList.iterator();iterator.hasNext();) {
            TBroadcastReceiver tb = iterator.next();
            if (tb.tActivity.equals(registerActivity)) {
                tb.unregisterReceiver();
                iterator.remove();
            }
        }
    }

    /**
     * 取消注册绑定管理器的所有接收服务
     */
    public void unregisterReceiverAll() {
        // Each entry unregisters through the activity that registered it, and the list is emptied
        // afterwards.
        for (TBroadcastReceiver tb : broadcastReceiverList) {
            tb.unregisterReceiver();
        }

        broadcastReceiverList.clear();
    }

    /**
     * 根据广播接收类型名称，获取响应的广播接收实例<br>
     * 
     * @param serviceType
     * @return
     */
    @SuppressWarnings ("unchecked")
    private <T extends BaseBroadcastReceiver> T getBroadcastReceiverForServiceType(String serviceType) {
        T broadcastReceiver = null;
        try {
            // For example, ST_FAVORITE is FavoriteBroadcastReceiver's canonical name, so forName
            // loads that class and newInstance calls its no-argument constructor.
            Class<?> clforType = Class.forName(serviceType);
            Object t = clforType.newInstance();

            // Only direct subclasses pass this check; a subclass of a subclass yields null.
            if (t.getClass().getSuperclass().getName().equals(BaseBroadcastReceiver.class.getName())) {
                broadcastReceiver = (T) t;
            }
           
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return broadcastReceiver;
    }

    /**
     * Registers a receiver for the app's own actions, not exported where the platform has the
     * flag, so other apps cannot send it those actions.
     */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU), so older releases register without
        // the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 广播管理器绑定的接收服务<br>
     * 
     */
    private class TBroadcastReceiver {

        /**
         * This is the activity the receiver was registered on, and unregistering has to go through
         * this same activity.
         */
        private Activity           tActivity;
        private BaseBroadcastReceiver tBroadcastReceiver;
        private String             tserviceType;

        public TBroadcastReceiver(Activity activity, BaseBroadcastReceiver broadcastReceiver, String serviceType) {
            tActivity = activity;
            tBroadcastReceiver = broadcastReceiver;
            tserviceType = serviceType;
        }

        /**
         * 注册广播接收器
         */
        public void registerReceiver() {
            // The action is the service type string, so a sender has to broadcast with the
            // receiver's class name as its action.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(tserviceType);
            registerPrivateReceiver(tActivity, tBroadcastReceiver, intentFilter);
        }

        /**
         * 对当前广播绑定取消注册
         */
        public void unregisterReceiver() {
            // Android throws IllegalArgumentException if this receiver is not registered on
            // tActivity, for example when it is unregistered a second time.
            tActivity.unregisterReceiver(tBroadcastReceiver);
        }
    }
    
    
    /**
     * Callback that receives a broadcast's extras ahead of the receiver's own handling.
     */
    public interface IHandReceiver{
    	void onReceiver(Bundle paraBundle);
    }
}
