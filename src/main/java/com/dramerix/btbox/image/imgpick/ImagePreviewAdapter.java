/*
 * Feeds a ViewPager with one ImagePreViewFragment per image string, creating each page from its
 * list position. It also tells an optional listener whenever the pager sets its current page.
 */
package com.dramerix.btbox.image.imgpick;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览 ViewPager 的适配器，每张图片对应一个 ImagePreViewFragment
 */
public class ImagePreviewAdapter extends FragmentPagerAdapter {
    private OnPrimaryItemSetListener mListener;
    private ArrayList<String> mItems = new ArrayList<>();

    public ImagePreviewAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
        super(fm);
        this.mListener = listener;
    }

    @Override
    public Fragment getItem(int i) {
        return ImagePreViewFragment.newInstance(mItems.get(i));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The listener may be null; when it is set, it receives the position of the page the pager
        // makes current.
        if (mListener != null)
            mListener.onPrimaryItemSet(position);
    }

    /**
     * This only appends to the list, so the caller must call notifyDataSetChanged() afterwards for
     * the pager to see the new count.
     */
    public void addAll(List<String> images) {
        mItems.addAll(images);
    }

    interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }
}
