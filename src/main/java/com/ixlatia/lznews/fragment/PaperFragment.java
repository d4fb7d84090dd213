/*
 * Shows one newspaper page image in a MapAreaView and turns taps on its news areas into browser
 * launches. The page's LayoutModle comes in through the fragment arguments and is read in init,
 * before any views exist. initView then loads the page image and hands three things to the view:
 * the news points, the usable screen size in dp, and mHandler. When the view posts a message with
 * a news id and title, mHandler opens BrowserActivity_ with them.
 */
package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BrowserActivity_;
import com.ixlatia.lznews.bean.BaseModle;
import com.ixlatia.lznews.bean.LayoutModle;
import com.ixlatia.lznews.ui.image.MapAreaView;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_webview_frame)
public class PaperFragment extends BaseFragment {
   private static final String TAG = PaperFragment.class.getSimpleName();
   private ImageLoader imageLoader = ImageLoader.getInstance();
   private DisplayImageOptions options;   
   
   
   /**
    * Page shown by this fragment. It is set once in init, and initView, initMain and mHandler read
    * it after that.
    */
   private LayoutModle layoutModle;   
      
   @ViewById(R.id.map_areaview)
   protected MapAreaView areaView;
 
   @AfterInject
   protected void init(){
	   // Needs arguments holding a serializable LayoutModle under this key, as getPaperFragment
	   // builds them. Without arguments, getArguments returns null and this line throws.
	   layoutModle=(LayoutModle) getArguments().getSerializable("layoutModle");	
	   options=Options.getListOptions();
    }
	
   @AfterViews   
   protected void initView(){
	   AppDebug.instance.Log_i(TAG,"initView_"+layoutModle.getId()+"-"+layoutModle.getImage());
		// Universal Image Loader fills areaView with the page image in the background, using the
		// list display options.
		imageLoader.displayImage(layoutModle.getImage(), areaView, options);
		initMain();
   }
   
  //初始化内容信息
   private void initMain(){
    	int webPageW=0;
		int webPageH=0;
	    // If a measurement throws, the catch only logs. Any value not yet set stays 0, and
	    // initMapArea still runs with it.
	    try{
	   	   webPageW=Utils.px2dip(getMyActivity(), TDevice.getScreenWidth());
		   // The height leaves out the status bar and then 104 dp more. If the conversion gives
		   // 640, the view is told 536.
		   webPageH=Utils.px2dip(getMyActivity(), TDevice.getScreenHeight()-TDevice.getStatusBarHeight())-104;		   
		   }catch(Exception e){
			   AppDebug.instance.Log_i(TAG, "获取屏幕尺寸异常");
			   e.printStackTrace();
		   }
	    
		// The handler is attached before the areas are built, so the view has a target for its tap
		// messages.
		areaView.setHandler(mHandler);
		areaView.initMapArea(layoutModle.getNewsPoints(), webPageW,webPageH);
  }
   
 
   
	class ImgSize extends BaseModle{
		private static final long serialVersionUID = 1L;
		private int w;
		private int h;
		public int getW() {
			return w;
		}
		public void setW(int w) {
			this.w = w;
		}
		public int getH() {
			return h;
		}
		public void setH(int h) {
			this.h = h;
		}		
	}
	
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored while the activity is finishing or when they carry no payload.
			// Otherwise obj must be a String[] with the news id at index 0 and the title at index
			// 1.
			if(!getActivity().isFinishing()&&msg.obj!=null){
				String[] infonIds=(String[]) msg.obj;		
				   	Bundle bundle = new Bundle();			
					// The same id becomes the page's id query parameter and also the newsId extra.
					// newsType is always the paper category value.
					bundle.putString("url", "http://web.news-site.example/epaper/show2016.aspx?id=" +infonIds[0]);
					bundle.putString("title", infonIds[1]);
					bundle.putString("newsType", "baokan");
					bundle.putString("newsId",infonIds[0]);
					getMyActivity().openActivity(BrowserActivity_.class, bundle, 0);
	    	}
		};
	};

	
   
}
