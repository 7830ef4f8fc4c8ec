/*
 * Feeds the screenshot carousel of a game's detail page: entries ending in .mp4 play in an
 * embedded video player, and every other entry shows as an image. Tapping an image opens a
 * full-screen viewer over the image entries only, starting at the tapped one.
 */
package com.dramerix.btbox.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.image.imgpick.ImageShowActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 游戏详情截图轮播 实现视频+图片轮播
 */
public class WanBannerVideoAndImageAdapter extends BannerAdapter<String, BaseHolder> {
    /**
     * Field initializers run after super(datas) returns, so this reads mDatas as the superclass
     * set it. It is built once, and nothing here rebuilds it if the carousel's data changes later.
     */
    ArrayList<String> imageList = getImageList();

    public WanBannerVideoAndImageAdapter(List<String> datas) {
        super(datas);
    }

    //创建Holder
    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_banner_video_and_image, parent,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(0, 0,0,0);
        return new BaseHolder(view);
    }

    //绑定数据
    @Override
    public void onBindView(BaseHolder holder, String data, int position, int size) {
        ImageView img_banner = holder.getViewById(R.id.img_banner);
        StandardGSYVideoPlayer video_banner = holder.getViewById(R.id.video_banner);
        //隐藏返回键
        video_banner.getBackButton().setVisibility(View.GONE);

        // .mp4 entries play as video and start at once. Anything else, including null or empty,
        // goes to the image loader, and the page's player is released.
        if(!TextUtils.isEmpty(data) && data.endsWith(".mp4")) {
            img_banner.setVisibility(View.GONE);
            video_banner.setVisibility(View.VISIBLE);
            // The true argument asks the player to cache the video while it plays, and playback
            // starts as soon as the page binds.
            video_banner.setUp(data, true, null);
            video_banner.startPlayLogic();
        } else {
            ImageLoader.getInstance().load(data)
                    .into(img_banner);
            img_banner.setVisibility(View.VISIBLE);
            // A recycled page may still be playing a video: stop it, not only hide it.
            video_banner.release();
            video_banner.setVisibility(View.GONE);
            img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf maps the tapped address to its place in the image-only list: for
                    // [v.mp4, a.jpg, b.jpg], tapping b.jpg opens the viewer at 1, not at carousel
                    // position 2. A repeated address opens at its first occurrence.
                    ImageShowActivity.openImageShowActivity(holder.getItemView().getContext(), imageList, imageList.indexOf(data));
                }
            });
        }
    }

    /**
     * 获取所有图片地址
     */
    private ArrayList<String> getImageList() {
        ArrayList<String> imageList = new ArrayList<>();
        // Null entries are skipped here because endsWith cannot be called on them.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) != null) {
                String data = mDatas.get(i);
                if(!data.endsWith(".mp4")) {
                    imageList.add(data);
                }
            }
        }
        return imageList;
    }
}
