/*
 * Loads images into ImageViews through Glide, giving every request the same bitmap decoding and
 * disk-cache settings. Each static entry point forwards to one shared GlideImageDisplayer held by
 * a holder class. Every display method first builds a key string from its arguments and returns at
 * once when the view's tag_load_params tag already equals that key. Otherwise it starts a request
 * whose listener stores the key on success and clears it on failure. The tag argument chooses
 * which Glide request manager, and so which lifecycle, owns the request. URL loads show the
 * default drawable as a thumbnail and, after a failure, load the error drawable.
 */
package com.ximalaya.ting.android.car.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.image.transform.CircleCropTransform;
import com.ximalaya.ting.android.car.image.transform.ImageTransformOption;

/**
 * 加载图片的util类
 */
@Deprecated
public class ImageLoaderUtil {

    /**
     * Fully transparent ARGB value. It is the only color this class passes to
     * displayImageUrlWithTransform, where it becomes part of the dedup key.
     */
    private static final int transparentColor = Color.parseColor("#00000000");//透明色

    /**
     * Shared by every static entry point. The holder class supplies the single GlideImageDisplayer
     * it points to.
     */
    private static ImageDisplayer displayer = DisplayerHolder.INSTANCE;

    /**
     * An id for which ResourceUtils.isMissingResource returns true is replaced by the placeholder
     * drawable.
     */
    public static void displayImage(Object tag, ImageView iv, int drawableRes) {
        displayer.displayImage(tag, iv, drawableRes);
    }

    /**
     * A null or empty imgUrl loads the placeholder drawable instead. defaultBmp shows as a
     * thumbnail while the URL loads.
     */
    public static void displayImageUrl(Object tag, ImageView iv, String imgUrl, int defaultBmp) {
        displayer.displayImageUrl(tag, iv, imgUrl, defaultBmp);
    }

    /**
     * 只做裁剪处理
     */
    public static void displayScaledImage(ImageView iv, int defaultBmp, int width, int ropScaleType) {
        // Takes no tag, and the displayer always uses the application-context request manager, so
        // this load is never bound to a screen's lifecycle.
        displayer.displayScaledImage(iv, defaultBmp, width, ropScaleType);
    }

    /**
     * 按规定的宽度和裁剪类型做转换后加载图片
     *
     * @param width         设置宽度
     * @param ropScaleType  {@link ImageScaleTypes.ScaleType}裁剪类型的序号
     * @param defaultBmp    设置占位符
     * @param iv             view
     * @param imgUrl        设置图片
     */
    public static void displayImageUrlWithTransform(Object tag, ImageView iv, String imgUrl, int defaultBmp, int width, int ropScaleType) {
        // ropScaleType is an ordinal into ImageScaleTypes.ScaleType.values(), so a value outside 0
        // to count-1 throws ArrayIndexOutOfBoundsException inside the displayer.
        displayer.displayImageUrlWithTransform(tag, iv, imgUrl, defaultBmp, width, transparentColor, ropScaleType);
    }

    public static void displayCircleImageUrl(Object tag, ImageView iv, String imgUrl, int defaultBmp, int borderWidth) {
        // borderWidth feeds one CircleCropTransform, which the main image, the thumbnail and the
        // error fallback all use.
        displayer.displayCircleImageUrl(tag, iv, imgUrl, defaultBmp, borderWidth);
    }

    public static void displayCircleImage(Object tag, ImageView iv, int defaultBmp, int borderWidth) {
        // Loads only the resource defaultBmp with a circle crop. There is no URL and no
        // error-image fallback.
        displayer.displayCircleImage(tag, iv, defaultBmp, borderWidth);
    }

    /**
     * Public mutable statics, so any writer changes them for the whole process.
     */
    public static class ImageDefaults {
        /**
         * 默认的圆角
         */
        public static int defaultRadius = 7;

        public static int sizeLimit;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, when this class is initialized.
     * Here that happens during ImageLoaderUtil's static initialization, because the displayer
     * field reads it.
     */
    private static class DisplayerHolder {
        private final static ImageDisplayer INSTANCE = new GlideImageDisplayer();
    }

    public static class GlideImageDisplayer implements ImageDisplayer {

        /**
         * One CenterCrop instance, reused by displayScaledImage and displayImageUrlWithTransform.
         * In both it runs before ImageTransformOption.
         */
        private com.bumptech.glide.load.resource.bitmap.CenterCrop transformation = new com.bumptech.glide.load.resource.bitmap.CenterCrop();

        /**
         * Base options with fitCenter. Every use below clones it before applying or adding a
         * transform, so this shared instance is not modified by a load.
         */
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().fitCenter();

        /**
         * Resolves a request manager from tag, then applies the common bitmap settings. For
         * example, a Fragment that is both detached and not added falls back to the application
         * context, while a View or Activity ties the request to that owner's lifecycle.
         */
        final GlideRequestBuilder<Bitmap> buildRequest(Object tag) {

            GlideRequestManager requestManager = null;
            // Branch order matters: FragmentActivity is tested before Activity, and both before
            // Context, because each is a subtype of the next. The final Context branch catches an
            // Application or a Service.
            if (null == tag) {
                requestManager = GlideUtil.getRequestManager(AppContext.getContext());
            } else if (tag instanceof Fragment) {
                Fragment fragment = (Fragment) tag;
                // The fallback needs both conditions. A fragment that is not added but not
                // detached still gets its own request manager.
                if (!fragment.isAdded() && fragment.isDetached()) {
                    requestManager = GlideUtil.getRequestManager(AppContext.getContext());
                } else {
                    requestManager = GlideUtil.getRequestManager((Fragment) tag);
                }
            } else if (tag instanceof View) {
                requestManager = GlideUtil.getRequestManager((View) tag);
            } else if (tag instanceof FragmentActivity) {
                requestManager = GlideUtil.getRequestManager((FragmentActivity) tag);
            } else if (tag instanceof Activity) {
                requestManager = GlideUtil.getRequestManager((Activity) tag);
            } else if (tag instanceof Context) {
                requestManager = GlideUtil.getRequestManager((Context) tag);
            } else {
                // Any other tag type, such as a String, is accepted and treated like null.
                requestManager = GlideUtil.getRequestManager(AppContext.getContext());
            }

            GlideRequestBuilder<Bitmap> builder = requestManager.asBitmap();

            // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. This halves bitmap
            // memory but drops alpha.
            builder.decodeFormat(DecodeFormat.PREFER_RGB_565);
            // DATA keeps only the original fetched bytes on disk. Each transformed variant is
            // decoded again from that source rather than cached on its own.
            builder.diskCacheStrategy(DiskCacheStrategy.DATA);

            builder.copyOptions();

            return builder;
        }

        @Override
        @SuppressLint("ResourceType")
        public void displayImage(Object tag, ImageView imageView, int drawableRes) {
            // The key is "displayImage" followed by the id, so id 42 gives "displayImage42".
            // displayScaledImage and the URL loaders use the same prefix and differ only in the
            // values appended.
            final StringBuilder builder = new StringBuilder();
            builder.append("displayImage")
                    .append(drawableRes);

            // The tag holds the key of the last successful load on this view. A match means that
            // image is already shown, so no request is made.
            String loadParams = (String) imageView.getTag(ImageIds.tag_load_params);
            if (TextUtils.equals(loadParams, builder.toString())) {
                return;
            }

            // The missing-id swap happens after the key check, so the stored key still records the
            // caller's original id.
            if (ResourceUtils.isMissingResource(drawableRes)) {
                drawableRes = ImageDrawableRes.pic_place_holder_default;
            }
            buildRequest(tag)
                    .loadResourceId(drawableRes)
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The key is stored only once the bitmap is ready. A repeat call while
                            // the load is still in flight therefore starts another request.
                            imageView.setTag(ImageIds.tag_load_params, builder.toString());
                            // Returning false lets Glide go on to set the bitmap on the view.
                            // Returning true would mean the listener had handled the target
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            // Clearing the key on failure lets the next call with the same
                            // arguments retry.
                            imageView.setTag(ImageIds.tag_load_params, null);
                            return false;
                        }
                    })
                    .into(imageView);
        }

        @Override
        public void displayScaledImage(ImageView iv, int defaultBmp, int width, int ropScaleType) {
            // The key appends id, width and ordinal with no separator. For example, id 5, width
            // 300 and ordinal 1 give "displayImage53001".
            final StringBuilder builder = new StringBuilder();
            builder.append("displayImage")
                    .append(defaultBmp)
                    .append(width)
                    .append(ropScaleType);

            String loadParams = (String) iv.getTag(ImageIds.tag_load_params);
            if (TextUtils.equals(loadParams, builder.toString())) {
                return;
            }

            if (ResourceUtils.isMissingResource(defaultBmp)) {
                defaultBmp = ImageDrawableRes.pic_place_holder_default;
            }

            // buildRequest(null) picks the application-context manager, so no screen's lifecycle
            // cancels this load.
            GlideRequestBuilder<Bitmap> requestBuilder = buildRequest(null)
                    .loadResourceId(defaultBmp);

            // CenterCrop runs first, then ImageTransformOption with the given width, a height of 0
            // and the scale type at index ropScaleType.
            requestBuilder.transformMulti(new Transformation[]{
                    transformation,
                    new ImageTransformOption(width, 0, ImageScaleTypes.ScaleType.values()[ropScaleType]),
            });
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    iv.setTag(ImageIds.tag_load_params, builder.toString());
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                    iv.setTag(ImageIds.tag_load_params, null);
                    return false;
                }
            }).into(iv);
        }

        @Override
        @SuppressLint("ResourceType")
        public void displayImageUrl(Object tag, ImageView iv, String imgUrl, int defaultBmp) {
            final StringBuilder builder = new StringBuilder();
            builder.append("displayImage")
                    .append(imgUrl)
                    .append(defaultBmp);

            // The same early-return check as in displayImage, using a key built from the URL and
            // the default id.
            String loadParams = (String) iv.getTag(ImageIds.tag_load_params);
            if (TextUtils.equals(loadParams, builder.toString())) {
                return;
            }
            // The old key is cleared before loading. While this new request is in flight, a call
            // with the previous arguments is then not skipped, even though the view is about to
            // show a different image.
            iv.setTag(ImageIds.tag_load_params, null);

            if (ResourceUtils.isMissingResource(defaultBmp)) {
                defaultBmp = ImageDrawableRes.pic_place_holder_default;
            }

            // An empty or null URL makes the placeholder resource the main model. The thumbnail
            // request shows defaultBmp at once while the main load runs.
            GlideRequestBuilder<Bitmap> builder2 = buildRequest(tag)
                    .load(TextUtils.isEmpty(imgUrl) ? ImageDrawableRes.pic_place_holder_default : imgUrl)
                    .apply(requestOptions.clone())
                    .thumbnail(buildRequest(tag).loadResourceId(defaultBmp))
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            iv.setTag(ImageIds.tag_load_params, builder.toString());
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            iv.setTag(ImageIds.tag_load_params, null);
                            // into() must run on the main thread, so the error-image request is
                            // handed to ThreadUtils.runOnUiThread rather than started directly in
                            // the callback.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This fallback request has no listener. The key stays
                                    // cleared, so a later call with the same URL tries the network
                                    // load again.
                                    buildRequest(tag)
                                            .loadResourceId(ImageDrawableRes.pic_error_default)
                                            .into(iv);
                                }
                            });
                            return false;
                        }
                    });

            builder2
                    .into(iv);
        }

        @Override
        @SuppressLint("ResourceType")
        public void displayImageUrlWithTransform(Object tag, ImageView imageView, String imgUrl, int defaultBmp, int width, int color, int ropScaleType) {
            // Unlike the other keys, this one also includes color, so the same URL with another
            // color is not treated as already shown.
            final StringBuilder builder = new StringBuilder();
            builder.append("displayImage")
                    .append(imgUrl)
                    .append(defaultBmp)
                    .append(width)
                    .append(color)
                    .append(ropScaleType);

            String loadParams = (String) imageView.getTag(ImageIds.tag_load_params);
            if (TextUtils.equals(loadParams, builder.toString())) {
                return;
            }
            // Cleared for the same reason as in displayImageUrl: a call with the previous
            // arguments must not be skipped while this load replaces the image.
            imageView.setTag(ImageIds.tag_load_params, null);

            if (ResourceUtils.isMissingResource(defaultBmp)) {
                defaultBmp = ImageDrawableRes.pic_place_holder_default;
            }

             // Built once per call and shared by the main, thumbnail and error requests, so all
             // three come out with the same crop and width.
             MultiTransformation transformations = new MultiTransformation<>(transformation,
                     new ImageTransformOption(width, 0, ImageScaleTypes.ScaleType.values()[ropScaleType]));
            // Here an empty URL loads defaultBmp itself as the main model, while displayImageUrl
            // and displayCircleImageUrl load the placeholder.
            buildRequest(tag)
                    .load(TextUtils.isEmpty(imgUrl) ? defaultBmp : imgUrl)
                    .apply(requestOptions.clone().transform(transformations))
                    .thumbnail(buildRequest(tag).loadResourceId(defaultBmp).apply(requestOptions.clone().transform(transformations)))
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setTag(ImageIds.tag_load_params, builder.toString());
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            imageView.setTag(ImageIds.tag_load_params, null);
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildRequest(tag)
                                            .loadResourceId(ImageDrawableRes.pic_error_default)
                                            .apply(requestOptions.clone().transform(transformations))
                                            .into(imageView);
                                }
                            });
                            return false;
                        }
                    })
                    .into(imageView);
        }

        @SuppressLint("ResourceType")
        @Override
        public void displayCircleImageUrl(Object tag, ImageView iv, String imgUrl, int defaultBmp, int borderWidth) {
            final StringBuilder builder = new StringBuilder();
            // The "displayCircleImage" prefix keeps circle keys apart from plain ones, so a plain
            // load of the same URL does not cause this call to be skipped.
            builder.append("displayCircleImage")
                    .append(imgUrl)
                    .append(defaultBmp)
                    .append(borderWidth);

            String loadParams = (String) iv.getTag(ImageIds.tag_load_params);

            if (TextUtils.equals(loadParams, builder.toString())) {
                return;
            }

            if (ResourceUtils.isMissingResource(defaultBmp)) {
                defaultBmp = ImageDrawableRes.pic_place_holder_default;
            }

            // One instance per call, reused by the main request, the thumbnail and the error
            // fallback, so every stage is cropped with the same border width.
            CircleCropTransform circleCropTransform = new CircleCropTransform(borderWidth);

            // Each stage clones requestOptions before adding the circle crop, which leaves the
            // shared fitCenter options unchanged.
            buildRequest(tag)
                    .load(TextUtils.isEmpty(imgUrl) ?
                            ImageDrawableRes.pic_place_holder_default : imgUrl)
                    .apply(requestOptions.clone().transform(circleCropTransform))
                    .thumbnail(buildRequest(tag).loadResourceId(defaultBmp).apply(requestOptions.clone().transform(circleCropTransform)))
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            iv.setTag(ImageIds.tag_load_params, builder.toString());
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            // The error image is cropped with the same transform, so a failed
                            // avatar still appears round.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildRequest(tag)
                                            .loadResourceId(ImageDrawableRes.pic_error_default)
                                            .apply(requestOptions.clone().transform(circleCropTransform))
                                            .into(iv);
                                }
                            });
                            iv.setTag(ImageIds.tag_load_params, null);
                            return false;
                        }
                    })
                    .into(iv);

        }

        @Override
        public void displayCircleImage(Object tag, ImageView iv, int defaultBmp, int borderWidth) {

            final StringBuilder builder = new StringBuilder();
            builder.append("displayCircleImage")
                    .append(defaultBmp)
                    .append(borderWidth);

            String loadParams = (String) iv.getTag(ImageIds.tag_load_params);

            if (TextUtils.equals(loadParams, builder.toString())) {
                return;
            }

            if (ResourceUtils.isMissingResource(defaultBmp)) {
                defaultBmp = ImageDrawableRes.pic_place_holder_default;
            }
            // No thumbnail and no error fallback. A failed load only clears the key, and Glide's
            // own failure handling applies to the view.
            GlideRequestBuilder<Bitmap> requestBuilder = buildRequest(tag).loadResourceId(defaultBmp);
            requestBuilder.transform(new CircleCropTransform(borderWidth));
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    iv.setTag(ImageIds.tag_load_params, builder.toString());
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                    // With the key cleared, the same id and border width can be retried by the
                    // next call.
                    iv.setTag(ImageIds.tag_load_params, null);
                    return false;
                }
            }).into(iv);
        }

    }

    /**
     * Implemented by GlideImageDisplayer. Every method except displayScaledImage takes a tag,
     * which buildRequest uses to choose the request manager that owns the load.
     */
    interface ImageDisplayer {
        //加载图片
        void displayImage(Object tag, ImageView iv, int defaultBmp);

        /**
         * 只做裁剪处理
         */
        void displayScaledImage(ImageView iv, int defaultBmp, int width, int ropScaleType);

        //加载图片 传入url
        void displayImageUrl(Object tag, ImageView iv, String imgUrl, int defaultBmp);

        /**
         * 按规定的宽度和裁剪类型做转换后加载图片
         *
         * @param container    目标view
         * @param imgUrl       url
         * @param defaultBmp   占位图
         * @param width        宽度
         * @param color        颜色
         * @param ropScaleType {@link ImageScaleTypes.ScaleType}裁剪类型的序号
         */
        void displayImageUrlWithTransform(Object tag, ImageView container, String imgUrl, int defaultBmp, int width, int color, int ropScaleType);

        /**
         * 加载圆形图片 传入url
         *
         * @param iv           目标view
         * @param imgUrl       url
         * @param defaultBmp   占位图
         * @param borderWidth
         */
        void displayCircleImageUrl(Object tag, ImageView iv, String imgUrl, int defaultBmp, int borderWidth);

        //加载圆形图片
        void displayCircleImage(Object tag, ImageView iv, int defaultBmp, int borderWidth);
    }

}
