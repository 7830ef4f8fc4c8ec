/*
 * Collects a URL, an optional Context, a placeholder resource and Glide RequestOptions through
 * chained setters, then into() hands them all to Glide in one request. getInstance() returns a new
 * builder on each call, so loads share no state. into() is the final call and falls back to the
 * application context when with() was never called.
 */
package com.dramerix.btbox.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dramerix.btbox.R;
import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.utils.SizeUtils;

/**
 * 基于 Glide 的图片加载，建造模式:
 *  ImageLoader.getInstance() .load(url) .error(id) .into(view);
 */
public class ImageLoader {
    String url;
    int defaultRes = R.mipmap.ic_default_icon;
    Context context ;
    RequestOptions options = new RequestOptions();

    public static ImageLoader getInstance(){
         return new ImageLoader();
    }

    private ImageLoader() { }

    public ImageLoader load(String url){
        this.url = url;
        return this;
    }

    public ImageLoader with(Context context){
        this.context = context;
        return this;
    }

    /**
     * The resource set here is passed to Glide as the placeholder in into().
     */
    public ImageLoader error(int defaultRes){
        this.defaultRes = defaultRes;
        return this;
    }

    /**
     * The radius is given in dp and converted to pixels by SizeUtils.dp2px. The image is
     * center-cropped before the corners are rounded.
     */
    public ImageLoader setConner(int conner){
         options.transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(conner))) ;
         return this;
    }

    public ImageLoader setCircle(){
        options.transform(new CircleCrop());
        return this;
    }


    public void into(ImageView imageView){
        if (context == null ){
            context = WanApplication.getContext();
        }

        Glide.with(context)
                .load(url)
                .placeholder(defaultRes)
                .apply(options)
                .into(imageView);
    }
}
