/*
 * Wraps a question in an explicit ACTION_PUBLIC_ASK intent and starts ServerTaskService, which
 * publishes it in the background.
 */
package com.ixlatia.lznews.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlatia.lznews.bean.QuestionModle;

/**
 * 后台任务异步提交工具类
 * 
 */
public class ServerTaskUtils {
    
    /**
     * 发布问答
     * 
     * @param cxt
     * @param question
     */
    public static void publicQuestion(Context cxt, QuestionModle question) {
        Intent intent = new Intent(ServerTaskService.ACTION_PUBLIC_ASK);
        intent.setClass(cxt, ServerTaskService.class);
        Bundle bundle = new Bundle();
        // The key must be the service's BUNDLE_PUBLIC_ASK_TASK constant, since onHandleIntent
        // reads the parcel under that name.
        bundle.putParcelable(ServerTaskService.BUNDLE_PUBLIC_ASK_TASK, question);
        intent.putExtras(bundle);
        cxt.startService(intent);
    }
 
}
