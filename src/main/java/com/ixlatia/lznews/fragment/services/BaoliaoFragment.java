package com.ixlatia.lznews.fragment.services;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppConfig;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.fragment.BaseFragment;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.ImageUtils;
import com.ixlatia.lznews.utils.SimpleTextWatcher;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.ixlatia.lznews.view.dialog.SoundRecordDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EFragment(R.layout.layout_baoliao)
public class BaoliaoFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = BaoliaoFragment.class.getSimpleName();
    /* 图片 */
    private String theLarge;
    /* 缩略图 */
    private String theThumbnail;
    private File imgFile;
    private String videoPath;
    private String soundPath;
    private List<View> imgItemsViews;
    private List<String> mImages;

    private static final int VIDEO_CAPTURE0 = 3;
    private static final int VIDEO_CAPTURE1 = 4;
    private static final int SOUND_CAPTURE0 = 5;

    private static final int SOUND_CAPTURE1 = 6;
    protected SoundRecordDialog soundRecordDialog = null;
    @ViewById(R.id.et_title)
    protected EditText mEtTitle;
    @ViewById(R.id.iv_clear_title)
    protected View mIvClearTitle;

    @ViewById(R.id.et_name)
    protected EditText mEtName;
    @ViewById(R.id.iv_clear_name)
    protected View mIvClearName;

    @ViewById(R.id.et_mobile)
    protected EditText mEtMobile;
    @ViewById(R.id.iv_clear_mobile)
    protected View mIvClearMobile;

    @ViewById(R.id.et_content)
    protected EditText mEtContent;

    @ViewById(R.id.uploaded_img_layout)
    protected LinearLayout mLvSelectImage;

    @ViewById(R.id.upload_img)
    protected ImageView mIvUploadimg;

    @ViewById(R.id.upload_video)
    protected ImageView mUploadVideo;

    @ViewById(R.id.upload_sound)
    protected ImageView mUploadSound;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null){
                mLvSelectImage.setVisibility(View.VISIBLE);
                add_first_inner();
                add_image_item(((MsgObj)msg.obj).thumBitmap, ((MsgObj)msg.obj).imgPath);
            }else if (msg.what == 2 && msg.obj != null){
                mUploadVideo.setImageBitmap((Bitmap) msg.obj);
            }else if (msg.what == 3 && msg.obj != null){
                mUploadSound.setImageResource(R.drawable.music_icon);
            }
        }
    };

    @AfterInject
    public void init() {
        imgItemsViews = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    @AfterViews
    public void initView() {
        mEtName.addTextChangedListener(mNameWatcher);
        mEtMobile.addTextChangedListener(mMobileWatcher);
        mEtTitle.addTextChangedListener(mTitleWatcher);
        mUploadVideo.setOnClickListener(this);
        mUploadSound.setOnClickListener(this);
    }

    @Click(R.id.upload_img)
    public void uploadImg() {
        final CommonDialog dialog = DialogHelper
                .getPinterestDialogCancelable(getActivity());
        dialog.setTitle(R.string.upload_pic);
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_upload_type),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int i, long l) {
                        dialog.dismiss();
                        goToSelectPicture(i);
                    }
                });
        dialog.show();
    }

    @Click(R.id.submit)
    public void submit(View v) {
        if (prepareForSubmit()) {
            getMyActivity().showWaitDialog(R.string.progress_submit);
            onSubmit(mEtName.getText().toString(),mEtMobile.getText().toString(),mEtTitle.getText().toString(),mEtContent.getText().toString());
        }
    }
    @Background
    void onSubmit(String name,String mobile, String title,String content) {
        try {
            NameValuePair  param1 = new BasicNameValuePair("title", title);
            NameValuePair  param2 = new BasicNameValuePair("content", content);
            NameValuePair  param3 = new BasicNameValuePair("token", App.instance().getToken());
            String imageString = "";
            for(int i=0;i<mImages.size() ; i++) {
                if (i>0){
                    imageString = imageString+"[==item==]";
                }
                Bitmap imgBitmap = ImageUtils.getBitmapByPath(mImages.get(i));
                ByteArrayOutputStream myStream = new ByteArrayOutputStream();
                imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, myStream);
                byte[] myCopybyte = myStream.toByteArray();
                int myLength = myCopybyte.length;
                String myCPdata = Base64.encodeToString(myCopybyte, 0, myLength, Base64.DEFAULT);
                imageString = imageString+myCPdata;
            }
            NameValuePair param4 = new BasicNameValuePair("images", imageString);

            Map<String, File> files = null;
            if (videoPath!=null) {
                files = new HashMap<String, File>();
                File file1 = new File(videoPath);
                files.put("Files",file1);
            }
            if (soundPath!=null) {
                files = new HashMap<String, File>();
                File file1 = new File(soundPath);
                files.put("Files",file1);
            }
            String result = HttpUtil.uploadByHttpClient(getMyActivity(),"http://api.newsdesk.example/api/mobileappapi.ashx?api=uploadbaoliao", files, param1, param2, param3, param4);
            // an empty result is reported as a failed submit
            onSubmitResult(result);
        } catch (Exception e) {
            onSubmitErr();
            e.printStackTrace();
        }
    }
    @UiThread
    void onSubmitErr() {
        getMyActivity().hideWaitDialog();
        getMyActivity().showShortToast("发生异常");
    }

    @UiThread
    void onSubmitResult(String result) {
        getMyActivity().hideWaitDialog();
        if (!StringUtils.isEmpty(result)) {
            Result res = ResultJson.instance(getMyActivity()).readJsonCodeResultModles(result);
            if (res.OK()) {
                getMyActivity().showShortToast(res.getErrorMessage());
                mEtName.setText("");
                mEtTitle.setText("");
                mEtMobile.setText("");
                mEtContent.setText("");
                mImages.clear();
                imgItemsViews.clear();
                mLvSelectImage.removeAllViews();
                mLvSelectImage.setVisibility(View.GONE);
            } else {
                getMyActivity().showShortToast(res.getErrorMessage());
            }
        } else {
            getMyActivity().showShortToast(getString(R.string.msg_submit_fail));
        }
    }

    private boolean prepareForSubmit() {
        if (!TDevice.hasInternet()) {
            getMyActivity().showShortToast(getString(R.string.tip_no_internet));
            return false;
        }
        String uTitle = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(uTitle)) {
            getMyActivity().showShortToast(getString(R.string.tip_please_input_title));
            mEtTitle.requestFocus();
            return false;
        }
        String uContent = mEtContent.getText().toString();
        if (TextUtils.isEmpty(uContent)) {
            getMyActivity().showShortToast(getString(R.string.tip_please_input_content));
            mEtContent.requestFocus();
            return false;
        }
        return true;
    }

    @Click(R.id.iv_clear_name)
    void click_clear_name() {
        mEtName.getText().clear();
        mEtName.requestFocus();
    }
    @Click(R.id.iv_clear_mobile)
    void click_clear_mobile() {
        mEtMobile.getText().clear();
        mEtMobile.requestFocus();
    }
    @Click(R.id.iv_clear_title)
    void click_clear_title() {
        mEtTitle.getText().clear();
        mEtTitle.requestFocus();
    }

    private TextWatcher mNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearName.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };
    private TextWatcher mMobileWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearMobile.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };
    private TextWatcher mTitleWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };
    private void goToSelectPicture(int type) {
        switch (type) {
            case 1: {
                String savePath = "";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/LZYH/Camera/";
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                }
                // 没有挂载SD卡，无法保存文件
                if (StringUtils.isEmpty(savePath)) {
                    getMyActivity().showShortToast("无法保存照片，请检查SD卡是否挂载");
                    return;
                }

                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date());
                // 照片命名
                String fileName = "osc_" + timeStamp + ".jpg";
                File out = new File(savePath, fileName);
                Uri uri = Uri.fromFile(out);
                theLarge = savePath + fileName;// 该照片的绝对路径
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
                break;
            }
            case 0: {
                Intent intent = null;
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                }
                startActivityForResult(Intent.createChooser(intent, "选择图片"),
                        0);
                break;
            }
            default:
                break;

        }
    }
    public void add_first_inner(){
        if(mLvSelectImage.getChildCount() == 0){
            LinearLayout innerLayoutFirst = new LinearLayout(getMyActivity());
            innerLayoutFirst.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            innerLayoutFirst.setOrientation(LinearLayout.HORIZONTAL);
            mLvSelectImage.addView(innerLayoutFirst, 0);
        }
    }
    public void add_image_item(Bitmap thumbBitmap, String imgPath) {
        final View imgItemView = LayoutInflater.from(getMyActivity()).inflate(R.layout.item_image2, null);
        ImageView imgView = (ImageView) imgItemView.findViewById(R.id.id_item_image);
        ImageButton imgButton = (ImageButton) imgItemView.findViewById(R.id.id_item_delete);

        imgView.setImageBitmap(thumbBitmap);
        imgItemView.measure(0, 0);
        imgItemView.setTag(imgPath);
        imgItemsViews.add(imgItemView);
        imgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ViewGroup) imgItemView.getParent()).removeView(imgItemView);
                mImages.remove(imgItemView.getTag());
            }
        });

        int topChildCount = mLvSelectImage.getChildCount();
        LinearLayout innerLayoutCur = (LinearLayout) mLvSelectImage.getChildAt(topChildCount - 1);
        innerLayoutCur.measure(0, 0);

        if (innerLayoutCur.getChildCount() > 4) {
            LinearLayout innerLayoutNew = new LinearLayout(getMyActivity());
            LinearLayout.LayoutParams layoutParamsFill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            innerLayoutNew.setLayoutParams(layoutParamsFill);
            innerLayoutNew.setOrientation(LinearLayout.HORIZONTAL);

            innerLayoutNew.addView(imgItemView);
            mLvSelectImage.addView(innerLayoutNew, topChildCount);
        } else {
            innerLayoutCur.addView(imgItemView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            new Thread() {

                private String selectedImagePath;

                @Override
                public void run() {
                    Bitmap bitmap = null;
                    if (requestCode == 0) { //upload_img
                        if (data == null) {
                            return;
                        }
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            // 获取图片路径
                            selectedImagePath = ImageUtils.getImagePath(
                                    selectedImageUri, getActivity());
                        }
                        if (selectedImagePath != null) {
                            theLarge = selectedImagePath;
                        } else {
                            // 如果图片路径为空，说明该图片可能是在相册中不存在，而是在其他地方，如网络硬盘等等，那么可以通过这个Uri获取该图片的bitmap
                            bitmap = ImageUtils.loadPicasaImageFromGalley(
                                    selectedImageUri, getActivity());
                        }
                        if (selectedImagePath == null) {
                            return;
                        }
                        // 获取缩略图
                        if (App.isMethodsCompat(android.os.Build.VERSION_CODES.ECLAIR_MR1)) {
                            String imaName = FileUtils
                                    .getFileName(theLarge);
                            if (imaName != null) {
                                bitmap = ImageUtils.loadImgThumbnail(getActivity(),
                                        imaName, MediaStore.Images.Thumbnails.MICRO_KIND);
                            }
                        }
                        if (bitmap == null && !StringUtils.isEmpty(theLarge)) {
                            bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
                        }
                        theLarge = theLarge.replaceAll("file://", "");
                    } else if (requestCode == 1) { //upload_img
                        // 显示图片
                        if (!StringUtils.isEmpty(theLarge)) {
                            bitmap = ImageUtils.loadImgThumbnail(theLarge,
                                    100, 100);
                        }
                    }else if (requestCode == 3){  //video
                        Uri uri = data.getData();
                        {
                            File file = getFileByUri(uri);
                            if (file == null) {
                                return;
                            }
                             /*get thumbnail for video*/
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(file.getAbsolutePath());
                            bitmap = mmr.getFrameAtTime();
                            videoPath = file.getPath();
                        }
                    }else if (requestCode == 4){  // video
                        Uri uri = data.getData();
                        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()){
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), id, 3, null);
                            cursor.close();
                        }
                    }else if (requestCode == 5){  //sound
                        Uri uri = data.getData();
                        {
                            File file = getFileByUri(uri);
                            if (file == null) {
                                return;
                            }
                            soundPath = file.getPath();
                        }
                    }else if (requestCode == 6){  // sound
                        Uri uri = data.getData();
                        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()){
                            cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            soundPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            cursor.close();
                        }
                    }
                    if (requestCode == 5 || requestCode == 6){
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = 1;
                        handler.sendMessage(msg);
                    }
                    if (requestCode == 3 || requestCode == 4){
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                    //通过该标记来区分进行的是相册还是拍照
                    if (requestCode == 0 || requestCode == 1) { //upload_img
                        if (bitmap != null) {
                            String savePath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/LZYH/Camera/";
                            File savedir = new File(savePath);
                            if (!savedir.exists()) {
                                savedir.mkdirs();
                            }

                            String largeFileName = FileUtils
                                    .getFileName(theLarge);
                            String largeFilePath = savePath + largeFileName;
                            // 判断是否已存在缩略图
                            if (largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()) {
                                theThumbnail = largeFilePath;
                                imgFile = new File(theThumbnail);
                            } else {
                                String thumbFileName = "thumb_"
                                        + Integer.toHexString(theLarge.hashCode()) + "_"
                                        + new File(theLarge).lastModified() + "_" + largeFileName;
                                theThumbnail = savePath + thumbFileName;
                                if (new File(theThumbnail).exists()) {
                                    imgFile = new File(theThumbnail);
                                } else {
                                    // 生成上传的缩略图
                                    try {
                                        ImageUtils.createImageThumbnail(getActivity(),
                                                theLarge, theThumbnail,
                                                800,
                                                80);
                                        imgFile = new File(theThumbnail);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            mImages.add(theThumbnail);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = new MsgObj(theThumbnail, bitmap);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }.start();
        }
    }
    public File getFileByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getActivity().getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    int dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + index);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            return path != null ? new File(path) : null;
        } else {
            AppDebug.instance.Log_i(TAG, "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    private class MsgObj{
        private String imgPath;
        private Bitmap thumBitmap;
        public MsgObj(String imgPath, Bitmap thumBitmap){
            this.imgPath = imgPath;
            this.thumBitmap = thumBitmap;
        }
    }
    private void soundRecord(){
        if (soundRecordDialog == null) {
            soundRecordDialog = new SoundRecordDialog(getActivity());
            soundRecordDialog.setOnSoundRecordListener(new SoundRecordDialog.OnSoundRecordListener() {
                @Override
                public void onSoundRecordFinish(String path){
                    soundPath = path;
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSoundRecordGiveup() {
                }
            });
            soundRecordDialog.setSoundSavaPath(
                    AppConfig.DEFAULT_SAVA_SOUND_PATH);
        }
        soundRecordDialog.show();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_video) {
            if (soundPath != null){
                getMyActivity().showShortToast("您已选择了音频文件，视频和音频只能上传一个！");
                return;
            }
            if (videoPath == null) {
                final CommonDialog dialog = DialogHelper
                        .getPinterestDialogCancelable(getActivity());
                dialog.setTitle(R.string.upload_video);
                dialog.setNegativeButton(R.string.cancle, null);
                dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_upload_type_video),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view,
                                                    int i, long l) {
                                dialog.dismiss();
                                if (i == 0){
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("video/*");
                                    startActivityForResult(intent, VIDEO_CAPTURE0);
                                }else {
                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 6);
                                    startActivityForResult(intent, VIDEO_CAPTURE1);
                                }
                            }
                        });
                dialog.show();
            }else{
                final CommonDialog dialog = DialogHelper
                        .getPinterestDialogCancelable(getActivity());
                dialog.setMessage(getString(R.string.confirm_delete));
                dialog.setNegativeButton(R.string.cancle, null);
                dialog.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                                videoPath = null;
                                mUploadVideo.setImageResource(R.drawable.upload_img);
                            }
                        });
                dialog.show();
            }
        }else if(v.getId() == R.id.upload_sound){
            if (videoPath != null){
                getMyActivity().showShortToast("您已选择了视频文件，视频和音频只能上传一个！");
                return;
            }
            if (soundPath == null) {
                final CommonDialog dialog = DialogHelper
                        .getPinterestDialogCancelable(getActivity());
                dialog.setTitle(R.string.upload_sound);
                dialog.setNegativeButton(R.string.cancle, null);
                dialog.setItemsWithoutChk(getResources().getStringArray(R.array.choose_upload_type_sound),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view,
                                                    int i, long l) {
                                dialog.dismiss();
                                if (i == 0){
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("audio/*");
                                    startActivityForResult(intent, SOUND_CAPTURE0);
                                }else {
                                   soundRecord();
                                }
                            }
                        });
                dialog.show();
            }else{
                final CommonDialog dialog = DialogHelper
                        .getPinterestDialogCancelable(getActivity());
                dialog.setMessage(getString(R.string.confirm_delete));
                dialog.setNegativeButton(R.string.cancle, null);
                dialog.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                                soundPath = null;
                                mUploadSound.setImageResource(R.drawable.upload_img);
                            }
                        });
                dialog.show();
            }
        }
    }
}
