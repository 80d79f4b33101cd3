/*
 * Shows an image loaded through Universal Image Loader and, when canMove is set, lets the user
 * pinch-zoom, drag and double-tap it. It does this by moving the view's own frame with setFrame,
 * not by changing an image matrix. onLayout records the laid-out bounds in beginRect and derives
 * the smallest pinch frame, minRect, from minLevel. Every scale value is a frame width divided by
 * the beginRect width, so touch handling relies on a layout pass having run first. onTouchEvent
 * sends two-pointer events to pinch scaling, single-pointer moves to dragging clamped against
 * beginRect, and downs to double-tap detection, while the setImage overloads build display options
 * for each call.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * ImageLoder 图片加载的imageView 构造时会调用initConfig方法初始化
 *
 * 触摸类: 所有条件满足的情况下 触摸事件默认可以实现放大缩小拖动
 * 两根手指放大缩小
 * 一根手指移动，以及双击图片放大或缩小至成双击前图片的 全屏模式
 * <p/>
 * ！！！！注意：本类的触摸重写机制实现了本图片的放大移动操作 ：对于强依赖与ImageLoder的地方可以直接使用setImage来设置图片
 * 即设置图片-》可以移动
 *
 */

public class MyImageLoderView extends ImageView {
    // ImageLoder的图片操作库 初始化需要的参数 操作类建议使用全局单利
    private ImageLoaderConfiguration config = null;

    /**
     * Context kept from the constructor so initConfig can build the loader configuration.
     */
    private Context mContext = null;


    /**
     * Default options built in initConfig, then replaced by the options built in each setImage
     * call.
     */
    private DisplayImageOptions imageBuilder = null;
    // 触摸移动开始前的图片控件的大小
    private Rect beginRect = new Rect();
    // 最小的缩放大小
    private Rect minRect = new Rect();
    // 当前移动时的大小
    private Rect moveRect = new Rect();
    // 放大情况下 判断的基数
    private Rect baseCompareRect = new Rect();
    // 该图是否支持移动
    private boolean canMove = false;
    // 图片双击时间记录
    private long lastClickTime = 0;
    // 判断双击之间最长延迟
    private float delayTime = 300;
    // 双击缩放最高倍数
    private float doubleClickScaleLevel = 3;

    // 记录移动
    private int lastX = -1;
    /**
     * Raw screen position of the previous single-finger move; -1 in both means there is no
     * previous point, so the next move is treated as a zero offset.
     */
    private int lastY = -1;
    /**
     * Raw screen position of the previous ACTION_DOWN, compared with the next down to decide
     * whether it is a double tap.
     */
    private int lastX_double = -1;
    private int lastY_double = -1;
    /**
     * Finger distance when the pinch began; -1 until the first two-pointer event, and reset to -1
     * only by a single-pointer ACTION_UP.
     */
    private int last_distance = -1;
    /**
     * Edge growth applied by the last pinch step, so an event giving the same growth does not
     * reset the frame again.
     */
    private int last_move_distance = 0;

    // 双指滑动敏感等级 1.对于实时移动速度来说中低点(1-2)的
    private float moveLevel = 3;

    // 缩放最小等级
    private float minLevel = 0.7f;
    // 缩放最大等级
    private float maxLevel = 5;
    /**
     * Source picture size supplied by the caller; while either is zero getBaseCompareRect returns
     * an all-zero rect.
     */
    private int picWidth = 0;
    private int picHeight = 0;

    /**
     * Each constructor stores the context before initConfig, because the configuration builder
     * needs it.
     */
    public MyImageLoderView(Context context) {
        super(context);
        mContext = context;
        initConfig();

    }

    public MyImageLoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initConfig();
    }

    public MyImageLoderView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initConfig();
    }

    /**
     * Default options must be built before the configuration, which takes them as its defaults;
     * the configuration uses LIFO task order, lowered thread priority and one cached size per
     * image in memory, then initializes the ImageLoader singleton.
     */
    public void initConfig() {
        // 2. 设置imageBuilder
        imageBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//避免OOM
                .build();

        // 1. 设置全局配置文件
        config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(imageBuilder)
                .build();
        //初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // beginRect is the frame in parent coordinates that scale 1 refers to. minRect insets it
        // by (1 - minLevel) / 2 of the size on each side: a width of 1000 from left 0 with
        // minLevel 0.7 gives an inset of 150, so minRect spans 150 to 850.
        super.onLayout(changed, left, top, right, bottom);
        //正常布局设置
        beginRect.left = left;
        beginRect.top = top;
        beginRect.right = right;
        beginRect.bottom = bottom;
        //最小缩放区域
        minRect.left = left
                + (int) ((1F - minLevel) / 2F * (beginRect.right - beginRect.left));
        minRect.top = top
                + (int) ((1F - minLevel) / 2F * (beginRect.bottom - beginRect.top));
        minRect.right = right
                - (int) ((1F - minLevel) / 2F * (beginRect.right - beginRect.left));
        minRect.bottom = bottom
                - (int) ((1F - minLevel) / 2F * (beginRect.bottom - beginRect.top));
        //载入图片时需要的区域
        baseCompareRect = getBaseCompareRect();

    }

    /**
     * Fits the picture into the measured size while keeping its aspect ratio, filling the axis
     * with the smaller ratio. For example, a frame of 1000x2000 with a 500x500 picture gives
     * ratios 2 and 4, so the width branch runs with scale 2, left 0 and right 1000.
     */
    private Rect getBaseCompareRect() {
        Rect mixMaxRect = new Rect();
        //判断对齐方式
        float frameW = getMeasuredWidth();
        float frameH = getMeasuredHeight();
        if (picWidth == 0 || picHeight == 0)
            return mixMaxRect;
        if (frameW / picWidth < frameH / picHeight) {
            float scale = frameW / picWidth;
            //水平充满 可见图片区域大于等于可视区域
            mixMaxRect.left = 0;
            mixMaxRect.right = (int) frameW;
            mixMaxRect.top = (int) (-(frameH - picHeight * scale) / 2);
            mixMaxRect.bottom = (int) (frameH - (frameH - picHeight * scale) / 2);

        } else {
            float scale = frameH / picHeight;
            //垂直充满 可见图片区域大于等于可视区域
            mixMaxRect.left = (int) (-(frameW - picWidth * scale) / 2);
            mixMaxRect.right = (int) (frameW - (frameW - picWidth * scale) / 2);
            mixMaxRect.top = 0;
            mixMaxRect.bottom = (int) frameH;
        }
        return mixMaxRect;

    }

    /**
     * If canMove is off, the default handling is used; otherwise every event is consumed and
     * handled as a pinch, drag or tap, depending on how many pointers are down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不支持移动时按默认方式处理
        if (!canMove)
            return super.onTouchEvent(event);
        // 双指缩放
        if (event.getPointerCount() == 2) {
            // 得到两个点的坐标
            int x1 = (int) event.getX(0);
            int x2 = (int) event.getX(1);
            int y1 = (int) event.getY(0);
            int y2 = (int) event.getY(1);
            // 得到两个点之间的距离 根据距离来运动

            int cur_distance = (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                    * (y1 - y2));
            // The first two-pointer event stores the distance and a snapshot of the frame in
            // moveRect; later events scale from that snapshot, not from the previous event.
            if (last_distance == -1) {
                last_distance = cur_distance;
                moveRect.left = getLeft();
                moveRect.top = getTop();
                moveRect.right = getRight();
                moveRect.bottom = getBottom();
            } else {

                // 当前得位置移动信息
                int cur_move_distance = (int) ((cur_distance - last_distance) / 2 * moveLevel);
                int left = moveRect.left - cur_move_distance;
                int top = moveRect.top - cur_move_distance;
                int right = moveRect.right + cur_move_distance;
                int bottom = moveRect.bottom + cur_move_distance;
                if (last_move_distance != cur_move_distance) {

                    // If any edge would fall inside minRect, the frame snaps to minRect. Otherwise
                    // the new frame is applied only up to maxLevel, and beyond that setScale grows
                    // the frame around its centre to exactly maxLevel.
                    if (left > minRect.left || top > minRect.top || right < minRect.right
                            || bottom < minRect.bottom) {
                        setFrame(minRect.left, minRect.top, minRect.right, minRect.bottom);
                    } else {
                        if (getScale(left, right) <= maxLevel)
                            setFrame(left, top, right, bottom);
                        else
                            setScale(maxLevel);
                        last_move_distance = cur_move_distance;
                    }


                }
            }
            // 设置起始移动状态
            lastX = -1;
            // Clears the drag anchor so that a single-finger move after a pinch starts from a zero
            // offset instead of jumping.
            lastY = -1;
        } else if (event.getPointerCount() == 1) {
            // 单指操作
            float curScale = getCurrentScale();
            // Below scale 1, any single-pointer event restores beginRect and animates from
            // curScale up to 1 about the centre, so the image appears to spring back.
            if (curScale < 1) {
                //缩放状态 拖动则弹回
                setFrame(beginRect.left, beginRect.top, beginRect.right, beginRect.bottom);
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        curScale, 1F, curScale, 1F,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                scaleAnimation.setDuration(300);
                startAnimation(scaleAnimation);
            }
            // Lifting the finger clears both the pinch baseline and the drag anchor.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 松开所有
                last_distance = -1;
                lastX = -1;
                lastY = -1;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 如果加上偏移后，不满足边界条件，则重新设置边界条件 表示小于标准 直接返回
                //超过边界的情况下高度宽度设置不变，其他变量移
                // 开始移动
                int cur_y = (int) event.getRawY() - lastY;
                int cur_x = (int) event.getRawX() - lastX;
                if (lastX == -1 && lastY == -1) {
                    cur_x = 0;
                    cur_y = 0;
                }
                // Dragging may not pull the left or top edge past 0, or the right or bottom edge
                // inside beginRect. When a limit would be crossed, the frame is placed flush
                // against it and that axis's offset is dropped for this event. For example, with
                // left at -20 and a drag of +50, left becomes 0 and cur_x becomes 0.
                if (getLeft() + cur_x > 0) {
                    // 左边超过了
                    setFrame(0, getTop(), getRight() - getLeft(), getBottom());
                    cur_x = 0;
                }
                if (getRight() + cur_x < beginRect.right) {
                    setFrame(getLeft() + beginRect.right - getRight(), getTop(), beginRect.right, getBottom());
                    cur_x = 0;
                }
                if (getTop() + cur_y > 0) {

                    setFrame(getLeft(), 0, getRight(), getBottom() - getTop());
                    cur_y = 0;
                }

                if (getBottom() + cur_y < beginRect.bottom) {
                    setFrame(getLeft(), getTop() + beginRect.bottom - getBottom(), getRight(), beginRect.bottom);
                    cur_y = 0;
                }
                // Applies whatever offset is left, then stores the raw position as the anchor for
                // the next move.
                setFrame(getLeft() + cur_x, getTop() + cur_y, getRight() + cur_x,
                        getBottom() + cur_y);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取当前坐标
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                int moveX = lastX_double - curX;
                int moveY = lastY_double - curY;
                int move_distance = (int) Math.sqrt(moveX * moveX + moveY * moveY);
                if (lastClickTime != 0) {
                    long curClick = System.currentTimeMillis();
                    if (curClick - lastClickTime <= delayTime) {
                        if (move_distance < 30 * getResources().getDisplayMetrics().density) {
                            setDoubleClickScale();
                            // Clearing the time means a third quick tap starts a new pair instead
                            // of toggling again.
                            lastClickTime = 0;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }

                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                } else {
                    lastClickTime = System.currentTimeMillis();

                }
                // Every down is recorded, whether or not it completed a double tap.
                lastX_double = (int) event.getRawX();
                lastY_double = (int) event.getRawY();
            }

        }
        return true;
    }

    /**
     * The current scale is rounded to a whole number, so 2.4 becomes 2 and zooms to 3, while 2.6
     * becomes 3 and resets. The reset restores beginRect with an animation from curScale down to
     * 1.
     */
    private void setDoubleClickScale() {
        float curScale = getCurrentScale();
        curScale = getNearValue(curScale, 0);
        // 判断是否已经放大
        if (curScale < doubleClickScaleLevel) {
            setScale(doubleClickScaleLevel, true);
        } else {

            setFrame(beginRect.left, beginRect.top, beginRect.right, beginRect.bottom);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    curScale, 1F, curScale, 1F,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleAnimation.setDuration(300);
            startAnimation(scaleAnimation);
        }

    }

    /**
     * Rounds to positon decimal places: with positon 2, 1.234 becomes round(123.4) = 123, then 123
     * / 100 = 1.23.
     */
    private float getNearValue(float value, int positon) {
        int multiply = (int) Math.pow(10, positon);
        int secValue = Math.round(multiply * value);
        return (float) secValue / (float) multiply;
    }

    private float getNearValue(float value) {
        return getNearValue(value, 2);
    }

    // 获取当前的缩放等级
    private float getCurrentScale() {

        // Current frame width divided by the beginRect width; a 1500-wide frame over a 1000-wide
        // beginRect gives 1.5.
        return Float.parseFloat("" + (getRight() - getLeft()))
                / (beginRect.right - beginRect.left);

    }

    // 根据宽度获取缩放信息
    private float getScale(int left, int right) {

        // Same ratio for a proposed left and right, used to check a pinch step against maxLevel
        // before it is applied.
        return Float.parseFloat("" + (right - left))
                / (beginRect.right - beginRect.left);

    }

    // 根据scale设置缩放等级
    private void setScale(float scale) {
        setScale(scale, false);
    }

    // 根据scale设置缩放等级
    private void setScale(float scale, boolean animation) {
        // Moves each edge by half of (scale - curScale) times the beginRect size, so the centre
        // stays fixed. Going from 1.5 to 3 with width 1000 moves each side 750, giving a width of
        // 3000. The animation starts at curScale / scale (0.5 here), so the enlarged frame appears
        // to grow from its old size.
        float curScale = getCurrentScale();
        int left = (int) (getLeft() - (beginRect.right - beginRect.left)
                * (scale - curScale) / 2);
        int right = (int) (getRight() + (beginRect.right - beginRect.left)
                * (scale - curScale) / 2);
        int top = (int) (getTop() - (beginRect.bottom - beginRect.top)
                * (scale - curScale) / 2);
        int bottom = (int) (getBottom() + (beginRect.bottom - beginRect.top)
                * (scale - curScale) / 2);
        setFrame(left, top, right, bottom);
        if (animation) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    curScale / scale, 1F, curScale / scale, 1F,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            scaleAnimation.setDuration(300);
            startAnimation(scaleAnimation);
        }

    }

    //图片加载
    public void setImage(String imgUrl) {
        // A rounded radius of 0 means no rounding, and a null failure id means no failure image.
        setImage(imgUrl, null, null, 0, null);
    }

    //图片加载
    public void setImage(String imgUrl, int onFailResourceID) {
        setImage(imgUrl, null, null, 0, onFailResourceID);
    }

    public void setImage(String imgUrl, int roundedPixels, int onFailResourceID) {
        setImage(imgUrl, null, null, roundedPixels, onFailResourceID);
    }

    //图片加载
    public void setImage(String imgUrl, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        setImage(imgUrl, listener, progressListener, 0, null);
    }

    //图片加载
    public void setImage(String imgUrl, ImageLoadingListener listener, ImageLoadingProgressListener progressListener, int roundedPixels, Integer onFailResourceID) {
        // 2. 设置imageBuilder
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Options are built fresh for each call, so rounding or a failure image from an earlier
        // call does not carry over.
        builder
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565);//避免OOM
        // An Integer is used so that null can mean no failure image, distinct from any resource
        // id.
        if (onFailResourceID == null) {
            builder.showImageOnFail(null);
        } else {
            builder.showImageOnFail(onFailResourceID);
        }
        // A rounded displayer is set only for a positive radius.
        if (roundedPixels > 0) {
            builder.displayer(new RoundedBitmapDisplayer(roundedPixels));
        }//设置图片圆角

        // The new options replace imageBuilder and are passed with the listeners to displayImage,
        // which loads into this view.
        imageBuilder = builder.build();
        Log.e("test", imgUrl + "");
        //加载图片。
        ImageLoader.getInstance().displayImage(imgUrl, this, imageBuilder, listener, progressListener);
    }

    public int getPicWidth() {
        return picWidth;
    }

    /**
     * The picture size is read by getBaseCompareRect on the next layout pass.
     */
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public boolean isCanMove() {
        return canMove;
    }

    /**
     * When false, touches go to ImageView's default handling; this setter does not reset pinch,
     * drag or tap state.
     */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

}
