/*
 * Shows a rounded cover image loaded through CarImageView, with an optional badge at its top-left,
 * since the badge's layout params add no position rules. The view starts with a local placeholder
 * as its only child. Each bind method stores a URL, a type and an exclusive flag, then refreshView
 * posts a rebuild that keeps child 0 as the cover and child 1 as the badge. Before swapping a
 * child, it compares the tag string of a freshly configured, unbuilt image with the tag stored
 * under tag_load_params on the existing child, so rebinding the same data leaves that child in
 * place.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;

public class CarCoverView extends RelativeLayout {

    private static final String TAG = CarCoverView.class.getSimpleName();

    private Context mContext;
    private String imageUrl;
    /**
     * Corner radius in pixels, taken from size_4px. Cover images use it plus 2, and the badge uses
     * it as is.
     */
    private int mRadius = 0;
    /**
     * Badge selectors read when the posted refresh runs: type picks the artwork, and isDuJia picks
     * the exclusive variant with its wider shape.
     */
    private boolean isDuJia;
    private int type;

    public CarCoverView(Context context) {
        super(context);
        init(context);
    }

    public CarCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The placeholder is added at construction, so the first refreshView finds one child and
     * replaces it at index 0.
     */
    private void init(Context context) {
        mContext = context;
        mRadius = ResourceUtils.getDimensionPixelSize(R.dimen.size_4px);
        CarImageView iconViewPlaceHolder = getIconViewPlaceHolder();
        iconViewPlaceHolder.build();
        addView(iconViewPlaceHolder);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CarImageView getIconView(String imageUrl) {
        CarImageView iconViewInner = getIconViewInner(imageUrl);
        iconViewInner.build();
        return iconViewInner;
    }

    /**
     * Configures the same cover as getIconView but skips build; the result is used only to get its
     * tag string for replaceView to compare.
     */
    private String getIconViewTag(String imageUrl) {
        CarImageView iconViewInner = getIconViewInner(imageUrl);
        return iconViewInner.convertTag();
    }

    private CarImageView getIconViewInner(String imageUrl) {
        CarImageView iconView = new CarImageView(mContext);
        iconView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconView.loadNetRes(imageUrl).radius(mRadius + 2);
        return iconView;
    }

    private CarImageView getIconViewPlaceHolder() {
        CarImageView iconView = new CarImageView(mContext);
        iconView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconView.loadLocalRes(R.drawable.pic_place_holder_default).radius(mRadius + 2);
        return iconView;
    }

    /**
     * Empty URLs are ignored, so the current cover stays. Type and isDuJia keep their earlier
     * values, so any earlier badge is rebuilt unchanged.
     */
    public void bindDataWithOutTag(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        this.imageUrl = imageUrl;
        refreshView();
    }

    public void bindData(String imageUrl, int type, boolean isDuJia) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        this.imageUrl = imageUrl;
        this.type = type;
        this.isDuJia = isDuJia;
        refreshView();
    }

    /**
     * A null album returns early, but unlike bindData, an empty preferred cover URL is not
     * rejected and goes on to the loader.
     */
    public void bindAlbum(IOTAlbumFull albumFull) {
        if (null == albumFull) {
            return;
        }
        this.imageUrl = IotDataUtils.getPreferredCoverUrl(albumFull.getCover());
        this.isDuJia = albumFull.isDuJia();
        this.type = albumFull.getType();
        refreshView();
    }

    /**
     * Radios never get a badge: type 0 with isDuJia false falls to the default branch of
     * getTagViewInner, which returns null.
     */
    public void bindRadio(IOTRadio radio) {
        if (null == radio) {
            return;
        }
        this.imageUrl = IotDataUtils.getRadioCoverUrl(radio);
        this.isDuJia = false;
        this.type = 0;
        refreshView();
    }

    public void bindSearchItem(IOTSearchItem iotSearchItem) {
        if (null == iotSearchItem) {
            return;
        }
        isDuJia = iotSearchItem.isDuJia();
        type = iotSearchItem.getType();
        this.imageUrl = IotDataUtils.getPreferredCoverUrl(iotSearchItem.getCover());
        refreshView();
    }

    private void refreshView() {
        // Runs later on the view's message queue and reads the fields at that time. If several
        // binds happen before it runs, each posted run sees only the latest values.
        post(new Runnable() {
            @Override
            public void run() {
                int childCount = getChildCount();
                // With a badge already present, both children are replaced in place. If the new
                // data has no badge, replaceView removes the old one.
                if (childCount >= 2) {
                    CarImageView newCover = getIconView(imageUrl);
                    replaceView(0, newCover, getIconViewTag(imageUrl));
                    CarImageView newTagView = getTagView(isDuJia, type);
                    replaceView(1, newTagView, getTagViewTag(isDuJia, type));
                }
                // Only the placeholder or cover exists: replace it, then append a badge if this
                // type has one.
                if (childCount == 1) {
                    CarImageView newCover = getIconView(imageUrl);
                    replaceView(0, newCover, getIconViewTag(imageUrl));
                    CarImageView newTagView = getTagView(isDuJia, type);
                    if (newTagView == null) {
                        return;
                    }
                    addView(newTagView);
                }
                if (childCount == 0) {
                    CarImageView iconView = getIconView(imageUrl);
                    addView(iconView);
                    CarImageView tagView = getTagView(isDuJia, type);
                    if (tagView == null) {
                        return;
                    }
                    addView(tagView);
                }
            }
        });
    }

    /**
     * Index 0 is the cover and index 1 the badge. The new view is put back at the same index so
     * this order holds.
     */
    private void replaceView(int index, CarImageView newCover, String newCoverTag) {
        CarImageView carImageView = (CarImageView) getChildAt(index);
        String old = (String) carImageView.getTag(R.id.tag_load_params);
        // Only swap the child when the load parameters changed
        if (TextUtils.isEmpty(newCoverTag) || !TextUtils.equals(newCoverTag, old)) {
            removeViewAt(index);
            // A null replacement, which happens when the badge goes away, leaves the slot removed.
            if (newCover != null) {
                addView(newCover, index);
            }
        }
    }

    private CarImageView getTagViewInner(boolean isDuJia, int type) {
        float ratio;
        int tag;
        // Badge height is 12% of this view's measured height, truncated. Before the first measure
        // the measured height is 0, so the badge is 0 pixels high.
        double measuredHeight = getMeasuredHeight() * 0.12;
        int sideLength = (int) measuredHeight;
        // Types 6, 3, 1 and 2 each have plain and exclusive artwork, and the exclusive badge is
        // twice as wide. Any other type gets a badge only when exclusive, at ratio 2.
        switch (type) {
            case 6:
                tag = isDuJia ? R.drawable.album_tag_prelisten_exclusive : R.drawable.album_tag_prelisten;
                ratio = isDuJia ? 4F : 2F;
                break;
            case 3:
                tag = isDuJia ? R.drawable.album_tag_premium_exclusive : R.drawable.album_tag_premium;
                ratio = isDuJia ? 4F : 2F;
                break;
            case 1:
                tag = isDuJia ? R.drawable.album_tag_vip_exclusive : R.drawable.album_tag_vip;
                ratio = isDuJia ? 4F : 2F;
                break;
            case 2:
                tag = isDuJia ? R.drawable.album_tag_trial_exclusive : R.drawable.album_tag_trial;
                ratio = isDuJia ? 4f : 2f;
                break;
            default:
                tag = isDuJia ? R.drawable.album_tag_exclusive : -1;
                ratio = isDuJia ? 2F : 0F;
                break;
        }
        // -1 means there is no badge, which happens only for a non-exclusive item of an unlisted
        // type.
        if (tag == -1) {
            return null;
        }
        // For a measured height of 200, sideLength is (int) 24.0 = 24, so an exclusive VIP badge
        // (ratio 4) is 96 by 24 and a plain one (ratio 2) is 48 by 24.
        int width = (int) (sideLength * ratio);
        CarImageView tagView = new CarImageView(mContext);
        tagView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tagView.setLayoutParams(new RelativeLayout.LayoutParams(width, sideLength));
        // Only the top-left and bottom-right corners are rounded, using the unadjusted radius.
        tagView.loadLocalRes(tag).radius(mRadius).roundTopLeft().roundBottomRight();
        return tagView;
    }

    /**
     * Returns null when there is no badge, which makes replaceView remove any existing badge.
     */
    private String getTagViewTag(boolean isDuJia, int type) {
        CarImageView carImageView = getTagViewInner(isDuJia, type);
        if (carImageView != null) {
            return carImageView.convertTag();
        }
        return null;
    }

    /**
     * Configures the badge the same way as getTagViewTag, then builds it for display. Null means
     * this type has no badge.
     */
    private CarImageView getTagView(boolean isDuJia, int type) {
        CarImageView tagView = getTagViewInner(isDuJia, type);
        if (tagView == null) {
            return null;
        }
        tagView.build();
        return tagView;
    }
}
