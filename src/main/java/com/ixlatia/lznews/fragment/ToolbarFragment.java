package com.ixlatia.lznews.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import java.util.EnumMap;

/**
 * The bar under an article: write a comment, view the comments, favourite, share.
 */
public class ToolbarFragment extends BaseFragment implements View.OnClickListener {

    public enum ToolAction {
        ACTION_WRITE_COMMENT, ACTION_VIEW_COMMENT, ACTION_FAVORITE, ACTION_SHARE
    }

    public interface OnActionClickListener {
        void onActionClick(ToolAction action);
    }

    private OnActionClickListener mActionListener;
    private final EnumMap<ToolAction, Boolean> mVisible = new EnumMap<ToolAction, Boolean>(ToolAction.class);
    private String mCommentCount = "";
    private boolean mFavorite;
    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_toolbar, container, false);
        mRoot.findViewById(R.id.action_write_comment).setOnClickListener(this);
        mRoot.findViewById(R.id.action_view_comment).setOnClickListener(this);
        mRoot.findViewById(R.id.action_favor).setOnClickListener(this);
        mRoot.findViewById(R.id.action_share).setOnClickListener(this);
        updateViews();
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        if (mActionListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.action_write_comment) {
            mActionListener.onActionClick(ToolAction.ACTION_WRITE_COMMENT);
        } else if (id == R.id.action_view_comment) {
            mActionListener.onActionClick(ToolAction.ACTION_VIEW_COMMENT);
        } else if (id == R.id.action_favor) {
            mActionListener.onActionClick(ToolAction.ACTION_FAVORITE);
        } else if (id == R.id.action_share) {
            mActionListener.onActionClick(ToolAction.ACTION_SHARE);
        }
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mActionListener = listener;
    }

    public void setActionVisiable(ToolAction action, boolean visible) {
        mVisible.put(action, visible);
        updateViews();
    }

    public void setCommentCount(String count) {
        mCommentCount = count;
        updateViews();
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
        updateViews();
    }

    private void updateViews() {
        if (mRoot == null) {
            return;
        }
        show(R.id.action_write_comment, ToolAction.ACTION_WRITE_COMMENT);
        show(R.id.action_view_comment, ToolAction.ACTION_VIEW_COMMENT);
        show(R.id.action_favor, ToolAction.ACTION_FAVORITE);
        show(R.id.action_share, ToolAction.ACTION_SHARE);
        ((TextView) mRoot.findViewById(R.id.action_comment_count)).setText(mCommentCount);
        ((ImageView) mRoot.findViewById(R.id.action_favor_icon)).setImageResource(
                mFavorite ? R.drawable.icon_favorited : R.drawable.icon_favorite);
    }

    private void show(int id, ToolAction action) {
        Boolean visible = mVisible.get(action);
        mRoot.findViewById(id).setVisibility(visible == null || visible ? View.VISIBLE : View.GONE);
    }
}
