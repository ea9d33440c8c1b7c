/*
 * Loads images through the xUtils image loader, either binding them into an ImageView or
 * delivering a Drawable. When no ImageOptions are passed, defaults show a placeholder drawable
 * while loading and on failure. LoadImage and getDrawable append .jpg to the url, while
 * LoadDrawable and bindImage use it as given.
 */
package com.bellerel.fastorder.seller.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bellerel.fastorder.seller.R;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoadUtils {
    public static void LoadImage( final ImageView img , ImageOptions options , String url) {
        if (options == null) {
            options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.drawable.default_logo)
                    .setFailureDrawableId(R.drawable.default_logo)
                    .build();
        }
        // The .jpg suffix is added here, so callers pass the address without an extension; the
        // callback only logs the outcome.
        x.image().bind(img, url + ".jpg", options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                LogUtil.i("图片加载成功");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("图片加载失败:" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Starts a load with no options and ignores every outcome; the Drawable is never handed back
     * to the caller.
     */
    public static void getDrawable(String url) {
        x.image().loadDrawable(url + ".jpg", null, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uses the food_default placeholder. The view is updated only in onSuccess, so on failure
     * imageView keeps what it showed before and the error is just logged.
     */
    public static void LoadDrawable(String url,final ImageView imageView, ImageOptions options) {
        if (options == null) {
            options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.drawable.food_default)
                    .setFailureDrawableId(R.drawable.food_default)
                    .build();
        }
        x.image().loadDrawable(url, options,new Callback.CommonCallback<Drawable>(){
            @Override
            public void onSuccess(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("图片获取失败：" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Passes null options, so the caller's callback receives the Drawable and handles every
     * outcome itself.
     */
    public static void LoadDrawable(String url,Callback.CommonCallback<Drawable> callback){
        x.image().loadDrawable(url,null,callback);
    }

    /**
     * Same defaults as LoadImage, but with no callback and no .jpg suffix, so url must be
     * complete.
     */
    public static void bindImage(final ImageView img , String url , ImageOptions options) {
        if (options == null) {
            options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.drawable.default_logo)
                    .setFailureDrawableId(R.drawable.default_logo)
                    .build();
        }
        x.image().bind(img,url,options);
    }
}
