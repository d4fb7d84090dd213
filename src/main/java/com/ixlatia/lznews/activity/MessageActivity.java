/*
 * Lists the signed-in user's messages page by page, with pull-to-refresh and load-more, and lets
 * the user mark a message read or delete a selection. Page loads run in requestData on a
 * background thread, which either reads a cached page keyed by user token and page number or posts
 * to the server and caches non-empty results. getResult then applies the list on the UI thread,
 * and executeOnLoadFinish resets the load state. mState guards against overlapping loads:
 * onRefresh and onLastItemVisible set it before requesting, and it returns to STATE_NONE only
 * after a result is applied. Deletes and read marks also go to the server in the background and
 * report back on the UI thread.
 */
package com.ixlatia.lznews.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.MsgAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.MsgModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MsgListJson;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.dialog.EnterOrEscDialog;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * 消息页面
 */
@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Load states held in mState: none while idle, refresh when page 1 replaces the list, and
	 * loadmore when a further page is appended.
	 */
	protected static final int STATE_LOADMORE = 2;
	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;

	private static final String TAG = MessageActivity.class.getSimpleName();

	@ViewById(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	@ViewById(R.id.title)
	protected TextView mTitle;
	@ViewById(R.id.listview)
	protected PullToRefreshListView mListView;

	protected int mState = STATE_NONE;
	/**
	 * Error-layout state saved in onDestroy; -1 means nothing has been saved.
	 */
	protected int mStoreEmptyState = -1;

	protected ListBaseAdapter mAdapter;
	/**
	 * Page that requestData asks for; it is reset to 1 on refresh and incremented before each
	 * load-more.
	 */
	public int mCurrentPage = 1;
	/**
	 * Count passed in by the caller; while it is above zero the cache is bypassed and pages come
	 * from the server.
	 */
	private int msgCount = 0;

	@ViewById(R.id.btnEdit)
	TextView btnEdit;

	@ViewById(R.id.btnSelectAll)
	TextView btnSelectAll;

	@ViewById(R.id.btnDelete)
	TextView btnDelete;

	@ViewById(R.id.btnFinish)
	TextView btnFinish;

	private String cacheKey;

	protected ListBaseAdapter getListAdapter() {
		return new MsgAdapter();
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	@AfterInject
	public void init() {
		// Cache entries are scoped to the login token, and requestData appends the page number to
		// this prefix.
		cacheKey = "msglist_" + App.instance().getToken();
		msgCount = getIntent().getIntExtra("msgCount", 0);
	}

	@AfterViews
	public void initView() {
		mTitle.setText("消息列表");
		btnEdit.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setOnItemLongClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// An adapter that already exists is reattached without reloading. Otherwise a new one is
		// created and page 1 is requested, with HttpUtil.isWifiDataEnable's result passed as the
		// refresh flag, so a true result skips the cache.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);

			if (requestDataIfViewCreated()) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(HttpUtil.isWifiDataEnable(this));
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
			if (mStoreEmptyState != -1)
				mErrorLayout.setErrorType(mStoreEmptyState);
		}
	}

	@Override
	public void onDestroy() {
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroy();
	}

	@Background
	void requestData(boolean refresh) {
		// For example, page 2 is stored under msglist_<token>_2.
		String cacheKeyPage = cacheKey + "_" + mCurrentPage;

		try {
			List<MsgModle> list = null;
			// The cache is read only when that page is cached, no refresh was asked for, and the
			// count is not above zero; otherwise the server is queried.
			if (App.instance().isReadDataCache(cacheKeyPage) && !refresh
					&& msgCount <= 0) {
				list = (List<MsgModle>) App.instance().readObject(cacheKeyPage);
			} else {
				NameValuePair page = new BasicNameValuePair("page", ""
						+ mCurrentPage);
				NameValuePair appid = new BasicNameValuePair("appid", "YOUR_APP_ID");
				String result = HttpUtil
						.postByHttpClient(this, "https://yun.api.example/api.php?ctl=center&act=message", page, appid);
				list = MsgListJson.instance(this).readJsonMsgModles(result);
				// Empty pages are not cached, so an empty result is fetched again next time.
				if (list.size() > 0)
					App.instance().saveObject((Serializable) list, cacheKeyPage);
			}
			getResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			// A null list tells getResult that the load failed.
			getResult(null);
		}
	}

	@UiThread
	void getResult(List<MsgModle> list) {
		try {
			// A refresh replaces the list, so existing rows are cleared before the new page is
			// added.
			if (mState == STATE_REFRESH) {
				mAdapter.clear();
			}
			if (list != null) {
				mAdapter.addData(list);
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				// If the page size were 20: 0 items on a refresh shows the no-data layout, 7 items
				// marks that no more pages exist, and 20 items allows another load-more.
				if (list.size() == 0 && mState == STATE_REFRESH) {
					mAdapter
							.setState(ListBaseAdapter.STATE_NO_DATA);
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				} else if (list.size() < TDevice.getPageSize()) {
					if (mState == STATE_REFRESH) {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					} else {
						mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
					}
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
				}
			} else {
				// On failure the existing rows stay, and the no-data layout is shown only when
				// nothing is listed.
				mErrorLayout.setErrorType(mAdapter.getCount() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
			}
			executeOnLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void executeOnLoadFinish() {
		// Putting mState back to STATE_NONE is what lets onLastItemVisible start the next page.
		mListView.onRefreshComplete();
		mState = STATE_NONE;
		X5UIHelper.clearNotice(this);
	}

	public void enterDetailActivity(MsgModle msgModle) {
		Bundle bunld = new Bundle();
		bunld.putSerializable("msgModle", msgModle);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts one row before the adapter's first item, so the position
		// is shifted by one to index the adapter.
		MsgModle msgModle = (MsgModle) mAdapter.getItem(position - 1);
		if (msgModle != null) {
			enterDetailActivity(msgModle);
		}
	}

	@Click(R.id.btnEdit)
	void btnEdit_click() {
		btnSelectAll.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		btnFinish.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		((MsgAdapter) mAdapter).setEdit(true);
		mAdapter.notifyDataSetChanged();
	}

	@Click(R.id.btnSelectAll)
	void btnSelectAll_click() {
		((MsgAdapter) mAdapter)
				.setSelectAll(true);
		mAdapter.notifyDataSetChanged();
	}

	@Click(R.id.btnDelete)
	void btnDelete_click() {
		ArrayList<MsgModle> data = ((MsgAdapter) mAdapter)
				.getData();
		ArrayList<MsgModle> selectData = new ArrayList<MsgModle>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelect()) {
				selectData.add(data.get(i));
			}
		}
		// The selected rows were copied into selectData beforehand, because btnFinish_click clears
		// every selection flag right after the background delete starts.
		showWaitDialog("正在删除...");
		deleteMegs(selectData);
		btnFinish_click();
	}

	@Click(R.id.btnFinish)
	void btnFinish_click() {
		btnSelectAll.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		btnFinish.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		((MsgAdapter) mAdapter)
				.setSelectAll(false);
		((MsgAdapter) mAdapter).setEdit(false);
		mAdapter.notifyDataSetChanged();
	}

	@Background
	void setMsgRead(MsgModle selectMsg) {
		// Marks one message read on the server and hands the outcome to setMsgReadFinish on the UI
		// thread, with Ok false when the request throws.
		String uid = "" + App.instance().getLoginInfo().getUid();
		try {
			String result = HttpUtil.getByHttpClient(
					this,
					"https://yun.api.example/api.php?"
							+ "platform=1&ctl=message&act=read&appid=YOUR_APP_ID&member_id="
							+ uid + "&message_id=" + selectMsg.getMessageId());
			setMsgReadFinish(selectMsg, result, true);
		} catch (Exception e) {
			e.printStackTrace();
			setMsgReadFinish(null, null, false);
		}
	}

	@UiThread
	void setMsgReadFinish(MsgModle selectMsg, String result, boolean Ok) {
		if (!Ok) {
			showShortToast("操作失败！");
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				obj = obj.getJSONObject("result");
				// errorCode 0 means login is required. 1 means success, and the row is shown as
				// read via status "1". Any other code shows the server's errorMessage.
				if (obj.getInt("errorCode") == 0) {
					showShortToast("该操作需要登录才能完成！");
				} else if (obj.getInt("errorCode") == 1) {
					selectMsg.setStatus("1");
					mAdapter.notifyDataSetChanged();
				} else {
					showShortToast(obj.getString("errorMessage"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast("操作失败！");
			}
		}
	}

	@Background
	void deleteMegs(ArrayList<MsgModle> selectMsgs) {
		String uid = "" + App.instance().getLoginInfo().getUid();
		ArrayList<MsgModle> deleteMsgs = new ArrayList<MsgModle>();
		int deleteFinishCount = 0;
		try {
			// Messages are deleted one request at a time, and only those the server confirms with
			// errorCode 1 are collected for removal.
			for (MsgModle sitem : selectMsgs) {
				String result = HttpUtil.getByHttpClient(
						this,
						"https://yun.api.example/api.php?"
								+ "platform=1&ctl=message&act=del&appid=YOUR_APP_ID&member_id="
								+ uid + "&message_id=" + sitem.getMessageId());
				JSONObject obj = new JSONObject(result);
				obj = obj.getJSONObject("result");
				if (obj.getInt("errorCode") == 0) {
					// An errorCode of 0 stops the loop early, but the finally block still reports
					// what was deleted so far.
					return;
				} else if (obj.getInt("errorCode") == 1) {
					++deleteFinishCount;
					deleteMsgs.add(sitem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Every message not confirmed counts as failed. For example, 5 selected with 3
			// confirmed before an exception reports 3 deleted and 2 failed.
			deleteMsgFinish(deleteMsgs, deleteFinishCount,
					selectMsgs.size() - deleteFinishCount);
		}
	}

	@UiThread
	void deleteMsgFinish(ArrayList<MsgModle> delMsgs, int finishCount,
			int failCount) {
		for (MsgModle sitem : delMsgs) {
			// Only confirmed messages leave the adapter, and the wait dialog shown by
			// btnDelete_click is hidden here.
			mAdapter.getData().remove(sitem);
		}
		mAdapter.notifyDataSetChanged();
		hideWaitDialog();
		showShortToast("成功删除：" + finishCount + "条消息,失败：" + failCount + "条！");
	}

	@Override
	public void onLastItemVisible() {
		// A further page is requested only when no load is running and the adapter state equals
		// the tested value, so repeated scroll events do not start duplicate page loads.
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh restarts at page 1 and bypasses the cache.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData(true);
	}

	private EnterOrEscDialog dialog = null;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean notEnterActivity = false;
		final MsgModle sitem = (MsgModle) mAdapter
				.getItem(position - 1);
		if (sitem != null) {
			// One dialog is created lazily and reused for later long presses, with its title and
			// listener replaced each time.
			if (dialog == null) {
				dialog = new EnterOrEscDialog(this);
			}
			notEnterActivity = true;
			dialog.setContextGravity(Gravity.LEFT).shoWarTitlePanel()
					.setDialogTitleMsg(sitem.getContent()).setEnterTitle("确定")
					.setEscTitle("取消")
					.setOnEnterOrEscClickListener(new OnEnterOrEscClickListenerManager(sitem))
					.show();
		}

		// True marks the long press as handled when a message was found at that position.
		return notEnterActivity;
	}

	/**
	 * Carries the long-pressed message into the dialog callbacks: confirming dismisses the dialog
	 * and starts setMsgRead for it, while cancelling only dismisses.
	 */
	private class OnEnterOrEscClickListenerManager implements
			EnterOrEscDialog.OnEnterOrEscClickListener {
		MsgModle sitem = null;

		public OnEnterOrEscClickListenerManager(MsgModle sitem) {
			this.sitem = sitem;
		}

		@Override
		public void onEnterClick() {
			dialog.dismiss();
			setMsgRead(sitem);
		}

		@Override
		public void onEscClick() {
			dialog.dismiss();
		}

	}
}
