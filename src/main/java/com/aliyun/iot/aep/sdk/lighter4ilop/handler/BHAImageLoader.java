/*
 * Loads an image from a URL into an ImageView with Glide and reports the outcome to the runtime's
 * callback. The listener passes the drawable on success and the exception's message on failure,
 * then returns false so Glide still updates the view as usual.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.aliyun.sdk.lighter.protocol.IBHADataCallback;
import com.aliyun.sdk.lighter.protocol.IBHAImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class BHAImageLoader implements IBHAImageLoader {
    @Override
    public void setImageUrl(Context context, ImageView imageView, String url, IBHADataCallback<Drawable> callback) {
        RequestOptions requestOptions = new RequestOptions();
        // RESOURCE caches the decoded and transformed image on disk, not the original downloaded
        // data.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // When Glide gives no exception, the callback gets a null message.
                        callback.onFail(e != null ? e.getLocalizedMessage() : null);
                        // Returning false lets Glide go on to handle the failure on the target
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess(resource);
                        // Returning false still lets Glide put the drawable into imageView after
                        // the callback.
                        return false;
                    }
                })
                .apply(requestOptions)
                .into(imageView);
    }


}
