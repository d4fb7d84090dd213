/*
 * Shows an image overlaid with rectangular tap areas. initMapArea turns percentage-based
 * FocusModle boxes into closed paths stored by id. A touch down picks an area whose bounds contain
 * the finger, and onDraw fills it with translucent grey. A touch up sends that area's id and url
 * to the handler given to setHandler, then clears the highlight. mFocus holds only keys of
 * mMapArea, because it is filled from mMapArea's own keys and both are cleared together.
 */
package com.ixlatia.lznews.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.bean.AreaPoint;
import com.ixlatia.lznews.bean.FocusModle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地图区域
 * 
 * 
 */
public class MapAreaView extends ImageView {
    
    /**
     * Receives one message (what 0, obj being the id/url pair) per focused area on touch up; while
     * it is null, a touch up neither sends anything nor clears the highlight.
     */
    private Handler mHandler;
    
    /**
     * Area id mapped to its path and keys; rebuilt completely by each initMapArea call.
     */
    private Map<String, MapArea> mMapArea;

    /**
     * Keys hit by the last touch down; holds at most one key, because checkAreas stops at the
     * first hit.
     */
    private Set<String> mFocus;
    
    protected Paint paint = new Paint();
    
    protected RectF mPathRectF = new RectF();
    
    /**
     * When true, onDraw skips the highlight; set on up and cancel, reset on down.
     */
    private boolean isClear;

    private Context mContext;
    
    public MapAreaView(Context context) {
        super(context);
        this.mContext = context;
        isClear = false;
        initDatas();
    }
    
    public MapAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isClear = false;
        this.mContext = context;
        initDatas();
    }
    
    private void initDatas() {
        mMapArea = new HashMap<String, MapArea>();
        mFocus = new HashSet<String>();
        paint.setStyle(Paint.Style.FILL);
        // Alpha 170 out of 255 leaves the grey fill partly transparent, so the image stays visible
        // under the highlight.
        paint.setARGB(170, 0xdd, 0xdd, 0xdd);
        
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isClear) {
            for (String key : mFocus) {
                // Every key in mFocus was taken from mMapArea's keys, and initMapArea clears both
                // together, so this lookup finds an area.
                Path path = mMapArea.get(key).getPath();

                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        AppDebug.instance.Log_i("onTouchEvent",action+"");
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isClear = false;
                checkAreas(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Without a handler the highlight remains after release, since isClear is only set
                // inside this check.
                if (mHandler != null) {
                    if (!mFocus.isEmpty()) {
                        for (String key : mFocus) {
                            MapArea mapArea = mMapArea.get(key);
                            // Message what 0 carries the area's two-element array: id first, then
                            // url.
                            mHandler.obtainMessage(0, mapArea.getPtKeys()).sendToTarget();
                        }
                    }
                    isClear = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isClear = true;
                invalidate();
                break;
            default: break;
        }
        
        // Returning true claims the whole gesture, so the later up and cancel events are delivered
        // here.
        return true;
    }
    
    private void checkAreas(MotionEvent event) {
        mFocus.clear();
        for (String key : mMapArea.keySet()) {
            // The shared rectangle is reset for each area because computeBounds writes into it.
            mPathRectF.setEmpty();
            MapArea mapArea = mMapArea.get(key);
            Path path = mapArea.getPath();
            // Hit testing uses the path's bounding box, which for these rectangular paths covers
            // exactly the area.
            path.computeBounds(mPathRectF, true);
            if (mPathRectF.contains(event.getX(), event.getY())) {
                // 只记录第一个被点击到的区域
                mFocus.add(key);
                // Stops at the first hit; when areas overlap, the winner depends on HashMap
                // iteration order, not on the order of the source list.
                break;
            }
        }
        
    }
    
    /**
     * Expects percent values: poinX/poinY give the top-left corner and getWidth/getHeight the
     * right and bottom edges, each as a percent of winWidth/winHeight. Example: winWidth 720,
     * poinX 10 and width 50 give pointX 72, a right edge of 360 and a width of 288.
     */
    public void initMapArea(List<FocusModle> sources,int winWidth,int winHeight) {
        mMapArea.clear();
        // Clearing focus along with the map keeps onDraw from looking up an id that was just
        // removed.
        mFocus.clear();
        for (int i = 0; i < sources.size(); i++) {
            FocusModle mapArea = sources.get(i);
            // 图片左上角点的坐标
            int pointX = Math.round(mapArea.getPoinX() * winWidth / 100.0f);
            int pointY = Math.round(mapArea.getPoinY() * winHeight / 100.0f);
            // 图片宽或高
            int width = Math.round(mapArea.getWidth() * winWidth / 100.0f) - pointX;
            int height = Math.round(mapArea.getHeight() * winHeight / 100.0f) - pointY;
            
            List<AreaPoint> posPts = new ArrayList<AreaPoint>();
            AreaPoint leftTopPt = new AreaPoint();
            leftTopPt.setX(pointX);
            leftTopPt.setY(pointY);
            posPts.add(leftTopPt);
            
            AreaPoint topRightPt = new AreaPoint();
            topRightPt.setX(pointX + width);
            topRightPt.setY(pointY);
            posPts.add(topRightPt);
            
            AreaPoint rightBottomPt = new AreaPoint();
            rightBottomPt.setX(pointX + width);
            rightBottomPt.setY(pointY + height);
            posPts.add(rightBottomPt);
            
            AreaPoint bottomLeftPt = new AreaPoint();
            bottomLeftPt.setX(pointX);
            bottomLeftPt.setY(pointY + height);
            posPts.add(bottomLeftPt);
            // Flattened as x0,y0,x1,y1,... in the order top-left, top-right, bottom-right,
            // bottom-left, which MapArea reads back in pairs.
            int[] path = new int[posPts.size() * 2];
            int index = 0;
            for (int j = 0; j < posPts.size(); j++) {
                AreaPoint pt = posPts.get(j);
                float x = pt.getX();
                path[index++] = Math.round(x);
                path[index++] = Math.round(pt.getY());
            }
            // These two strings become the message payload sent on touch up.
            String[] ptKeys = new String[2];
            ptKeys[0] = mapArea.getId();
            ptKeys[1] = mapArea.getUrl();
            
            MapArea bodyArea = new MapArea(ptKeys, path);
            // A repeated id overwrites the earlier area.
            mMapArea.put(mapArea.getId(), bodyArea);
        }
    }
    
    /**
     * 设置Handler
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
    
    class MapArea {
        
        private String[] mPtKeys;
        
        private Path mPath;
        
        /**
         * Each pass consumes one x,y pair, since i advances once inside the call (++i) and once
         * after it; the first pair starts the path, later pairs add edges, and close joins the
         * last corner back to the first.
         */
        public MapArea(String[] ptKeys, int[] path) {
            this.mPtKeys = ptKeys;
            this.mPath = new Path();
            
            int len = path.length;
            for (int i = 0; i < len;) {
                if (i == 0) {
                    mPath.moveTo(toDip(mContext,path[i]), toDip(mContext,path[++i]));
                } else {
                    mPath.lineTo(toDip(mContext,path[i]), toDip(mContext,path[++i]));
                }
                i++;
            }
            mPath.close();
        }
        
        public String[] getPtKeys() {
            return mPtKeys;
        }
        
        public void setPtKeys(String[] ptKeys) {
            this.mPtKeys = ptKeys;
        }
        
        public Path getPath() {
            return mPath;
        }
        
    }
    
    /**
     * Treats value as dp and returns pixels, rounded by adding 0.5 and truncating; at density 2.0,
     * 72 becomes 144.
     */
    private float toDip(Context context, final float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }
    
}
