/*
 * Shows four detail-page action buttons and reports which one was tapped through a single
 * listener. Each setter stores per-action visibility, the comment count or the favorite state in a
 * field and then calls update, which writes them into the view. update returns at once before
 * onCreateView, which calls it again, so earlier settings are not lost. viewId maps each action to
 * its view id, both for wiring clicks and for visibility.
 */
package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 详情页底部工具栏: 写评论, 看评论(评论数), 收藏, 分享
 */
public class ToolbarFragment extends Fragment implements View.OnClickListener {

	public enum ToolAction {
		ACTION_WRITE_COMMENT, ACTION_VIEW_COMMENT, ACTION_FAVORITE, ACTION_SHARE
	}

	public interface OnActionClickListener {
		void onActionClick(ToolAction action);
	}

	/**
	 * Actions with no entry count as visible; only an explicit false hides one.
	 */
	private final Map<ToolAction, Boolean> visible = new EnumMap<ToolAction, Boolean>(ToolAction.class);
	private OnActionClickListener mListener;
	private String commentCount;
	private boolean favorite;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_toolbar, container, false);
		for (ToolAction action : ToolAction.values()) {
			// Every action's view gets this fragment as its click listener, so onClick must sort
			// the clicks out by view id.
			mView.findViewById(viewId(action)).setOnClickListener(this);
		}
		update();
		return mView;
	}

	/**
	 * ACTION_SHARE falls to the default branch, and any new enum value would too, so a new action
	 * needs its own case here.
	 */
	private static int viewId(ToolAction action) {
		switch (action) {
		case ACTION_WRITE_COMMENT:
			return R.id.tool_write_comment;
		case ACTION_VIEW_COMMENT:
			return R.id.tool_view_comment;
		case ACTION_FAVORITE:
			return R.id.tool_favorite;
		default:
			return R.id.tool_share;
		}
	}

	@Override
	public void onClick(View v) {
		// Each action is checked against the tapped id, and the click is dropped when no listener
		// is set.
		for (ToolAction action : ToolAction.values()) {
			if (viewId(action) == v.getId() && mListener != null) {
				mListener.onActionClick(action);
			}
		}
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		mListener = listener;
	}

	public void setActionVisiable(ToolAction action, boolean show) {
		visible.put(action, show);
		update();
	}

	public void setCommentCount(String count) {
		commentCount = count;
		update();
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
		update();
	}

	private void update() {
		if (mView == null) {
			return;
		}
		for (ToolAction action : ToolAction.values()) {
			Boolean show = visible.get(action);
			// null or true shows the view and false hides it; after
			// setActionVisiable(ACTION_SHARE, false), only the share view is GONE.
			mView.findViewById(viewId(action)).setVisibility(show == null || show ? View.VISIBLE : View.GONE);
		}
		((TextView) mView.findViewById(R.id.tool_comment_count)).setText(commentCount == null ? "0" : commentCount);
		TextView fav = (TextView) mView.findViewById(R.id.tool_favorite);
		// The label and the selected state both follow favorite, so state-based styling of the
		// view tracks it as well.
		fav.setText(favorite ? R.string.tool_favorited : R.string.tool_favorite);
		fav.setSelected(favorite);
	}
}
