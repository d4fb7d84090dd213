package com.ixlatia.lznews.http;

/**
 * LZ_NEW_DETAIL ends in "&id=", so the article id is appended directly: LZ_NEW_DETAIL + "42" ends
 * in "api=getnewscontent&id=42". LZ_CURRENT_POLITICS and LZ_VIDEO_LISTEM are the LZ_NEWS query
 * with a fixed scid or has_video=1 added.
 */
public class LzrbUrl {

	// 地址前缀区域
	public static final String HTTPS = "https://";
	public static final String HTTP = "http://";

	// 域名
	public static final String LZ_HOST_WWW = "www.newsportal.example";
	/**
	 * The www host serves the ajax_longsun and search handlers. The api host serves the
	 * mobileappapi, appuser and pinglunAPI handlers plus two pages, and the paper host serves the
	 * mpapi handler.
	 */
	public static final String LZ_HOST_API = "api.newsportal.example";
	public static final String LZ_HOST_SZB = "paper.newsportal.example";
	public static final String LZ_HOST = "newsportal.example";

	// 地址
	public static final String LZ_PATH_WWW = HTTP + LZ_HOST_WWW;
	public static final String LZ_PATH_API = HTTP + LZ_HOST_API;
	public static final String LZ_PATH_SZB = HTTP + LZ_HOST_SZB;

	// 当前要闻
	public static final String LZ_CURRENT_POLITICS = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=getnews"
			+ "&scid=115e1117-d83f-4537-a8ee-b49e625c9f51";

	// 分类新闻列表
	public static final String LZ_NEWS = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=getnews";

	// 新闻详情
	public static final String LZ_NEW_DETAIL = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=getnewscontent" + "&id=";

	// 搜索
	public static final String LZ_NEW_SEARCH = LZ_PATH_WWW
			+ "/ajax/searchapi.ashx?Stoken=YOUR_SEARCH_TOKEN&pagesize=20&isapp=1";

	// 视频列表
	public static final String LZ_VIDEO_LISTEM = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=getnews&has_video=1";

	// 专题专栏列表 category&cid=专题标签id&page=1&size=10
	public static final String LONGSUN_SPECIALLISTLZ = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=category";

	// 专题新闻
	public static final String LONGSUN_SPECIALLZ = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=news";

	// 评论列表 comm_item_id=文章id
	public static final String NEWS_COMMENT_LIST = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=getnewscomment";

	// 文章评论数量 api=newspinluncount comm_item_id=文章id
	public static final String NEWS_COMMENT_COUNT = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=newspinluncount";

	// 增加评论
	// comm_item_id:文章ID comm_category_id:频道ID userid:当前登录用户ID，未登录时为0
	// par_com_id:父评论的ID，一级评论：0 Content:评论内容 photo：评论图片用“|”线隔开
	public static final String ADD_COMMENT = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=postnewscomment";

	// 检验点赞踩
	// userid:当前登录用户的ID，未登录时为0 comm_type:对文章点评为1，对评论点评为2 comm_item_id: 文章id
	public static final String CHECK_ZAN_CAI = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=checkpraise";

	// 点赞踩
	// userid:当前登录用户的ID，未登录时为0 comm_type:对文章点评为1，对评论点评为2 comm_item_id: 文章id
	public static final String ZAN_CAI = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=postpraise";

	// 报苑电子版 search&pageIndex=1&pageSize=1&beginTime = &endTime = &key =
	public static final String LONGSUN_BAOKANPAPERLISTLZ = LZ_PATH_SZB
			+ "/appapi/mpapi.ashx?api=search";

	// 报苑版面列表
	public static final String LONGSUN_BAOKANLAYOUTLISTLZ = LZ_PATH_SZB
			+ "/appapi/mpapi.ashx?api=baozi";

	/**
	 * Groups the collection endpoint with the PROGRAM_* values that select its action, so callers
	 * send URL together with exactly one of them.
	 */
	public static final class ADD_DELETE_CLEAR_COLLECT {

		/**
		 * 增加、清空、删除频道和标签订阅
		 */
		public static final String URL = LZ_PATH_WWW
				+ "/ajax/ajax_longsun.ashx?api=postcollect";

		/**
		 * programtype 程序类型查询返回结果 add增加订阅 delete删除频道订阅 clear清空频道订阅
		 */
		public static final String PROGRAM_ADD = "add";
		public static final String PROGRAM_DELETE = "delete";
		public static final String PROGRAM_CLEAR = "clear";

	}

	// 收藏列表
	public static final String GET_COLLECT_LIST = LZ_PATH_WWW
			+ "/ajax/ajax_longsun.ashx?api=getcollect";

	// 用户注册
	public static final String USER_REG = LZ_PATH_API
			+ "/api/appuser.ashx?api=createmobile";

	// 登陆
	public static final String USER_LOGIN = LZ_PATH_API
			+ "/api/appuser.ashx?api=homelogin";

	// 发送验证码
	public static final String SEND_CERIFICATION_CODE = LZ_PATH_API
			+ "/api/appuser.ashx?api=getmobilesms";

	// 签到

	public static final String SIGN = LZ_PATH_API
			+ "/api/appuser.ashx?api=usersign";

	// 获取用户信息

	public static final String GET_USER_INFO = LZ_PATH_API
			+ "/api/appuser.ashx?api=getuserinfor";

	// 检查签到

	public static final String CHECK_SIGN = LZ_PATH_API
			+ "/api/appuser.ashx?api=checksign";

	// 获取用户积分日志

	public static final String INTEGRALLOG = LZ_PATH_API
			+ "/api/appuser.ashx?api=getintegrallog";
	
	//获取每日任务

	public static final String TASKLOG = LZ_PATH_API
			+ "/api/appuser.ashx?api=gettodayintegrallog";

	// 报纸评论
	public static final String BAOZI_COMMENT_LIST = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=epaperpl";

	// 报纸评论总数

	public static final String BAOZI_COMMENT_COUNT = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=epaperplcount";

	// 邀请注册

	public static final String USERINVITE = LZ_PATH_API
			+ "/api/appuser.ashx?api=userinvite";


	// QQ登陆
	public static final String QQ_LOGIN = LZ_PATH_API
			+ "/api/appuser.ashx?api=qqregister";


	// 微博登陆

	public static final String SINI_LOGIN = LZ_PATH_API
			+ "/api/appuser.ashx?api=sinaweiboregister";

	// 微信例登陆
	public static final String WEIXIN_LOGIN = LZ_PATH_API
			+ "/api/appuser.ashx?api=weixinregister";


	// 邀请分享微博 和微信
	public static final String SHAREAPP = LZ_PATH_API
			+ "/UserShare/index.aspx";


	// 增加报纸评论 POST  infoid=233721&userid=9001&content=xxxxxxx&parplid=0&title=
	public static final String ADD_BZCOMMENT = LZ_PATH_API
			+ "/api/pinglunAPI.ashx?api=epaper";

	// 播料提交

	public static final String BAOLIAO_URLLZ = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=uploadbaoliao";



	// 播料列表

	public static final String BAOLIAO_LISTLZ = LZ_PATH_API
			+ "/api/appuser.ashx?api=getbaoliao";

	// 播料详情
	public static final String BAOLIAO_DETAIL_LZ =
			LZ_PATH_API
			+ "/baoliao/show.aspx";

	// 播料评论总数

	public static final String BLCOMMENT_COUNT = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=baoliaocount";

	// 播料评论列表

	public static final String BLCOMMENT_LIST = LZ_PATH_API
			+ "/api/mobileappapi.ashx?api=baoliaopl";


	// 播料添加评论

	public static final String ADD_BLCOMMENT = LZ_PATH_API
			+ "/api/pinglunAPI.ashx?api=baoliao";

	// 我的评论

	public static final String MY_COMMENT = LZ_PATH_API
			+ "/api/appuser.ashx?api=getmypinglun";

	// 删除我的评论

	public static final String DELETE_COMMENT = LZ_PATH_API
			+ "/api/appuser.ashx?api=delmypinglun";

	// 我曝的料

	public static final String MY_BAOLIAO = LZ_PATH_API
			+ "/api/appuser.ashx?api=getmybaoliao";

	// 删除我曝的料
	public static final String DELETE_BAOLIAO = LZ_PATH_API
			+ "/api/appuser.ashx?api=delmybaoliao";
}
