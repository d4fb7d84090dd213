/*
 * Runs the app's main screen: a swipeable news pager with its tab strip, a side drawer showing the
 * signed-in user's profile and reward links, a horizontal ad strip, footer shortcuts, and a
 * background refresh of the cached welcome image. AndroidAnnotations fixes the start-up order:
 * init runs after injection but before views are bound, then initView builds the pager, requests
 * ads, builds the drawer, registers the profile-update receiver and starts the image check.
 * Profile data flows from checkLogin to loadUserInfo on a background thread, then to
 * getUserInfoResult on the UI thread, then to fillLzUI. The mInfo field is shared along that path
 * and by the drawer click handlers, which open profile pages only while it is non-null.
 */
package com.ixlatia.lznews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.adapter.NewsTabPagerAdapter;
import com.ixlatia.lznews.bean.MyInformation;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.bean.ScrollerAd;
import com.ixlatia.lznews.bean.User;
import com.ixlatia.lznews.bean.WelcomeImage;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.MyInformationJson;
import com.ixlatia.lznews.http.json.WelcomeJson;
import com.ixlatia.lznews.initview.SlidingMenuView;
import com.ixlatia.lznews.message.push.ServiceHelper;
import com.ixlatia.lznews.service.BroadcastReceiverManager;
import com.ixlatia.lznews.ui.pagertab.PagerSlidingTabStrip;
import com.ixlatia.lznews.utils.AntiHijackUtils;
import com.ixlatia.lznews.utils.Client;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.UpdateManager;
import com.ixlatia.lznews.utils.X5UIHelper;
import com.ixlatia.lznews.view.LeftView;
import com.ixlatia.lznews.view.LeftView_;
import com.ixlatia.lznews.wedget.horizontallistview.HorizontalListView;
import com.ixlatia.lznews.wedget.horizontallistview.HorizontalListViewAdaper;
import com.ixlatia.lznews.wedget.slideingactivity.IntentUtils;
import com.ixlatia.lznews.wedget.slidingmenu.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * AndroidAnnotations generates a subclass that inflates the main layout and fills the fields
 * marked with ViewById; classes ending in an underscore, which are targeted by the intents below,
 * are such generated classes.
 */
@EActivity(R.layout.main)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set in init to the most recently created instance; the click handlers use it as the Context
     * for starting activities.
     */
    public static MainActivity instance;
    private static final String TAG = MainActivity.class.getSimpleName();
    @ViewById(R.id.mViewPager)
    protected ViewPager mViewPager;
    @ViewById(R.id.tabs)
    protected PagerSlidingTabStrip mTabStrip;
    /**
     * Created once in initNewsViewPager; besides backing the pager it also receives the page
     * scroll and selection callbacks forwarded below.
     */
    private NewsTabPagerAdapter mTabAdapter;
// =============================  全局变量======================================

    private double back_pressed;
    /**
     * Built in initSlidingMenu; every drawer child view below is looked up from it, so it must
     * exist before any of them is touched.
     */
    public LeftView mLeftView;
    /**
     * Shown while the drawer is open and hidden again by the drawer's close listener.
     */
    @ViewById(R.id.back_50off)
    protected ImageView mBack;

    /**
     * Its click listener is swapped by state: it opens login while logged out or after a failed
     * load, and the profile editor once a profile is loaded.
     */
    private FrameLayout ly_login_or_edit_button;

    // 状态变量
    private boolean isRefresh = false;

    // 长生命周期
    private MyInformation mInfo;

    /**
     * Prefix plus the current token, so each login token gets its own cache entry; it is
     * recomputed in checkLogin because the token can change after start-up.
     */
    private String cacheKey;

    // 组件
    private LinearLayout mLlYhbTab;
    /**
     * Both this row and the points tab row lead to the same points page in onClick.
     */
    private LinearLayout mLlYihb;
    private LinearLayout mLlTask;
    private LinearLayout mLlShare;
    /**
     * Visible only while the loaded profile reports invited == 0; it is hidden again after an
     * invite result comes back.
     */
    private LinearLayout mLlInvite;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvFavorite;
    private TextView mTvComment;
    private TextView mTvBaoliao;
    private TextView mTvYhaobi;

    public SlidingMenu side_drawer;//侧边栏

    /**
     * The bottom footer bar; it is public so other code can reach it.
     */
    @ViewById(R.id.footbar)
    public LinearLayout mFootbar;

    @ViewById(R.id.me_menu_image)
    protected ImageView meMenuImage;
    @ViewById(R.id.search_image)
    protected ImageView searchImage;

    /**
     * Footer shortcuts; initView routes their clicks to onClick, which opens a separate screen for
     * each one.
     */
    @ViewById(R.id.tab1_layout)
    protected View view1;
    @ViewById(R.id.tab2_layout)
    protected View view2;
    @ViewById(R.id.tab3_layout)
    protected View view3;
    @ViewById(R.id.tab1_image)
    protected ImageView image1;
    @ViewById(R.id.tab2_image)
    protected ImageView image2;
    @ViewById(R.id.tab3_image)
    protected ImageView image3;

    private String notice;
    ScrollerAd scrollerAd;


    // 接收器  通过注册广播接收器接收广播
    public class RefreshReceiver extends BroadcastReceiver {

        /**
         * Reads MSG_WHAT with a default of 0, so an intent without it does nothing; only value 1
         * is handled. If the attached Result reports OK, the profile is reloaded through
         * checkLogin; otherwise its error message is shown in a long toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int what = intent.getIntExtra("MSG_WHAT", 0);
            Result res = null;
            switch (what) {
                case 1:
                    res = (Result) intent.getSerializableExtra("RESULT");
                    if (res.OK()) {
                        checkLogin();
                    } else {
                        Toast.makeText(context, res.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
            }
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same receiver instance.
     */
    private RefreshReceiver refreshReceiver;

    /**
     * Runs before views are bound; requestWindowFeature has to be called before the content view
     * is set, which is why it sits here rather than in initView.
     */
    @AfterInject
    public void init() {//加载的第一个方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        instance = this;
        // Login state is loaded before any view setup, because initView builds cacheKey from the
        // token and later calls ask isLogin.
        App.instance().initLoginInfo();
        // When started with an ad link, initView opens that link in the browser instead of running
        // the notice check.
        if (getIntent().hasExtra("adurl")) {
            adUrl = getIntent().getStringExtra("adurl");
        }
    }

    @AfterViews
    public void initView() {
        // A failure while building the pager is only logged, so the drawer, receiver and
        // background checks are still set up.
        try {
            initNewsViewPager();//初始化ViewPager(各个新闻栏目界面)
        } catch (Exception e) {
            e.printStackTrace();
        }
        initScrollText();
        cacheKey = "userprofileinfo_" + App.instance().getToken();
        // This must run before onResume and onBackPressed, which both dereference side_drawer.
        initSlidingMenu();//初始化侧边栏

        refreshReceiver = new RefreshReceiver();
        // Broadcasts carrying this action reach RefreshReceiver, which reloads the profile on
        // success.
        IntentFilter filter = new IntentFilter("com.ixlatia.lznews.action.USER_INFO_UPDATE");
        BroadcastReceiverManager.registerPrivateReceiver(this, refreshReceiver, filter);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);

        //检查版本更新
        if (App.isCheckUp()) {
            UpdateManager.getUpdateManager().checkAppUpdate(this, false);
        }

        //检查广告图片是否存在，不存在则下载，并保存对应的点击跳转url
        checkBackGround();
        Client.postInfo(this);

        // The ad link and the startup notice are mutually exclusive; only one runs per launch.
        if (adUrl != null) {
            X5UIHelper.openBrowser(this, adUrl);
        } else {
            // 方法内部已做判断，如果需要弹跳窗提示，会在此显示
            ServiceHelper.isAppWithNoticeOpen(this);
        }

    }

    @Override
    public void onResume() {
        // When the user comes back with the drawer still open, for example from the profile
        // editor, the profile is reloaded so changes show at once.
        if (side_drawer.isMenuShowing()) {
            AppDebug.instance.Log_i(TAG, "onResumecheckLogin");
            checkLogin();
        }
        super.onResume();
        MobclickAgent.onPageStart(TAG);  //统计页面
        MobclickAgent.onResume(this);        //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * If logged in, sets isRefresh so loadUserInfo skips the cache and fetches fresh data; if
     * logged out, points the drawer button at login and resets the profile views to placeholders.
     */
    public void checkLogin() {
        if (App.instance().isLogin()) {
            isRefresh = true;
            AppDebug.instance.Log_i(TAG, "加载用户信息");
            cacheKey = "userprofileinfo_" + App.instance().getToken();
            loadUserInfo("http://api.lznews.gov.cn/api/appuser.ashx?api=getuserinfor");
        } else {
            AppDebug.instance.Log_i(TAG, "用户未登录");
            ly_login_or_edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogin(v.getContext());
                }
            });
            clearInfo();
        }
    }

    /**
     * Shared by every branch that sends a logged-out user to the login screen.
     */
    private void goLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity_.class);
        IntentUtils.startPreviewActivity(context, intent, 0);
    }

    /**
     * Runs on a background thread; the cached object is used only when a readable entry exists for
     * cacheKey and isRefresh is false. Otherwise it fetches with the token appended as a query
     * parameter, parses the reply, and caches any non-null result.
     */
    @Background
    void loadUserInfo(String url) {//加载用户信息
        try {
            if (App.instance().isReadDataCache(cacheKey) && !isRefresh) {
                mInfo = (MyInformation) App.instance().readObject(cacheKey);
            } else {
                String result = HttpUtil.getByHttpClient(this, url + "&token=" + App.instance().getToken());
                mInfo = MyInformationJson.instance(this).readJsonMyinformationModles(result);
                if (mInfo != null) {
                    AppDebug.instance.Log_i(TAG, "保存用户缓存");
                    App.instance().saveObject(mInfo, cacheKey);
                }
            }
            // Stored even when null; getUserInfoResult then treats null as a failed load and logs
            // the user out.
            App.instance().setUserInfo(mInfo);
            getUserInfoResult();
        } catch (Exception e) {
            e.printStackTrace();
            App.instance().Logout();
            ly_login_or_edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogin(v.getContext());
                }
            });
        }
    }

    /**
     * Posted to the UI thread. It clears isRefresh so a later load may read the cache again, then
     * either wires the edit button and fills the views, or logs out.
     */
    @UiThread
    public void getUserInfoResult() {
        isRefresh = false;
        if (mInfo != null) {
            ly_login_or_edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because a later load can replace mInfo after
                    // this listener was set.
                    if (mInfo != null) {
                        Intent intent = new Intent(v.getContext(), EditUserInfoActivity_.class);
                        intent.putExtra("mInfo", mInfo);
                        IntentUtils.startPreviewActivity(v.getContext(), intent, 0);
                    }
                }
            });
            fillLzUI();
        } else {
            App.instance().Logout();
            ly_login_or_edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogin(v.getContext());
                }
            });
        }
    }

    /**
     * Precondition: mInfo is non-null, which getUserInfoResult checks. Avatar and name come from
     * the profile when the login access type is "mobile" and from the login record otherwise; all
     * counts always come from the profile.
     */
    private void fillLzUI() {
        User user = App.instance().getLoginInfo();
        if(!"mobile".equals(user.getAccessType())){
            ImageLoader.getInstance().displayImage(user.getFigureurl(), mIvAvatar);
            mTvName.setText(user.getNickname());
        }else {
            ImageLoader.getInstance().displayImage(mInfo.getFigureurl(), mIvAvatar);
            mTvName.setText(mInfo.getNickname());
        }

        mTvFavorite.setText(String.valueOf(mInfo.getScCount()));
        // Concatenating with an empty string turns the numeric count into display text, just as
        // String.valueOf does on the line above.
        mTvComment.setText(mInfo.getPlCount() + "");
        mTvBaoliao.setText(mInfo.getBlCount() + "");
        mTvYhaobi.setText(mInfo.getIntegral() + "");

        LinearLayout lyNull = (LinearLayout) mLeftView.findViewById(R.id.ly_null);
        // Example: invited = 0 shows the invite row and hides the ly_null placeholder; any other
        // value, such as 1, does the reverse.
        if (mInfo.getInvited() == 0) {
            mLlInvite.setVisibility(View.VISIBLE);
            lyNull.setVisibility(View.GONE);
        } else {
            mLlInvite.setVisibility(View.GONE);
            lyNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the drawer to the logged-out look. The invite row's visibility is left as it was.
     */
    private void clearInfo() {
        mIvAvatar.setImageDrawable(getResources().getDrawable(R.drawable.left_menu_me));
        mTvName.setText("请登录");
        mTvComment.setText("0");
        mTvBaoliao.setText("0");
        mTvYhaobi.setText("0");
        mTvFavorite.setText("0");
    }

    protected void initSlidingMenu() {

        mLeftView = LeftView_.build(this);
        ly_login_or_edit_button = (FrameLayout) mLeftView.findViewById(R.id.ly_login_or_edit_button);
        mIvAvatar = (ImageView) mLeftView.findViewById(R.id.iv_avatar);
        mTvName = (TextView) mLeftView.findViewById(R.id.tv_name);
        mTvFavorite = (TextView) mLeftView.findViewById(R.id.tv_favorite);
        mTvComment = (TextView) mLeftView.findViewById(R.id.tv_comment);
        mTvBaoliao = (TextView) mLeftView.findViewById(R.id.tv_baoliao);
        mTvYhaobi = (TextView) mLeftView.findViewById(R.id.tv_yihaobi);

        mLlYhbTab = (LinearLayout) mLeftView.findViewById(R.id.ly_yihaobi);
        mLlYihb = (LinearLayout) mLeftView.findViewById(R.id.ly_yihb);
        mLlTask = (LinearLayout) mLeftView.findViewById(R.id.ly_task);
        mLlShare = (LinearLayout) mLeftView.findViewById(R.id.ly_share);
        mLlInvite = (LinearLayout) mLeftView.findViewById(R.id.ly_invite);

        // All five drawer rows share the activity's onClick, which tells them apart by view id.
        mLlYhbTab.setOnClickListener(this);
        mLlYihb.setOnClickListener(this);
        mLlTask.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mLlInvite.setOnClickListener(this);

        side_drawer = SlidingMenuView.instance().initSlidingMenuView(this, mLeftView, 1);
        // Each time the drawer finishes opening, the back indicator appears and the profile is
        // reloaded, so the drawer never keeps stale counts.
        side_drawer.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                mBack.setVisibility(View.VISIBLE);
                checkLogin();
            }
        });
        side_drawer.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                mBack.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Toggles the drawer. The back indicator is shown right away on open, while hiding it is left
     * to the close listener.
     */
    public void onMenu(final View v) {
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
        } else {
            mBack.setVisibility(View.VISIBLE);
            side_drawer.showMenu();
        }
    }

    @Click(R.id.me_menu_image)
    protected void onClickMenu(View v) {
        onMenu(v);
    }
//==============================================  侧边栏初始化====================================================================

    /**
     * 点击搜索按钮申请启动搜索页面
     */
    @Click(R.id.search_image)
    void click_search() {
        Intent intent = new Intent(instance, SearchNewsActivity_.class);
        IntentUtils.startPreviewActivity(instance, intent, 0);
    }


    /**
     * Footer tabs open their screens directly. Drawer rows need a login, and while logged in they
     * also need a loaded profile; if mInfo is still null, a click does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.tab1_layout:
                //切换到专题
                Intent intent1 = new Intent(instance, SpecialTabActivity_.class);
                IntentUtils.startPreviewActivity(instance, intent1, 0);
                break;
            case R.id.tab2_layout:
                // 处理咨询
                Intent intent2 = new Intent(instance, AskActivity_.class);
                IntentUtils.startPreviewActivity(instance, intent2, 0);
                break;
            case R.id.tab3_layout:
                //处理投票
                Intent intent3 = new Intent(instance, BrowserActivity_.class);
                intent3.putExtra("title", "投票");
                intent3.putExtra("url", "https://yun.longsunhd.com/api.php?ctl=vote&act=listhtml&platform=1&appid=128");
                IntentUtils.startPreviewActivity(instance, intent3, 0);
                break;
            // Both ids share one case. The points page is a bundled local HTML asset that gets the
            // whole profile as the "mInfolz" extra.
            case R.id.ly_yihaobi:
            case R.id.ly_yihb:
                if (!App.instance().isLogin()) {
                    Intent intent = new Intent(view.getContext(), LoginActivity_.class);
                    IntentUtils.startPreviewActivity(view.getContext(), intent, 0);
                } else {
                    if (mInfo != null) {
                        Intent intent4 = new Intent(view.getContext(), BrowserLzActivity_.class);
                        intent4.putExtra("title", "积分中心");
                        intent4.putExtra("url", "file:///android_asset/user/user-integral.html");
                        intent4.putExtra("mInfolz", mInfo);
                        IntentUtils.startPreviewActivity(view.getContext(), intent4, 0);
                    }
                }
                break;
            case R.id.ly_task:
                if (!App.instance().isLogin()) {
                    Intent intent = new Intent(view.getContext(), LoginActivity_.class);
                    IntentUtils.startPreviewActivity(view.getContext(), intent, 0);
                } else {
                    if (mInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "我的任务");
                        bundle.putString("url", "http://api.lznews.gov.cn/UserShare/user-task.html");
                        // Unlike the other rows, this one goes through the base class helper with
                        // a Bundle rather than building an Intent directly.
                        openActivity(BrowserActivity_.class, bundle, 0);
                    }
                }
                break;
            case R.id.ly_share:
                if (!App.instance().isLogin()) {
                    Intent intent = new Intent(view.getContext(), LoginActivity_.class);
                    IntentUtils.startPreviewActivity(view.getContext(), intent, 0);
                } else {
                    if (mInfo != null) {
                        Intent intent = new Intent(view.getContext(), BrowserActivity_.class);
                        intent.putExtra("title", "分享有礼");
                        // The page is addressed per user by appending the profile uid to the
                        // query.
                        intent.putExtra("url", "http://api.lznews.gov.cn/UserShare/index.aspx?uid=" + mInfo.getUid());
                        IntentUtils.startPreviewActivity(view.getContext(), intent, 0);
                    }
                }
                break;
            case R.id.ly_invite:
                if (!App.instance().isLogin()) {
                    Intent intent = new Intent(view.getContext(), LoginActivity_.class);
                    IntentUtils.startPreviewActivity(view.getContext(), intent, 0);
                } else {
                    if (mInfo != null) {
                        // Request code 1000 matches the OnActivityResult handler below.
                        openActivityForResult(InviteActivity_.class, 1000);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Any non-null result intent hides the invite row and shows the placeholder, whatever the
     * resultCode; a null intent leaves both unchanged.
     */
    @OnActivityResult(1000)
    void onInviteResult(int resultCode, Intent data) {
        LinearLayout lyNull = (LinearLayout) mLeftView.findViewById(R.id.ly_null);
        if (data != null) {
            mLlInvite.setVisibility(View.GONE);
            lyNull.setVisibility(View.VISIBLE);
        }
    }

    //检查广告背景图片 是否有新数据
    @Background
    public void checkBackGround() {
        // Without a network the check is skipped and the cached image is left alone.
        boolean netState = HttpUtil.isNetworkAvailable(this);//判断网络状态
        try {
            if (netState) {
                String url = "https://yun.longsunhd.com/api.php?ctl=index&act=welcome&platform=1&appid=128";
                String result = HttpUtil.getByHttpClient(this, url);
                // An empty reply leaves the cached image and the stored link untouched.
                if (!StringUtils.isEmpty(result)) {
                    WelcomeImage welcomeImage = WelcomeJson.instance(this).readJsonWelcomeModles(result);
                    // The welcome image folder is meant to hold a single file, since it is cleared
                    // before every save.
                    String filePath = FileUtils.getAppCache(this, "welcomeback");
                    // Only a reply with a download URL updates anything; its click-through link is
                    // stored first under KEY_STARTADLINK, whether or not an image is downloaded.
                    if (!StringUtils.isEmpty(welcomeImage.getDownloadUrl())) {
                        App.setPreferencesValue("KEY_STARTADLINK", welcomeImage.getLink());
                        // When no update is flagged, the folder is emptied so no old welcome image
                        // remains.
                        if (welcomeImage.isUpdate()) {
                            String imageurl = welcomeImage.getDownloadUrl();
                            // The name encodes the display period: a start of YYYY-MM-DD and an
                            // end of YYYY-MM-DD become YYYYMMDD-YYYYMMDD, with the hyphens removed
                            // and the two dates joined by one hyphen.
                            String fileName = welcomeImage.getStartDate().replace("-", "") + "-" + welcomeImage.getEndDate().replace("-", "");
                            // Only the first listed file is compared, which relies on the folder
                            // holding one image at most.
                            List<File> files = FileUtils.listPathFiles(filePath);
                            if (!files.isEmpty()) {
                                String oldFileName = files.get(0).getName();
                                // A case-insensitive match means the same period is already
                                // cached, so the download is skipped.
                                if (oldFileName.equalsIgnoreCase(fileName + ".png")) {
                                    //没有数据需要更新
                                    return;
                                }
                            }
                            //清空当前文件夹
                            FileUtils.clearFileWithPath(filePath);
                            // Downloaded synchronously on this background thread and saved as PNG
                            // at quality 100 under the period-based name.
                            Bitmap photo = ImageUtils.getNetBitmap(imageurl);
                            ImageUtils.saveImageToSD(this, filePath + fileName + ".png", photo, 100);
                        } else {
                            //清空当前文件夹
                            FileUtils.clearFileWithPath(filePath);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initView created the receiver.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }


    /**
     * Stays hidden until requestNotceResult receives at least one ad.
     */
    @ViewById(R.id.ad_layout)
    protected FrameLayout mScrollLayout;
    @ViewById(R.id.horizontal)
    protected HorizontalListView horizontal;
    /**
     * Replaced wholesale from the background thread by requestNotice, and read by the adapter and
     * the item click listener.
     */
    public ArrayList<ScrollerAd> list = new ArrayList<ScrollerAd>();

    private void initScrollText() {
        requestNotice();
    }

    /**
     * Needs a JSON object whose "data" field holds an array, which fastjson parses into ScrollerAd
     * items. Malformed replies are caught and only logged.
     */
    @Background
    void requestNotice() {//请求公告
        if (HttpUtil.isNetworkAvailable(this)) {


            try {
                String url = "https://yun.longsunhd.com/api.php?ctl=advertisement&act=lists&appid=128";
                String result = HttpUtil.getByHttpClient(this, url);
                JSONObject object = null;
                object = new JSONObject(result);
                String date = object.getString("data");
                list = (ArrayList<ScrollerAd>) JSON.parseArray(date,
                        ScrollerAd.class);
                // An empty or missing ad list leaves the strip hidden.
                if (list != null && list.size() > 0) {
                    requestNotceResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String adUrl = null;
    private String url = "";

    /**
     * Opens url with ACTION_VIEW only when it is non-empty. A failure such as no app able to
     * handle the link is caught and logged.
     */
    @Click(R.id.search_layout)
    public void scroll_layout1() {//滚动广告栏点击
        try {
            if (!StringUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread. It shows the strip, binds the current list, and opens a tapped ad's
     * title and URL in the in-app browser.
     */
    @UiThread
    void requestNotceResult() {// 获取内容，设置内容信息
        mScrollLayout.setVisibility(View.VISIBLE);
        horizontal.setAdapter(new HorizontalListViewAdaper(this, list));
        horizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(instance, BrowserActivity_.class);
                    // position indexes the same list the adapter was built from.
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("url", list.get(position).getUrl());
                    IntentUtils.startPreviewActivity(instance, intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        new Thread() {//用子线程延时操作
            @Override
            public void run() {
                super.run();
                try {
                    long time = 500;
                    sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hides the ad strip only for this activity instance; nothing is saved, so it appears again
     * the next time ads load.
     */
    @Click(R.id.iv_close)
    void deleteScroll() {
        mScrollLayout.setVisibility(View.GONE);
    }


    /**
     * The adapter is created only when neither the pager nor the field holds one, so a repeated
     * call reuses the existing adapter.
     */
    private void initNewsViewPager() {
        if (mViewPager.getAdapter() == null && mTabAdapter == null) {
            mTabAdapter = new NewsTabPagerAdapter(getSupportFragmentManager(), getApplicationContext(), mViewPager);
        }

        // The adapter's cache count keeps that many pages on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(mTabAdapter.getCacheCount());
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.setOnPageChangeListener(this);
        mTabStrip.setViewPager(mViewPager);

    }

    //================================== ViewPager Update ==============================
    @Override
    public void onPageScrollStateChanged(int arg0) {
        mTabStrip.onPageScrollStateChanged(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Scroll and selection events go to both the strip, which moves its indicator, and the
        // adapter, so both track the visible page.
        mTabStrip.onPageScrolled(arg0, arg1, arg2);
        mTabAdapter.onPageScrolled(arg0);
    }

    @Override
    public void onPageSelected(final int arg0) {
        mTabStrip.onPageSelected(arg0);
        mTabAdapter.onPageSelected(arg0);
    }

    //================================== End ViewPager Update ===========================

    @Override
    public void onBackPressed() {//重写返回键方法
        // Back press order: close the drawer, then dismiss a showing progress dialog, and only
        // then apply the exit confirmation.
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
        } else if (isShow()) {
            dismissProgressDialog();
        } else {
            // back_pressed starts at 0, so the first press always shows the toast. Example: a
            // press at time t followed by one at t+2000 ms exits, because t+3000 is still ahead; a
            // second press at t+3500 only shows the toast again.
            if (back_pressed + 3000 > System.currentTimeMillis()) {
                // The anti-hijack helper is told this is a deliberate exit before the activity
                // finishes.
                AntiHijackUtils.getinstance().onDoubleReturnKeyQuit();
                this.finish();
                super.onBackPressed();
            } else {
                Toast.makeText(this, getString(R.string.press_again_exit),
                        Toast.LENGTH_LONG).show();
            }
            // Updated after both branches, so each press starts a fresh three-second window.
            back_pressed = System.currentTimeMillis();
        }
    }

}
