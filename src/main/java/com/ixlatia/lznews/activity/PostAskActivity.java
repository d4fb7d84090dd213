package com.ixlatia.lznews.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppConfig;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.AskCat;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.AskJson;
import com.ixlatia.lznews.service.ServerTaskUtils;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.SimpleTextWatcher;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.ixlatia.lznews.view.dialog.SoundRecordDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 提问界面
 *
 */
@EActivity(R.layout.activity_post)
public class PostAskActivity  extends BaseActivity {

    private static final String TAG = PostAskActivity.class.getSimpleName();
    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.et_title)
    protected EditText mEtTitle;
    @ViewById(R.id.et_content)
    protected EditText mEtContent;
    @ViewById(R.id.upload_img)
    protected ImageView mIvUploadimg;
    @ViewById(R.id.upload_sound)
    protected ImageView mUploadSound;
    @ViewById(R.id.uploaded_img_layout)
    protected LinearLayout mLvSelectImage;
    @ViewById(R.id.iv_clear_title)
    protected View mIvClearTitle;
    @ViewById(R.id.tv_category)
    protected TextView mTvCategory;
    @ViewById(R.id.ly_category)
    protected LinearLayout mLlCategory;

    private List<AskCat> mList;
    private int mCategory;
    private String[] mCategoryOptions;
    private List<String> mImages;
    private SoundRecordDialog soundRecordDialog = null;
    private String soundPath = null;
    private String theLarge;   //原图
    private String theThumbnail;
    private static final int SOUND_CAPTURE0 = 0x02;
    private static final int SOUND_CAPTURE1 = 0x03;
    private String cacheKey;
    private int cid;

    @AfterInject
    public void init() {
        cacheKey = "askcatlist";
        mList = new ArrayList<AskCat>();
        cid = 0;
        if (getIntent().hasExtra("cid")) {
            // Optional extra that preselects a category. 0 means none, which blocks submission
            // until the user picks one.
            cid = getIntent().getExtras().getInt("cid");
        }
        mImages = new ArrayList<String>();
    }

    @AfterViews
    public void initView() {
        mTitle.setText("提问");
        mEtTitle.addTextChangedListener(mTitleWatcher);
        initAskCat(false);
    }

    @Click(R.id.iv_clear_title)
    void click_clear_title(){
        mEtTitle.getText().clear();
        mEtTitle.requestFocus();
    }
    // 异步加载问题分类
    @Background
    void initAskCat(boolean b) {
        try {
            List<AskCat> list = null;
            // The cache is used only when b is false. Passing true forces a network fetch and
            // refreshes the cache.
            if (App.instance().isReadDataCache(cacheKey) && !b) {
                list = (List<AskCat>) App.instance().readObject(cacheKey);
            } else {
                String result = HttpUtil.getByHttpClient(this,
                        "https://news.example/api.php?ctl=ask&act=catlist&platform=1&appid=YOUR_APP_ID");
                list = AskJson.instance(this).readJsonAskCat(result);
                // An empty result is not cached, so a failed or empty fetch does not overwrite an
                // earlier good list.
                if (list.size() > 0) {
                    App.instance().saveObject((Serializable) list, cacheKey);
                }
            }
            getAskCatResult(list);
        } catch (Exception e) {
            e.printStackTrace();
            getAskCatResult(null);
        }
    }

    @UiThread
    void getAskCatResult(List<AskCat> list) {
        if (list == null) {
            // The categories could not be fetched: say so, and let a tap on the picker fetch them again.
            showShortToast(getString(R.string.tip_network_error));
            mLlCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initAskCat(true);
                }
            });
            return;
        }
        mList = list;
        mCategory = 0;
        mCategoryOptions = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mCategoryOptions[i] = list.get(i).getCatname();
            // This preselects the category whose id matches the cid passed in the intent. If there
            // is no match, index 0 is selected, but the label is shown only when cid > 0.
            if (cid == list.get(i).getCatid())
                mCategory = i;
        }
        mLlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShowCategory();
            }
        });
        // With cid 0 no label is set, and prepareForSubmit rejects the form until a category is
        // picked.
        if (cid > 0) {
            //设置默认选择类型
            mTvCategory.setText(mCategoryOptions[mCategory]);
        }
    }

    /**
     * 显示分类选择对话框
     */
    private void handleShowCategory() {
        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
        dialog.setTitle(R.string.category);
        dialog.setItems(mCategoryOptions, mCategory, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                mCategory = position;
                mTvCategory.setText(mCategoryOptions[mCategory]);
                // cid, not mCategory, is what gets submitted, so it must follow the picked row.
                cid = mList.get(position).getCatid();
            }
        });
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.show();
    }


    @Click(R.id.submit)
    public void submit(View view) {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_network_error));
            return;
        }
        if (!App.instance().isLogin()) {
            openActivity(LoginActivity_.class);
            return;
        }
        // prepareForSubmit checks title, category (cid != 0) and content in that order, and stops
        // at the first failure.
        if (prepareForSubmit()) {
            //执行发表服务
            QuestionModle question = new QuestionModle();
            question.setQid(0);
            question.setTitle(mEtTitle.getText().toString());
            question.setContent(mEtContent.getText().toString());
            question.setCatid(cid);
            question.setImgList(mImages);
            question.setSound(soundPath);
            // The list object mImages itself is handed over, and clearForm then clears it.
            ServerTaskUtils.publicQuestion(PostAskActivity.this, question);
            //发表之后清除表单数据
            clearForm();
        }
    }

    private void clearForm() {
        mEtTitle.setText("");
        mEtContent.setText("");
        mImages.clear();
        mLvSelectImage.removeAllViews();
        mLvSelectImage.setVisibility(View.GONE);
        soundPath = null;
        mUploadSound.setImageResource(R.drawable.upload_img);
    }

    private boolean prepareForSubmit() {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
            return false;
        }
        String uName = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(uName)) {
            showShortToast(getString(R.string.tip_please_input_title));
            mEtTitle.requestFocus();
            return false;
        }
        if (cid == 0) {
            showShortToast(getString(R.string.tip_please_input_fid));
            return false;
        }
        String str = mEtContent.getText().toString();
        if (TextUtils.isEmpty(str)) {
            showShortToast(getString(R.string.tip_please_input_content));
            mEtContent.requestFocus();
            return false;
        }
        return true;
    }

    @Click(R.id.upload_img)
    public void uploadImg(){
        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
        dialog.setTitle(R.string.upload_pic);
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_upload_type),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        dialog.dismiss();
                        goToSelectPicture(position);
                    }
                });
        dialog.show();
    }

    @Click(R.id.upload_sound)
    public void uploadSound(){
        // A null soundPath means no sound is attached and offers pick or record. Otherwise the tap
        // offers to remove the current sound.
        if(soundPath == null){
            final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
            dialog.setTitle(R.string.upload_sound);
            dialog.setNegativeButton(R.string.cancle, null);
            dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_upload_type_sound),
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            dialog.dismiss();
                            if(position == 0){
                                Intent intent=new Intent();
                                intent.setType("audio/*"); //选择音频
                                intent.setAction(Intent.ACTION_GET_CONTENT); // 指定 action
                                startActivityForResult(intent, SOUND_CAPTURE0);
                            }else{
                                // 录音
                                soundRecord();
                            }

                        }
                    });
            dialog.show();
        }else{
            final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
            dialog.setMessage(getString(R.string.confirm_delete));
            dialog.setNegativeButton(R.string.cancle, null);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    soundPath = null;
                    mUploadSound.setImageResource(R.drawable.upload_img);
                }
            });
            dialog.show();

        }
    }

    private void soundRecord() {
        // The record dialog is created once and reused, so the listener and save path are set only
        // on first use.
        if (soundRecordDialog == null) {
            soundRecordDialog = new SoundRecordDialog(PostAskActivity.this);
            soundRecordDialog.setOnSoundRecordListener(new SoundRecordDialog.OnSoundRecordListener() {

                @Override
                public void onSoundRecordFinish(String path) {
                    soundPath = path;
                    Message msg = new Message();
                    msg.what = SOUND_CAPTURE1;
                    msg.obj = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSoundRecordGiveup() {

                }
            });
            soundRecordDialog.setSoundSavaPath(AppConfig.DEFAULT_SAVA_SOUND_PATH);
        }
        soundRecordDialog.show();
    }

    private void goToSelectPicture(int selpos) {
        switch (selpos) {
            case 0:
                // Below API 19, GET_CONTENT is used. From 19 on, ACTION_PICK on external images is
                // used. Both report under request code 0.
                if (Build.VERSION.SDK_INT < 19) {
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_GET_CONTENT);
                    intent1.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent1, "选择图片"),
                            0);
                } else {
                    Intent intent2 = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent2.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent2, "选择图片"),
                            0);
                }

                break;
            case 1:
                String savePath = "";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/LZYH/Camera/";
                    File savedir = new File(savePath);
                    if (!savedir.exists())
                        savedir.mkdirs();
                }

                // savePath stays empty when external storage is not mounted, so the capture is
                // aborted.
                if (StringUtils.isEmpty(savePath)) {
                    showShortToast("无法保存照片，请检查SD卡是否挂载");
                    return;
                }

                // A timestamp with second resolution names the file, so two captures within the
                // same second would target the same path.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date());
                String fileName = "osc_" + timeStamp + ".jpg";// 照片命名
                File out = new File(savePath, fileName);
                Uri uri = Uri.fromFile(out);
                // The path is stored before launching the camera, because the capture result
                // returns no path. onActivityResult for request code 1 reads theLarge instead.
                PostAskActivity.this.theLarge = savePath + fileName;

                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent,
                        1);

                break;
        }
    }
    public void add_first_inner() {
        // This creates the first horizontal row only when the container is empty; later rows come
        // from add_image_item.
        if (mLvSelectImage.getChildCount() == 0) {
            LinearLayout InnerLayoutFirst = new LinearLayout(this);
            InnerLayoutFirst.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            InnerLayoutFirst.setOrientation(LinearLayout.HORIZONTAL);
            mLvSelectImage.addView(InnerLayoutFirst, 0);
        }
    }

    public void add_image_item(Bitmap thumBitmap, String imgPath) {

        final View imgItemView = LayoutInflater.from(this).inflate(R.layout.item_image2, null);
        ImageView imgView = (ImageView) imgItemView.findViewById(R.id.id_item_image);
        ImageButton imgButton = (ImageButton) imgItemView.findViewById(R.id.id_item_delete);

        imgView.setImageBitmap(thumBitmap);

        imgItemView.measure(0, 0);

        imgItemView.setTag(imgPath);

        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup p = ((ViewGroup) imgItemView.getParent());
                p.removeView(imgItemView);
                // The tag holds the same thumbnail path that was added to mImages, so removing by
                // tag drops the path of this item from the upload list. With duplicate paths, only
                // the first match is removed.
                mImages.remove(imgItemView.getTag());
            }
        });

        int top_child_count = mLvSelectImage.getChildCount();
        // The last child of mLvSelectImage is always the row being filled; add_first_inner must
        // run first so that at least one row exists, otherwise getChildAt(-1) yields null.
        LinearLayout inner = (LinearLayout) mLvSelectImage.getChildAt(top_child_count - 1);
        inner.measure(0, 0);
        // A row accepts items while it holds at most four, so the fifth item still goes into it
        // and a new row starts at the sixth. For example, with counts 0..4 the item is added to
        // the row, and at 5 a new row is created.
        if (inner.getChildCount() > 4) {
            LinearLayout innerLayoutNew = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            innerLayoutNew.setLayoutParams(params);
            innerLayoutNew.setOrientation(LinearLayout.HORIZONTAL);
            innerLayoutNew.addView(imgItemView);
            mLvSelectImage.addView(innerLayoutNew, top_child_count);
        } else {
            inner.addView(imgItemView);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //防止没有返回结果
        if (resultCode != RESULT_OK)
            return;
        // Decoding and compressing images runs off the UI thread. All view changes are therefore
        // posted through handler instead of touching views here.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int index = 0;
                String selectedImagePath;
                if (requestCode == 0) {

                    if (data == null)
                        return;
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null)
                        selectedImagePath = ImageUtils.getImagePath(selectedImageUri, PostAskActivity.this);
                    else
                        selectedImagePath = null;
                    // If the URI resolves to a file path, that path becomes theLarge. If it does
                    // not, the pick is dropped, so an earlier pick's theLarge is not attached again.
                    if (selectedImagePath != null)
                        PostAskActivity.this.theLarge = selectedImagePath;
                    else
                        bitmap = ImageUtils.loadPicasaImageFromGalley(
                                selectedImageUri, PostAskActivity.this);
                    if (selectedImagePath == null)
                        return;

                    // When the API level allows it, the MediaStore micro thumbnail is preferred.
                    // The 100x100 decode below is used only when no bitmap was produced.
                    if (App.isMethodsCompat(Build.VERSION_CODES.ECLAIR_MR1)) {
                        String imaName = FileUtils.getFileName(PostAskActivity.this.theLarge);
                        if (imaName != null)
                            bitmap = ImageUtils.loadImgThumbnail(PostAskActivity.this,
                                    imaName, MediaStore.Images.Thumbnails.MICRO_KIND);
                    }
                    if (bitmap == null && !StringUtils.isEmpty(PostAskActivity.this.theLarge))
                        bitmap = ImageUtils.loadImgThumbnail(PostAskActivity.this.theLarge, 100, 100);
                    PostAskActivity.this.theLarge = PostAskActivity.this.theLarge.replaceAll("file://", "");
                } else if (requestCode == 1) {

                    // index is always 0 here, so this check always passes. The camera result
                    // relies on theLarge having been set before the capture intent was launched.
                    if (index == 0)
                        if (!StringUtils.isEmpty(PostAskActivity.this.theLarge))
                            bitmap = ImageUtils.loadImgThumbnail(PostAskActivity.this.theLarge, 100, 100);
                } else if (requestCode == SOUND_CAPTURE0) {
                    Uri soundUri = data.getData();
                    File sound = getFileByUri(soundUri);
                    if (sound == null)
                        return;
                    soundPath = sound.getPath();
                    AppDebug.instance.Log_d("soundPath", soundPath);
                } else if (requestCode == SOUND_CAPTURE1) {
                    Uri soundUri = data.getData();
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(soundUri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        @SuppressWarnings("unused")
                        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                        soundPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        AppDebug.instance.Log_d("soundPath", soundPath);
                        cursor.close();
                    }
                }

                // Both sound request codes report through msg.what SOUND_CAPTURE1, which the
                // handler treats as "a sound is attached" and uses to switch the icon.
                if (requestCode == SOUND_CAPTURE0
                        || requestCode == SOUND_CAPTURE1) {
                    Message msg = new Message();
                    // What is sent here is the same as in onSoundRecordFinish, so every way of
                    // adding a sound updates the icon the same way.
                    msg.what = SOUND_CAPTURE1;
                    msg.obj = 1;
                    handler.sendMessage(msg);
                }

                // 异常无bitmap
                if (requestCode == 0
                        || requestCode == 1) {
                    if (bitmap != null) {
                        String savePath = Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/LZYH/Camera/";
                        File savedir = new File(savePath);
                        if (!savedir.exists())
                            savedir.mkdirs();

                        String largeFileName = FileUtils
                                .getFileName(PostAskActivity.this.theLarge);
                        String largeFilePath = savePath
                                + largeFileName;

                        // 判断是否已存在缩略图
                        if (largeFileName.startsWith("thumb_")
                                && new File(largeFilePath).exists()) {
                            PostAskActivity.this.theThumbnail = largeFilePath;
                        } else {
                            // 生成上传的800宽度图片
                            String thumbFileName = "thumb_"
                                    + Integer.toHexString(PostAskActivity.this.theLarge.hashCode()) + "_"
                                    + new File(PostAskActivity.this.theLarge).lastModified() + "_" + largeFileName;
                            PostAskActivity.this.theThumbnail = savePath
                                    + thumbFileName;
                            // An existing thumbnail with the same name is kept as is. Otherwise
                            // the image is compressed with width 800 and quality 80. On
                            // IOException the path is still added to mImages even if the file was
                            // not written.
                            if (!new File(PostAskActivity.this.theThumbnail).exists()) {
                                try {
                                    // 压缩上传的图片
                                    ImageUtils.createImageThumbnail(
                                            PostAskActivity.this, PostAskActivity.this.theLarge,
                                            PostAskActivity.this.theThumbnail, 800, 80);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // mImages is changed on this worker thread while the UI thread reads and
                        // clears it elsewhere.
                        mImages.add(PostAskActivity.this.theThumbnail);
                        Message msg = new Message();
                        msg.what = 1;
                        // The handler needs both the thumbnail path, which is used as the tag and
                        // as the removal key, and the preview bitmap.
                        msg.obj = new MsgObj(PostAskActivity.this.theThumbnail, bitmap);
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    public File getFileByUri(Uri uri) {
        String path = null;
        // For file URIs, MediaStore is queried by the _data column so that the last matching row's
        // stored path wins. If nothing matches, the decoded URI path is used as the result.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Images.ImageColumns._ID, Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex(Images.ImageColumns._ID);
                    // set _id value
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(Images.ImageColumns.DATA);
                    // set _data value
                    path = cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For content URIs, the _data column gives the file path. If the cursor is empty, there
            // is no file.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null,
                    null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return path != null ? new File(path) : null;
        } else {
            AppDebug.instance.Log_i(TAG, "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    private TextWatcher mTitleWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private class MsgObj {
        private String imgPath;
        private Bitmap thumBitmap;

        public MsgObj(String imgPath, Bitmap thumBitmap) {
            this.imgPath = imgPath;
            this.thumBitmap = thumBitmap;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a new image and is handled on the UI thread. Any what SOUND_CAPTURE1
            // with a non-null obj marks a sound as attached.
            if (msg.what == 1 && msg.obj != null) {
                mLvSelectImage.setVisibility(View.VISIBLE);
                add_first_inner();
                add_image_item(((MsgObj) msg.obj).thumBitmap, ((MsgObj) msg.obj).imgPath);
            } else if (msg.what == SOUND_CAPTURE1 && msg.obj != null) {
                mUploadSound.setImageResource(R.drawable.music_icon);
            }
        }
    };

}
