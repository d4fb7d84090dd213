/*
 * Side menu panel with entries for messages, favorites, my comments, my baoliao, feedback and
 * settings. Each click handler builds an Intent from the stored context and opens it through
 * IntentUtils.startPreviewActivity. Messages, comments and baoliao first check the App login state
 * and open the login screen instead when the user is logged out. Favorites, feedback and settings
 * open directly.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.FeedbackActivity_;
import com.ixlatia.lznews.activity.LoginActivity_;
import com.ixlatia.lznews.activity.MessageActivity_;
import com.ixlatia.lznews.activity.MyBaoliaoActivity_;
import com.ixlatia.lznews.activity.MyCommentActivity_;
import com.ixlatia.lznews.activity.MyFavoriteActivity_;
import com.ixlatia.lznews.activity.SettingActivity_;
import com.ixlatia.lznews.initview.SlidingMenuView;
import com.ixlatia.lznews.wedget.slideingactivity.IntentUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.activity_left)
public class LeftView extends LinearLayout {
	/**
	 * Kept as given to the constructor and used as the source of every Intent this panel starts.
	 */
	private final Context context;

	public LeftView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * LeftView_ calls these handlers from the click listeners it sets, so renaming one means
	 * changing it there too.
	 */
	@Click(R.id.ly_msg)
	void enterMsg() {
		if (App.instance().isLogin()) {
			Intent intent = new Intent(context, MessageActivity_.class);
			IntentUtils.startPreviewActivity(context, intent, 0);
		} else {
			redirectLogin();
		}
	}

	@Click(R.id.ly_favorite)
	void enterMyFav() {
		Intent intent = new Intent(context, MyFavoriteActivity_.class);
		IntentUtils.startPreviewActivity(context, intent, 0);
	}

	@Click(R.id.ly_comment)
	void enterMyComment() {
		if (App.instance().isLogin()) {
			Intent intent = new Intent(context, MyCommentActivity_.class);
			IntentUtils.startPreviewActivity(context, intent, 0);
		} else {
			redirectLogin();
		}
	}

	@Click(R.id.ly_baoliao)
	void enterMyBaoliao() {
		if (App.instance().isLogin()) {
			Intent intent = new Intent(context, MyBaoliaoActivity_.class);
			IntentUtils.startPreviewActivity(context, intent, 0);
		} else {
			redirectLogin();
		}
	}

	@Click(R.id.ly_feedback)
	void enterFeedback() {
		Intent intent = new Intent(context, FeedbackActivity_.class);
		IntentUtils.startPreviewActivity(context, intent, 0);
	}

	@Click(R.id.iv_setting)
	void enterSetting() {
		Intent intent = new Intent(context, SettingActivity_.class);
		IntentUtils.startPreviewActivity(context, intent, 0);
	}

	public void redirectLogin() {
		Intent intent = new Intent(context, LoginActivity_.class);
		IntentUtils.startPreviewActivity(context, intent, 0);
	}

	/**
	 * Closes the sliding menu if it is open, using the SlidingMenuView singleton. It returns
	 * nothing and does nothing when the menu is already closed.
	 */
	public void isShow() {
		if (SlidingMenuView.instance().slidingMenu.isMenuShowing()) {
			SlidingMenuView.instance().slidingMenu.showContent();
		}
	}
}
