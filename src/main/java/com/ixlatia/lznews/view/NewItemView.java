/*
 * Binds one NewsModle to a news list row that offers four alternative containers: image-text,
 * multi-image, single-image and top. Each method taking a countView empties all four containers,
 * makes exactly one of them visible, fills the child views of countView found by id, and finally
 * adds countView to the visible container. setItemImgTitle(NewsModle) instead writes straight into
 * the views injected into this row. The binders repeat the same steps: title, source, a relative
 * time built from a timestamp in seconds, a comment count, a label chosen from news type or tag,
 * and an image loaded through the shared ImageLoader with list options.
 */
package com.ixlatia.lznews.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_new)
public class NewItemView extends LinearLayout {
    /**
     * The fields from here down to hotflagItem are read only by setItemImgTitle(NewsModle); the
     * countView binders look up views with the same ids inside countView instead.
     */
    @ViewById(R.id.item_title)
    protected TextView titleItem;// 新闻标题
    @ViewById(R.id.left_image)
    protected ImageView leftImage;// 标题左侧图片
    @ViewById(R.id.news_source)
    protected TextView sourceItem;// 新闻来源
    @ViewById(R.id.news_time)
    protected TextView timeItem;// 新闻时间
    @ViewById(R.id.item_comment)
    protected TextView commentItem;// 新闻评论
    @ViewById(R.id.tag_top)
    protected ImageView topItem;// 置顶图
    @ViewById(R.id.ll_source)
    protected View sourceView;// 新闻来源区域
    @ViewById(R.id.hot_flag)
    protected TextView hotflagItem;// 热点标志


    /**
     * These four containers are mutually exclusive: every countView binder clears all four and
     * shows only the one it fills.
     */
    @ViewById(R.id.ly_image_text)
    protected LinearLayout imageTextLayout;// 图文新闻区域
    @ViewById(R.id.ly_image_multi)
    protected LinearLayout imageMultiLayout;// 多图新闻区域
    @ViewById(R.id.ly_image_simple)
    protected LinearLayout imageSimpleLayout;// 单图新闻区域
    @ViewById(R.id.ly_top_simple)
    protected LinearLayout topSimpleLayout;//置顶新闻

    /**
     * Shared ImageLoader singleton; it must be initialized with a configuration before the first
     * displayImage call.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    public NewItemView(Context context) {
        super(context);
        this.context = context;
        // The list display options are built once per row here and reused by every displayImage
        // call in this class.
        options = Options.getListOptions();
    }

    protected DisplayImageOptions options;

    /**
     * 设置新闻文字图标数据
     *
     * @param newsModle
     */
    public void setItemImgTitle(NewsModle newsModle) {
        titleItem.setText(newsModle.getTitle());// 新闻标题
        // Only an exactly empty source skips this block; otherwise the source area is made visible
        // and filled.
        if (!"".equals(newsModle.getSource())) {
            // 来源栏目是否存在
            sourceView.setVisibility(View.VISIBLE);
            sourceItem.setText(newsModle.getSource());// 新闻来源
        }

        // The update time is a count of seconds; multiplying by 1000L gives the milliseconds Date
        // expects and keeps the product in long range, e.g. "1500000000" becomes 1500000000000 ms.
        if (!StringUtils.isEmpty(newsModle.getUpdateTime())) {
            // 新闻时间是否存在
            String time = DateUtil.dateToString(new Date(StringUtils.toLong(newsModle
                    .getUpdateTime()) * 1000L), "");
            // 转化成XX前
            time = StringUtils.friendly_time(time);
            timeItem.setText(time);
        }

        // Whether the comment count is shown depends on a non-empty detail URL, not on the count
        // itself.
        if (!"".equals(newsModle.getDetailUrl())) {
            // 评论条数是否存在
            commentItem.setText(newsModle.getComments());
            commentItem.setVisibility(View.VISIBLE);
        }
        if (newsModle.isTop()) {
            // 置顶是否存在
            topItem.setVisibility(View.VISIBLE);
        }
        // Label priority: news types "1" and "2" each get a fixed label and win over any tag;
        // otherwise a non-empty tag is shown; otherwise the label is hidden. For example, type "3"
        // with tag "hot" shows "hot", while type "1" with the same tag shows the type-1 label.
        if ("1".equals(newsModle.getNewsType())) {
            // 新闻类别专题
            hotflagItem.setText("\u4e13\u9898");
            hotflagItem.setVisibility(View.VISIBLE);
        } else if ("2".equals(newsModle.getNewsType())) {
            // 新闻类别直播
            hotflagItem.setText("\u76f4\u64ad");
            hotflagItem.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(newsModle.getTag())) {
            hotflagItem.setText(newsModle.getTag());// 新闻标签直播，专题，热点
            hotflagItem.setVisibility(View.VISIBLE);
        } else {
            // Hiding the label in the last branch keeps a label from an earlier bind off a row
            // whose news has none.
            hotflagItem.setVisibility(View.GONE);
        }

        // An empty imgsrc hides the image. A path ending in default.png shows the bundled
        // placeholder without a network load, and any other path is loaded asynchronously into
        // leftImage.
        if (!"".equals(newsModle.getImgsrc())) {// 新闻图片
            // 是否需要显示图片
            leftImage.setVisibility(View.VISIBLE);
            // 是否有图片
            if (!newsModle.getImgsrc().endsWith("default.png")
                    && !StringUtils.isEmpty(newsModle.getImgsrc())) {
                imageLoader.displayImage(
                        newsModle.getImgsrc(), leftImage, options);
            } else {
                leftImage.setImageResource(R.drawable.list_photo_default_image);
            }
        } else
            leftImage.setVisibility(View.GONE);
    }

    /**
     * 显示图文数据
     *
     * @param countView
     * @param newsModle
     */
    public void setItemImgText(View countView, NewsModle newsModle) {
        // Emptying all four containers first detaches countView if an earlier call added it to any
        // of them. addView throws when the child still has a parent, so without this step the same
        // countView could not be bound a second time.
        imageTextLayout.removeAllViews();// 移除所有视图,为了复用之前view
        imageMultiLayout.removeAllViews();
        imageSimpleLayout.removeAllViews();
        topSimpleLayout.removeAllViews();
        imageTextLayout.setVisibility(View.VISIBLE);
        imageMultiLayout.setVisibility(View.GONE);
        imageSimpleLayout.setVisibility(View.GONE);
        topSimpleLayout.setVisibility(View.GONE);
        // 设置标题栏目
        TextView itemTitle = (TextView) countView.findViewById(R.id.item_title);
        itemTitle.setText(newsModle.getTitle());// 新闻标题

        TextView itemContent = (TextView) countView
                .findViewById(R.id.item_content);
        // The digest is shortened by subStringCN with a limit of 60 before display.
        itemContent
                .setText(StringUtils.subStringCN(newsModle.getDigest(), 60));// 新闻描述内容

        TextView detailTime = (TextView) countView
                .findViewById(R.id.item_comment);
        // Unlike the other binders, this one appends a fixed one-character suffix to the count; it
        // is also gated on a non-empty detail URL.
        if (!"".equals(newsModle.getDetailUrl())) {
            // 评论条数是否存在
            detailTime.setText(newsModle.getComments() + "\u8bc4");
            detailTime.setVisibility(View.VISIBLE);
        }
        ImageView tagSpecial = (ImageView) countView
                .findViewById(R.id.tag_special);
        ImageView tagLive = (ImageView) countView.findViewById(R.id.tag_live);
        // Both tags are hidden first, so only the one matching type "1" or "2" ends up visible and
        // any other type shows neither; getTag is not consulted here.
        tagSpecial.setVisibility(View.GONE);
        tagLive.setVisibility(View.GONE);
        if ("1".equals(newsModle.getNewsType())) {
            // 新闻类别专题
            tagSpecial.setVisibility(View.VISIBLE);
        } else if ("2".equals(newsModle.getNewsType())) {
            // 新闻类别直播
            tagLive.setVisibility(View.VISIBLE);
        }

        // The image rule is the same as in setItemImgTitle: empty hides, default.png shows the
        // placeholder, anything else is loaded.
        ImageView imgSrc = (ImageView) countView.findViewById(R.id.left_image);
        if (!"".equals(newsModle.getImgsrc())) {// 新闻图片

            imgSrc.setVisibility(View.VISIBLE);
            // 是否有图片
            if (!newsModle.getImgsrc().endsWith("default.png")
                    && !StringUtils.isEmpty(newsModle.getImgsrc())) {
                imageLoader.displayImage(
                        newsModle.getImgsrc(), imgSrc, options);
            } else {
                imgSrc.setImageResource(R.drawable.list_photo_default_image);
            }
        } else
            imgSrc.setVisibility(View.GONE);
        // countView becomes the only child of imageTextLayout, which is the one container left
        // visible above.
        imageTextLayout.addView(countView);
    }

    /**
     * 设置新闻文字图标数据
     *
     * @param countView
     * @param newsModle
     */
    @SuppressLint("NewApi")
    public void setItemImgTitle(View countView, NewsModle newsModle) {
        imageTextLayout.removeAllViews();// 移除所有视图,为了复用之前view
        imageMultiLayout.removeAllViews();
        imageSimpleLayout.removeAllViews();
        topSimpleLayout.removeAllViews();
        imageTextLayout.setVisibility(View.VISIBLE);
        imageMultiLayout.setVisibility(View.GONE);
        imageSimpleLayout.setVisibility(View.GONE);
        topSimpleLayout.setVisibility(View.GONE);
        // The field sequence matches setItemImgTitle(NewsModle), but every view is looked up
        // inside countView, so this overload fills a row layout supplied by the caller.
        TextView itemTitle = (TextView) countView.findViewById(R.id.item_title);
        itemTitle.setText(newsModle.getTitle());// 新闻标题
        // Here the ll_source area inside countView is shown together with the source text.
        if (!"".equals(newsModle.getSource())) {
            // 来源栏目是否存在
            countView.findViewById(R.id.ll_source).setVisibility(View.VISIBLE);
            TextView tvSource = (TextView) countView
                    .findViewById(R.id.news_source);
            tvSource.setText(newsModle.getSource());// 新闻来源
        }
        if (!StringUtils.isEmpty(newsModle.getUpdateTime())) {
            // 新闻时间是否存在
            TextView tvTime = (TextView) countView.findViewById(R.id.news_time);
            String time = DateUtil.dateToString(new Date(StringUtils.toLong(newsModle
                    .getUpdateTime()) * 1000L), "");
            // 转化成XX前
            time = StringUtils.friendly_time(time);
            tvTime.setText(time);
        }
        TextView tvComment = (TextView) countView
                .findViewById(R.id.item_comment);
        if (!"".equals(newsModle.getDetailUrl())) {
            // 评论条数是否存在
            tvComment.setText(newsModle.getComments());
            tvComment.setVisibility(View.VISIBLE);
        }
        TextView hotFlag = (TextView) countView.findViewById(R.id.hot_flag);
        // The top marker is only ever turned on in this method, and only when isTop is true.
        if (newsModle.isTop()) {
            // 置顶是否存在
            ImageView imgTop = (ImageView) countView
                    .findViewById(R.id.tag_top);
            imgTop.setVisibility(View.VISIBLE);
        }

        if ("1".equals(newsModle.getNewsType())) {
            // 新闻类别专题
            hotFlag.setText("\u4e13\u9898");
            hotFlag.setVisibility(View.VISIBLE);
        } else if ("2".equals(newsModle.getNewsType())) {
            // 新闻类别直播
            hotFlag.setText("\u76f4\u64ad");
            hotFlag.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(newsModle.getTag())) {
            hotFlag.setText(newsModle.getTag());// 新闻标签直播，专题，热点
            hotFlag.setVisibility(View.VISIBLE);
        } else {
            hotFlag.setVisibility(View.GONE);
        }

        ImageView imgSrc = (ImageView) countView.findViewById(R.id.left_image);
        if (!"".equals(newsModle.getImgsrc())) {// 新闻图片

            imgSrc.setVisibility(View.VISIBLE);
            // 是否有图片
            if (!newsModle.getImgsrc().endsWith("default.png")
                    && !StringUtils.isEmpty(newsModle.getImgsrc())) {
                imageLoader.displayImage(
                        newsModle.getImgsrc(), imgSrc, options);
            } else {
                imgSrc.setImageResource(R.drawable.list_photo_default_image);
            }
        } else
            imgSrc.setVisibility(View.GONE);

        imageTextLayout.addView(countView);
    }

    /**
     * Multi-image binder: fills countView with a title, meta data and three thumbnails, then
     * places it in imageMultiLayout.
     */
    public void setImages(View countView, NewsModle newsModle) {
        imageTextLayout.removeAllViews();// 移除所有视图,为了复用之前view
        imageMultiLayout.removeAllViews();
        imageSimpleLayout.removeAllViews();
        topSimpleLayout.removeAllViews();
        imageMultiLayout.setVisibility(View.VISIBLE);
        imageTextLayout.setVisibility(View.GONE);
        imageSimpleLayout.setVisibility(View.GONE);
        topSimpleLayout.setVisibility(View.GONE);
        TextView itemTitle = (TextView) countView.findViewById(R.id.item_title);
        itemTitle.setText(newsModle.getTitle());// 新闻标题
        if (!"".equals(newsModle.getSource())) {
            // 来源栏目是否存在
            TextView tvSource = (TextView) countView
                    .findViewById(R.id.news_source);
            tvSource.setText(newsModle.getSource());// 新闻来源
            // In this layout only, the source text is drawn in the white colour resource; the
            // other binders keep the colour set by the layout.
            tvSource.setTextColor(this.getResources().getColor(R.color.white));

        }
        if (!StringUtils.isEmpty(newsModle.getUpdateTime())) {
            // 新闻时间是否存在
            TextView tvTime = (TextView) countView.findViewById(R.id.news_time);
            String time = DateUtil.dateToString(new Date(StringUtils.toLong(newsModle
                    .getUpdateTime()) * 1000L), "");
            // 转化成XX前
            time = StringUtils.friendly_time(time);
            tvTime.setText(time);
        }
        TextView tvComment = (TextView) countView
                .findViewById(R.id.item_comment);

        // Unlike the image-text binders, the comment count is set with no detail URL check and no
        // visibility change.
        tvComment.setText(newsModle.getComments());

        TextView hotFlag = (TextView) countView.findViewById(R.id.hot_flag);
        if ("1".equals(newsModle.getNewsType())) {
            // 新闻类别专题
            hotFlag.setText("\u4e13\u9898");
            hotFlag.setVisibility(View.VISIBLE);
        } else if ("2".equals(newsModle.getNewsType())) {
            // 新闻类别直播
            hotFlag.setText("\u76f4\u64ad");
            hotFlag.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(newsModle.getTag())) {
            hotFlag.setText(newsModle.getTag());// 新闻标签直播，专题，热点
            hotFlag.setVisibility(View.VISIBLE);
        } else {
            hotFlag.setVisibility(View.GONE);
        }
        ImageView item_image0 = (ImageView) countView
                .findViewById(R.id.item_image_0);
        ImageView item_image1 = (ImageView) countView
                .findViewById(R.id.item_image_1);
        ImageView item_image2 = (ImageView) countView
                .findViewById(R.id.item_image_2);
        // Only the first three entries of getImgLists() are displayed, so the list needs at least
        // three items and each must be an ImageModle. With two items, get(2) throws
        // IndexOutOfBoundsException; entries past the third are ignored.
        imageLoader.displayImage(
                ((ImageModle) newsModle.getImgLists().get(0)).getPath(), item_image0,
                options);
        imageLoader.displayImage(
                ((ImageModle) newsModle.getImgLists().get(1)).getPath(), item_image1,
                options);
        imageLoader.displayImage(
                ((ImageModle) newsModle.getImgLists().get(2)).getPath(), item_image2,
                options);
        imageMultiLayout.addView(countView);
    }

    /**
     * Single-image binder: countView holds one large item_image and is placed in
     * imageSimpleLayout.
     */
    public void setImageSimple(View countView, NewsModle newsModle) {
        imageTextLayout.removeAllViews();// 移除所有视图,为了复用之前view
        imageMultiLayout.removeAllViews();
        imageSimpleLayout.removeAllViews();
        topSimpleLayout.removeAllViews();
        imageMultiLayout.setVisibility(View.GONE);
        imageTextLayout.setVisibility(View.GONE);
        imageSimpleLayout.setVisibility(View.VISIBLE);
        topSimpleLayout.setVisibility(View.GONE);
        // 设置标题
        TextView itemTitle = (TextView) countView.findViewById(R.id.item_title);
        itemTitle.setText(newsModle.getTitle());// 新闻标题
        // 设置图片
        ImageView item_image = (ImageView) countView
                .findViewById(R.id.item_image);
        // There is no empty-string check on imgsrc here, so item_image always stays visible; a
        // default.png path shows the placeholder.
        if (!newsModle.getImgsrc().endsWith("default.png")
                && !StringUtils.isEmpty(newsModle.getImgsrc())) {
            imageLoader.displayImage(
                    newsModle.getImgsrc(), item_image, options);
        } else {
            item_image.setImageResource(R.drawable.list_photo_default_image);
        }
        if (!"".equals(newsModle.getSource())) {
            // 来源栏目是否存在

            TextView tvSource = (TextView) countView
                    .findViewById(R.id.news_source);
            tvSource.setText(newsModle.getSource());// 新闻来源
        }

        if (!StringUtils.isEmpty(newsModle.getUpdateTime())) {
            // 新闻时间是否存在
            TextView tvTime = (TextView) countView.findViewById(R.id.news_time);
            String time = DateUtil.dateToString(new Date(StringUtils.toLong(newsModle
                    .getUpdateTime()) * 1000L), "");
            // 转化成XX前
            time = StringUtils.friendly_time(time);
            tvTime.setText(time);
        }

        TextView tvComment = (TextView) countView
                .findViewById(R.id.item_comment);
        // The comment count is set unconditionally, as in setImages.
        tvComment.setText(newsModle.getComments());

        TextView hotFlag = (TextView) countView.findViewById(R.id.hot_flag);
        if ("1".equals(newsModle.getNewsType())) {
            // 新闻类别专题
            hotFlag.setText("\u4e13\u9898");
            hotFlag.setVisibility(View.VISIBLE);
        } else if ("2".equals(newsModle.getNewsType())) {
            // 新闻类别直播

            hotFlag.setText("\u76f4\u64ad");
            hotFlag.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(newsModle.getTag())) {
            hotFlag.setText(newsModle.getTag());// 新闻标签直播，专题，热点
            hotFlag.setVisibility(View.VISIBLE);
        } else {
            hotFlag.setVisibility(View.GONE);
        }
        imageSimpleLayout.addView(countView);
    }

    /**
     * Top binder: tag_top is always made visible, whatever isTop returns, and countView is placed
     * in topSimpleLayout.
     */
    public void setTop(View countView, NewsModle newsModle) {
        imageTextLayout.removeAllViews();// 移除所有视图,为了复用之前view
        imageMultiLayout.removeAllViews();
        imageSimpleLayout.removeAllViews();
        topSimpleLayout.removeAllViews();
        imageMultiLayout.setVisibility(View.GONE);
        imageTextLayout.setVisibility(View.GONE);
        imageSimpleLayout.setVisibility(View.GONE);
        topSimpleLayout.setVisibility(View.VISIBLE);

        TextView itemTitle = (TextView) countView.findViewById(R.id.item_title);
        itemTitle.setText(newsModle.getTitle());// 新闻标题
        // 是否是置顶
        ImageView imgTop = (ImageView) countView.findViewById(R.id.tag_top);
        imgTop.setVisibility(View.VISIBLE);
        if (!"".equals(newsModle.getSource())) {
            // 来源栏目是否存在
            TextView tvSource = (TextView) countView
                    .findViewById(R.id.news_source);
            tvSource.setText(newsModle.getSource());// 新闻来源
        }
        if (!StringUtils.isEmpty(newsModle.getUpdateTime())) {
            // 新闻时间是否存在
            TextView tvTime = (TextView) countView.findViewById(R.id.news_time);
            String time = DateUtil.dateToString(new Date(StringUtils.toLong(newsModle
                    .getUpdateTime()) * 1000L), "");
            // 转化成XX前
            time = StringUtils.friendly_time(time);
            tvTime.setText(time);
        }
        TextView tvComment = (TextView) countView
                .findViewById(R.id.item_comment);

        // The comment count is set without the detail URL check used by the image-text binders.
        tvComment.setText(newsModle.getComments());

        TextView hotFlag = (TextView) countView.findViewById(R.id.hot_flag);
        if ("1".equals(newsModle.getNewsType())) {
            // 新闻类别专题
            hotFlag.setText("\u4e13\u9898");
            hotFlag.setVisibility(View.VISIBLE);
        } else if ("2".equals(newsModle.getNewsType())) {
            // 新闻类别直播
            hotFlag.setText("\u76f4\u64ad");
            hotFlag.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(newsModle.getTag())) {
            hotFlag.setText(newsModle.getTag());// 新闻标签直播，专题，热点
            hotFlag.setVisibility(View.VISIBLE);
        } else {
            hotFlag.setVisibility(View.GONE);
        }
        topSimpleLayout.addView(countView);
    }
}
