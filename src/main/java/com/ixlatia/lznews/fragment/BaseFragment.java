/*
 * Base fragment that builds request URLs for magazine lists and details, live lists, live details
 * and comments, and forum thread lists by joining fixed query strings with the given page, id or
 * sort values. The live detail and comment builders pick one of two URL layouts by source type,
 * and the thread list takes its host from App.leftConfig at call time. It also offers a cast of
 * the host activity, a default back-press result and an empty-string check.
 */
package com.ixlatia.lznews.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.utils.StringUtils;

public class BaseFragment extends Fragment {
    public View mView;
    /**
     * Page counter that starts at 1.
     */
    public int currentPagte = 1;

    public BaseActivity getMyActivity() {
        return (BaseActivity) getActivity();
    }

    public boolean onBackPressed() {
        // Returns false by default.
        return false;
    }

    public String getLongsunBaokanList(String page) {
        return "https://yun.vendor.example/api.php?ctl=baokan&platform=1&appid=YOUR_APP_ID&page=" + page;
    }


    public String getLongsunBaokanDetailList(String id) {
        return "https://yun.vendor.example/api.php?ctl=baokan&act=show&platform=1&appid=YOUR_APP_ID&magazine_id=" + id;
    }

    public String getLongsunLiveList(String page) {
        return "https://yun.vendor.example/api.php?ctl=live&act=livelist&platform=1&appid=YOUR_APP_ID&page=" + page;
    }

    public String getLongsunLiveDetailList(String source_type, String liveid, String page) {
        // Source type "2" uses the path-segment URL layout; any other value, null included, uses
        // the query-string layout.
        if ("2".equals(source_type)) {
            return "https://laigao.vendor.example/api/liveapi/livedata/live_id/" + liveid + "/page/" + page;
        } else {
            return "https://yun.vendor.example/api.php?ctl=live&act=livedetail&platform=1&appid=YOUR_APP_ID&live_id=" + liveid + "&page=" + page;

        }
    }

    public String getLongsunLiveCommentList(String source_type, String liveid, String page) {

        if ("2".equals(source_type)) {
            return "https://laigao.vendor.example/api/comment/index/live_id/" + liveid + "/page/" + page;
        } else {
            return "https://yun.vendor.example/api.php?ctl=live&act=comment&platform=1&appid=YOUR_APP_ID&live_id=" + liveid + "&page=" + page;

        }
    }

    public String getLongsunThreadList(String fid, String sort, String page) {
        // The host is read on each call, so a changed App.leftConfig takes effect on the next URL
        // built.
        return "https://" + App.leftConfig.getBbsHost() + "/forumapp/index.php?mod=thread&platform=1&appid=YOUR_APP_ID&fid=" + fid + "&orderby=" + sort + "&page=" + page;
    }

    public boolean isNullString(String imgUrl) {
        // Delegates to StringUtils.isEmpty and returns its result.
        if (StringUtils.isEmpty(imgUrl)) {
            return true;
        }
        return false;
    }
}
