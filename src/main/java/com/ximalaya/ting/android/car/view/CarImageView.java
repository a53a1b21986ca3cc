/*
 * Wraps an image view with a chained setup API: callers choose one image source (network URL,
 * resource id, bitmap, or file under external storage), add shape options such as radius, corner
 * flags, circle or a shader color, then call build(). build() shows the placeholder and stops when
 * no source is set. Otherwise loadImage() issues a Glide request, and on success it stores a
 * string snapshot of the settings as a view tag, so a later build() with identical settings is
 * aborted unless skipCheckTag() was called. At draw time the current drawable is scaled to the
 * padded content area, wrapped in a BitmapShader, and painted as a rounded rectangle with optional
 * sharp corners, or as a circle.
 */
package com.ximalaya.ting.android.car.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.GlideRequestBuilder;
import com.ximalaya.ting.android.car.image.GlideUtil;
import com.ximalaya.ting.android.car.image.transform.CircleCropTransform;

import java.io.File;

public class CarImageView extends AppCompatImageView {
    /**
     * 设置为左右上下角圆形专用
     */
    private RectF roundRect = new RectF(0, 0, 0, 0);
    /**
     * Sources: 0 or null means unset. loadImage() checks them in the order URL, resource, bitmap,
     * file, and each load* setter calls reset() first, so normally only one is set.
     */
    private int mLocalRes = 0;
    private String mNetUrl;
    private String mFileRes;
    /**
     * Not cleared by reset(), so a placeholder set once carries over to later loads.
     */
    private int mPlaceHolder = R.drawable.pic_place_holder_default;
    /**
     * Corner radius in pixels passed to drawRoundRect; 0 gives square corners.
     */
    private int mRadius = 0;
    /**
     * A nonzero color adds a CircleCropTransform with that color to the Glide request; 0 means no
     * transform.
     */
    private int mShaderColor = 0;
    private Bitmap mBitmap;
    /**
     * Switches onMeasure to a square size and onDraw to a circle; the corner flags are then
     * ignored.
     */
    private boolean mIsCircle;
    /**
     * When no corner flag is set, all four corners are rounded by mRadius; once any is set, only
     * the flagged corners stay rounded.
     */
    private boolean mRoundTopLeft;
    private boolean mRoundTopRight;
    private boolean mRoundBottomLeft;
    private boolean mRoundBottomRight;
    private static final String TAG = CarImageView.class.getSimpleName();
    /**
     * 是否check TAG
     */
    private boolean mNotCheckTag = false;
    /**
     * Told about the outcome of each build() that reaches loadImage(): success, failure, or abort
     * when the settings match the last successful load.
     */
    private ILoadCallback mLoadCallback = null;

    public CarImageView(Context context) {
        super(context);
        // bitmapPaint is declared further down, but its field initializer runs before this
        // constructor body, so it is already non-null here; anti-aliasing smooths the curved
        // edges.
        bitmapPaint.setAntiAlias(true);
    }

    public CarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Only a non-empty URL, a nonzero resource id, a bitmap or a file lets build() go on. Otherwise
     * the placeholder is shown and no request is made.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(mNetUrl) && mLocalRes == 0 && mBitmap == null && mFileRes == null) {
            setImageResource(mPlaceHolder);
            return false;
        }
        return true;
    }

    /**
     * Renders the drawable at its intrinsic size. setUpShader() checks that both sizes are
     * positive before this is reached, because createBitmap throws on zero sizes. RGB_565 stores
     * no alpha, so transparency is lost.
     */
    private Bitmap drawableToBitmap(Drawable d) {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    @SuppressLint("CheckResult")
    private void loadImage() {
        // The tag holds the convertTag() snapshot written only in onResourceReady. If it equals
        // the current snapshot, the same image is already shown, so the request is skipped and
        // loadAbort() is reported.
        String preParams = (String) getTag(R.id.tag_load_params);
        if (TextUtils.equals(preParams, convertTag()) && !mNotCheckTag) {
            if (mLoadCallback != null) {
                mLoadCallback.loadAbort();
            }
            return;
        }
        // Shows the placeholder at once, before the asynchronous request starts.
        setImageResource(mPlaceHolder);
        GlideRequestBuilder builder = GlideUtil.getRequestManager(this).asDrawable();
        //设置默认格式属于RGB_565
        builder.decodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.onlyRetrieveFromCache(false);
        // DATA keeps only the original source data in the disk cache, not transformed results.
        builder.diskCacheStrategy(DiskCacheStrategy.DATA);
        builder.copyOptions();
        if (!TextUtils.isEmpty(mNetUrl)) {
            builder.load(mNetUrl);
        } else if (mLocalRes != 0) {
            builder.loadResourceId(mLocalRes);
        } else if (mBitmap != null) {
            builder.loadBitmap(mBitmap);
        } else if (mFileRes != null) {
            // The name is a path relative to the external storage root, e.g. "covers/a.png"
            // resolves to that file under it.
            File file = new File(Environment.getExternalStorageDirectory(), mFileRes);
            builder.loadFile(file);
        } else {
            builder.loadResourceId(mPlaceHolder);
        }
        // fitCenter scales the image to fit inside the view. When a shader color is set, the
        // circle-crop transform is added to the same options.
        RequestOptions apply = new RequestOptions().fitCenter();
        if (mShaderColor != 0) {
            builder.apply(apply.transform(new CircleCropTransform(mShaderColor)));
        } else {
            builder.apply(apply);
        }
        //加载图过程中展示的占位图
        builder.placeholder(mPlaceHolder);
        builder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Clears the snapshot so the next build() with these settings retries instead of
                // being aborted.
                setTag(R.id.tag_load_params, null);
                CarImageView.this.setImageResource(R.drawable.pic_error_default);
                if (mLoadCallback != null) {
                    mLoadCallback.loadFail();
                }
                // Returning false leaves Glide's own target handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Recorded only on success, so later identical build() calls are skipped.
                setTag(R.id.tag_load_params, convertTag());
                if (mLoadCallback != null) {
                    mLoadCallback.loadSuccess();
                }
                return false;
            }
        }).into(this);
    }

    /**
     * 圆形or圆角
     */
    private int mCircleCenter;
    /**
     * 宽度高度
     */
    private int width;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the spec sizes from onMeasure with the final size actually assigned to the
        // view.
        roundRect.right = w;
        roundRect.bottom = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIsCircle) {
            // Square side is the smaller measured dimension; the radius subtracts the smaller of
            // the horizontal and vertical padding totals. Example: 200x150 with 10 px padding on
            // every side gives side 150, padding 20, radius (150-20)/2 = 65.
            width = Math.min(getMeasuredWidth(), getMeasuredHeight());
            int widthPadding = getPaddingLeft() + getPaddingRight();
            int heightPadding = getPaddingTop() + getPaddingBottom();
            int padding = Math.min(widthPadding, heightPadding);
            // 圆形半径
            mCircleCenter = (width - padding) / 2;
            setMeasuredDimension(width, width);
        }
        // Uses the raw spec sizes even when the circle branch changed the measured size;
        // onSizeChanged later sets the real size.
        roundRect.right = MeasureSpec.getSize(widthMeasureSpec);
        roundRect.bottom = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private BitmapShader bitmapShader;
    /**
     * canvas transform matrix
     */
    private Matrix matrix = new Matrix();

    /**
     * Returns early when there is no drawable or it has no intrinsic size, leaving whatever shader
     * the paint already holds.
     */
    private void setUpShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        //获取图片
        if (drawable.getIntrinsicHeight() <= 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // Scales to the content size, i.e. the measured size minus padding, then translates by the
        // left and top padding so the bitmap starts at the content origin. CLAMP repeats edge
        // pixels outside the bitmap.
        Bitmap bitmap = zoomDrawable(
                getDrawable(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.setTranslate(getPaddingLeft(), getPaddingTop());
        bitmapShader.setLocalMatrix(matrix);//给shader设置矩阵转换
        bitmapPaint.setShader(bitmapShader);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. Example: intrinsic 100x50 into
     * 300x300 gives sx = 3, sy = 6. The filter flag smooths the scaled result.
     */
    private Bitmap zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
    }

    private Paint bitmapPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable the default image view drawing is used.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }

        int left = getPaddingLeft();
        int x0 = 0;
        int top = getPaddingTop();
        int y0 = 0;
        // The shader is rebuilt on every frame, creating two new bitmaps each time.
        setUpShader();
        if (!mIsCircle) {
            // All four corners are rounded first. In corner mode, each unflagged corner then gets
            // a mRadius-sized square painted over it with the same shader, restoring a sharp
            // corner. Example: radius 20 with only roundTopLeft() gives 20x20 squares at the other
            // three corners.
            canvas.drawRoundRect(roundRect, mRadius, mRadius, bitmapPaint);
            if (mRoundBottomRight || mRoundBottomLeft || mRoundTopRight || mRoundTopLeft) {
                if (!mRoundTopLeft) {
                    canvas.drawRect(left, top, x0 + mRadius, y0 + mRadius, bitmapPaint);
                }
                //右上角
                if (!mRoundTopRight) {
                    float rightTopLeft = x0 + roundRect.right;
                    canvas.drawRect(rightTopLeft - mRadius, top, rightTopLeft, y0 + mRadius, bitmapPaint);
                }
                //左下脚
                if (!mRoundBottomLeft) {
                    float leftBottomTop = y0 + roundRect.bottom;
                    canvas.drawRect(left, leftBottomTop - mRadius, x0 + mRadius, leftBottomTop, bitmapPaint);
                }
                //右下角
                if (!mRoundBottomRight) {
                    float rightBottomLeft = x0 + roundRect.right;
                    float rightBottomTop = y0 + roundRect.bottom;
                    canvas.drawRect(rightBottomLeft - mRadius, rightBottomTop - mRadius, rightBottomLeft, rightBottomTop, bitmapPaint);
                }
            }
        } else {
            // Centered on half of the integer square side computed in onMeasure.
            canvas.drawCircle(width / 2, width / 2, mCircleCenter, bitmapPaint);
        }
    }

    /**
     * Nothing in this class sets the flag back to false, and reset() does not clear it, so it
     * stays on for the life of the view.
     */
    public CarImageView skipCheckTag() {
        mNotCheckTag = true;
        return this;
    }

    /**
     * Must be called after the source and shape setters; nothing loads until then.
     */
    public void build() {
        if (!checkParams()) {
            return;
        }
        loadImage();
    }

    /**
     * Because this calls reset(), shape options set earlier are lost; call a load* method before
     * radius(), circle(), round*() or shader().
     */
    public CarImageView loadNetRes(String path) {
        reset();
        mNetUrl = path;
        return this;
    }

    public CarImageView loadLocalRes(int resId) {
        reset();
        mLocalRes = resId;
        return this;
    }

    public CarImageView loadFileRes(String name) {
        reset();
        mFileRes = name;
        return this;
    }

    public CarImageView loadBitmap(Bitmap bitmap) {
        reset();
        mBitmap = bitmap;
        return this;
    }

    public CarImageView placeHolder(int res) {
        mPlaceHolder = res;
        return this;
    }

    /**
     * Clears the source and shape options but keeps the placeholder, the load callback and the
     * skip-check flag.
     */
    public CarImageView reset() {
        mLocalRes = 0;
        mNetUrl = null;
        mFileRes = null;
        mRadius = 0;
        mIsCircle = false;
        mBitmap = null;
        mRoundTopRight = mRoundTopLeft = mRoundBottomLeft = mRoundBottomRight = false;
        mShaderColor = 0;
        return this;
    }

    public CarImageView radius(int radius) {
        mRadius = radius;
        return this;
    }

    /**
     * 设置圆形加载
     */
    public CarImageView circle() {
        mIsCircle = true;
        return this;
    }

    /**
     * 左上角圆角
     */
    public CarImageView roundTopLeft() {
        mRoundTopLeft = true;
        return this;
    }

    /**
     * 右上角圆角
     */
    public CarImageView roundTopRight() {
        mRoundTopRight = true;
        return this;
    }

    /**
     * 左下角圆角
     */
    public CarImageView roundBottomLeft() {
        mRoundBottomLeft = true;
        return this;
    }

    /**
     * 右下角圆角
     */
    public CarImageView roundBottomRight() {
        mRoundBottomRight = true;
        return this;
    }

    /**
     * 右边两个角圆角
     */
    public CarImageView roundRight() {
        mRoundTopRight = true;
        mRoundBottomRight = true;
        return this;
    }

    /**
     * 左边两个角圆角
     */
    public CarImageView roundLeft() {
        mRoundBottomLeft = true;
        mRoundTopLeft = true;
        return this;
    }

    /**
     * 上边圆角
     */
    public CarImageView roundTop() {
        mRoundTopLeft = true;
        mRoundTopRight = true;
        return this;
    }

    /**
     * 下边圆角
     */
    public CarImageView roundBottom() {
        mRoundBottomLeft = true;
        mRoundBottomRight = true;
        return this;
    }

    public CarImageView shader(int color) {
        mShaderColor = color;
        return this;
    }

    /**
     * Snapshot compared against the view tag in loadImage(). It includes the placeholder and all
     * shape options, so changing any of them forces a new request.
     */
    public String convertTag() {
        return "mLocalRes:" + mLocalRes
                + "\n,mNetUrl:" + mNetUrl
                + "\n,mBitmap:" + mBitmap
                + "\n,mPlaceHolder:" + mPlaceHolder
                + "\n,mRadius:" + mRadius
                + "\n,mIsCircle:" + mIsCircle
                + "\n,mRoundTopLeft:" + mRoundTopLeft
                + "\n,mRoundTopRight:" + mRoundTopRight
                + "\n,mRoundBottomLeft:" + mRoundBottomLeft
                + "\n,mRoundBottomRight:" + mRoundBottomRight
                + "\n,mShaderColor:" + mShaderColor;
    }

    /**
     * 加载回调
     */
    public interface ILoadCallback {
        /**
         * loadAbort() is reported when a request is skipped because the settings match the last
         * successful load.
         */
        void loadFail();

        void loadSuccess();

        void loadAbort();
    }

    public CarImageView loadCallback(ILoadCallback loadCallback) {
        this.mLoadCallback = loadCallback;
        return this;
    }
}
