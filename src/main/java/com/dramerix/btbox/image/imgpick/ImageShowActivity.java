/*
 * Opens a full-screen pager of images from a list of strings passed in the Intent, starting at a
 * chosen index, with a "(current / total)" counter. Either opener packs the list and the start
 * index into extras. initView() reads them back and clamps the index. It then wires the counter to
 * page changes, fills an ImagePreviewAdapter and jumps to the start page.
 */
package com.dramerix.btbox.image.imgpick;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;

import java.util.ArrayList;

public class ImageShowActivity extends BaseActivity {

    private static final String STR_IAMGE_LIST = "STR_IAMGE_LIST";
    private static final String STR_IAMGE_PICK_POSITION = "STR_IAMGE_PICK_POSITION";
    private ViewPager viewParger;
    private ImagePreviewAdapter adapter;
    private int pickPosition = 0;
    private TextView tv_image_preview_num;

    public static void openImageShowActivity(Context context,ArrayList<String> mImageList,int position){
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra(STR_IAMGE_LIST,mImageList);
        intent.putExtra(STR_IAMGE_PICK_POSITION,position);
        context.startActivity(intent);
    }

    /**
     * A null or empty string opens nothing; otherwise it becomes a one-item list that starts at
     * index 0.
     */
    public static void openImageShowActivity(Context context,String str_image){
        if (TextUtils.isEmpty(str_image)){
            return;
        }
        ArrayList<String> headPathList = new ArrayList<>();
        headPathList.add(str_image);
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra(STR_IAMGE_LIST,headPathList);
        intent.putExtra(STR_IAMGE_PICK_POSITION,0);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    public void initView() {
       final ArrayList<String> imageList = getIntent().getStringArrayListExtra(STR_IAMGE_LIST);
        // With no images there is nothing to show, so the activity closes at once.
        if (imageList == null || imageList.size() == 0) {
            finish();
            return;
        }
        // For example, three images and a requested position of 5 give pickPosition 2 and the
        // counter text "(3 / 3)".
        pickPosition = getIntent().getIntExtra(STR_IAMGE_PICK_POSITION, 0);
        // 超出范围时定位到最后一张
        if (pickPosition >= imageList.size()){
            pickPosition = imageList.size() - 1;
        }
        tv_image_preview_num = findViewById(R.id.tv_image_preview_num);
        setTipText(pickPosition+1,imageList.size());
        viewParger = findViewById(R.id.vp_image);
        viewParger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTipText(position+1,imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // No primary-item listener is given because the counter is driven by the
        // OnPageChangeListener above.
        adapter = new ImagePreviewAdapter(getSupportFragmentManager(), null);
        viewParger.setAdapter(adapter);
        adapter.addAll(imageList);
        adapter.notifyDataSetChanged();
        // The jump comes after the data is added and the adapter is notified, so the pager already
        // knows every page when it moves to pickPosition.
        viewParger.setCurrentItem(pickPosition);
    }

    @Override
    public void initData() {

    }


    /**
     * numNow is one-based because callers add one to the zero-based page position.
     */
    private void setTipText(int numNow, int numMax) {
        tv_image_preview_num.setText("("+numNow+" / "+numMax+")");
    }
}
