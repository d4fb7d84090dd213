package com.ixlatia.lznews.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.MyBaoliaoAdapter;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.BaoliaoJson;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.ixlatia.lznews.view.empty.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_message)
public class MyBaoliaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;
    protected int mState = STATE_NONE;
    protected ListBaseAdapter mAdapter;
    protected int mStoreEmptyState = -1;
    protected int mCurrentPage = 0;
    
    private String cacheKey;
    private static final String TAG = MyBaoliaoActivity.class.getSimpleName();
    
    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.listview)
    protected PullToRefreshListView mListView;
    @ViewById(R.id.error_layout)
    protected EmptyLayout mErrorLayout;
    
    protected List<BaoliaoModle> listsModles;

    @AfterInject
    public void init(){
		listsModles = new ArrayList<BaoliaoModle>();
		cacheKey="mybaoliaolist_"+App.instance().getToken();
    }
    
    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @AfterViews
    public void initView() {
    	mTitle.setText("我的爆料");
		
    	mListView.setOnItemClickListener(MyBaoliaoActivity.this);
    	mListView.setOnRefreshListener(MyBaoliaoActivity.this);
    	mListView.setOnLastItemVisibleListener(MyBaoliaoActivity.this);
    	mListView.getRefreshableView().setOnItemLongClickListener(this);
    	
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			
		}else{
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
            if (requestDataIfViewCreated()) {
                mCurrentPage = 0;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(HttpUtil.isWifiDataEnable(MyBaoliaoActivity.this));
            }else{
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
            
            if(mStoreEmptyState != -1)
                mErrorLayout.setErrorType(mStoreEmptyState);
		}
	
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
    public void onDestroy() {
        mStoreEmptyState = mErrorLayout.getErrorState();
        super.onDestroy();
    }

    @Background
    void requestData(boolean refresh) {	
    	final String pageCacheKey = cacheKey + "_" + mCurrentPage;
    	try {
    		List<BaoliaoModle> list;
			if(App.instance().isReadDataCache(pageCacheKey) && !refresh){
				list = (List<BaoliaoModle>) App.instance().readObject(pageCacheKey);
			}else{
				String url = "http://api.daily.example/api/appuser.ashx?api=getmybaoliao"+"&token="+App.instance().getToken()+"&page="+mCurrentPage;
				String result = HttpUtil.getByHttpClient(this, url);
				list = BaoliaoJson.instance(this).readJsonLzMyBaoliaoModles(result);
				if(list.size()>0)
					App.instance().saveObject((Serializable) list, pageCacheKey);
			}
			getResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			getResult(null);
		}
	}
    
    @UiThread
    void getResult(List<BaoliaoModle> list){
        if (list == null) {
            if (mState == STATE_LOADMORE) {
                mCurrentPage--;
            } else {
                mErrorLayout.showLoadFailure();
            }
            executeOnLoadFinish();
            return;
        }
    	if (mState == STATE_REFRESH) {
            mAdapter.clear();
        }
    	
        listsModles.clear();
        mAdapter.addData(list);
        listsModles.addAll(list);
        
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        if (list.size() == 0 && mState == STATE_REFRESH) {
            mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else if (list.size() < TDevice.getPageSize()) {
            mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
        } else {
            mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
        }
        
        executeOnLoadFinish();
    }

    protected ListBaseAdapter getListAdapter() {
        return new MyBaoliaoAdapter();
    }

    protected void executeOnLoadFinish() {
    	mListView.onRefreshComplete();
        mState = STATE_NONE;
    }

    @Override
    public void onLastItemVisible() {
        if (mState == STATE_NONE && mAdapter.getState() == 1) {
            mCurrentPage ++;
            mState = STATE_LOADMORE;;
            requestData(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage = 0;
        mState = STATE_REFRESH;
        requestData(true);
    }
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// the pull-to-refresh header occupies position 0
		final BaoliaoModle baoliaoModle = (BaoliaoModle) mAdapter.getItem(position - 1);
        if (baoliaoModle == null || baoliaoModle.isChecked()) return false;

        String[] items = { getResources().getString(R.string.delete) };
        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.setItemsWithoutChk(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                    	handleDeleteMessage(baoliaoModle);
                        break;
                }
            }
        });

        dialog.show();
        return true;
	}
	
	private void handleDeleteMessage(final BaoliaoModle baoliaoModle) {
		
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
		dialog.setMessage(getString(R.string.confirm_delete));
		dialog.setNegativeButton(R.string.cancle, null);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteBaoliao(baoliaoModle);
			}
		});
		dialog.show();
	}
	
	private void deleteBaoliao(BaoliaoModle baoliaoModle) {
		showWaitDialog(R.string.progress_submit);
		deleteBaoliao(baoliaoModle.getId());
	}
	
	@Background
    void deleteBaoliao(String id) {		
		BasicNameValuePair idParm = new BasicNameValuePair("id", id);
	    BasicNameValuePair tokenParm = new BasicNameValuePair("token", App.instance().getToken());	
    	try {
			String result = HttpUtil.postByHttpClient(this, "http://api.daily.example/api/appuser.ashx?api=delmybaoliao", idParm, tokenParm);
			onDelResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			onDelResult(null);
		}
	}
	
	@UiThread
    void onDelResult(String result){
		hideWaitDialog();
		if(!StringUtils.isEmpty(result)){
			try {
				Result res = ResultJson.instance(this).readJsonResultLzModles(result);
				if(res.getErrorCode()==0){
					showShortToast(getString(R.string.tip_delete_success));
					mCurrentPage = 0;
					mState = STATE_REFRESH;
					requestData(true);
				}else{
					showShortToast(res.getErrorMessage());
				}
			} catch (Exception e) {
				showShortToast("发生异常");
			}		
		}else{
			showShortToast(getString(R.string.tip_delete_faile));
		}
	}
	
}
