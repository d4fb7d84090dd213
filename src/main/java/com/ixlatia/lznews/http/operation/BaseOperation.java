/*
 * Runs a subclass's work on a new background thread and hands the outcome back through a Handler.
 * startOperation starts an OperationThread, which calls onExecute with an empty buffer. The
 * boolean it returns picks the message code. On success the handler passes the buffer text to
 * onExecuteResult, which tells the listener. On failure the handler itself gives the listener a
 * Result with error code -99999 and that text.
 */
package com.ixlatia.lznews.http.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlatia.lznews.bean.Result;

/** @see 在后台线程执行操作, 并在主线程回调结果 */
public abstract class BaseOperation {
	protected Context mContext = null;
	protected OnOperationResultListener onOperationResultListener = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the operation.
	 * Building it on the main thread is therefore what puts both callbacks there.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The success path defers entirely to the subclass, which must notify the listener
			// itself.
			if (msg.what == EnumResultType.ExecuteFinish.getValue()) {
				onExecuteResult(msg.obj.toString());
			} else if (msg.what == EnumResultType.ExecuteFailure.getValue()) {
				if (onOperationResultListener != null) {
					Result res = new Result();
					// A failure from onExecute always reports code -99999, the text onExecute
					// appended, and a null second argument.
					res.setErrorCode(-99999);
					res.setErrorMessage(msg.obj.toString());
					onOperationResultListener.onOperationResult(res, null);
				}
			}
		}
	};

	/**
	 * These values become Message.what, so each constant needs a distinct number.
	 */
	protected enum EnumResultType {
		ExecuteFinish(0), ExecuteFailure(1);

		int value;

		private EnumResultType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** @see 注入操作上下文实例 */
	public BaseOperation(Context context) {
		mContext = context;
	}

	/** @see 设置监听器, 操作完成后调其接口方法 */
	public BaseOperation setOnOperationResultListener(OnOperationResultListener onOperationResultListener) {
		this.onOperationResultListener = onOperationResultListener;
		// This returns the instance typed as BaseOperation, so a subclass init call has to come
		// before this one in a chain.
		return this;
	}

	/** @see 启动操作 */
	public void startOperation() {
		// Each call starts a separate thread, so calling it twice sends two requests and produces
		// two callbacks.
		new OperationThread().start();
	}

	private class OperationThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			StringBuffer result = new StringBuffer();
			// onExecute runs off the main thread and fills the buffer. The buffer itself is sent
			// as msg.obj and only turned into a String in the handler.
			boolean flag = onExecute(result);
			if (flag) {
				msg.what = EnumResultType.ExecuteFinish.getValue();
				msg.obj = result;
			} else {
				msg.what = EnumResultType.ExecuteFailure.getValue();
				msg.obj = result;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Subclasses append either the response body or an error text, and return true only on
	 * success.
	 */
	protected abstract boolean onExecute(StringBuffer result);

	protected abstract void onExecuteResult(String result);

	/** @see 带返回结果的操作后监听器接口 */
	public interface OnOperationResultListener {
		<T> void onOperationResult(Result result, T op);
	}
}
