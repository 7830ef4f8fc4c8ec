/*
 * Shows one image, whose URL or path arrives as a fragment argument, in a zoomable ImageViewTouch
 * fitted to the screen. newInstance() stores the string in the arguments Bundle, and
 * onCreateView() inflates the page layout. onViewCreated() then reads the string back, loads it
 * through ImageLoader and makes a single tap close the hosting activity.
 */
package com.dramerix.btbox.image.imgpick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dramerix.btbox.R;
import com.dramerix.btbox.image.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImagePreViewFragment extends Fragment {

    private static final String ARGS_ITEM = "args_item";

    /**
     * Passing the item through arguments rather than a field lets the framework restore it when it
     * recreates the fragment.
     */
    public static ImagePreViewFragment newInstance(String item) {
        final ImagePreViewFragment fragment = new ImagePreViewFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_fragment_image_preview, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // A null item leaves the page empty, with no image and no tap handler.
        final String item = getArguments().getString(ARGS_ITEM);
        if (item == null)
            return;

        ImageViewTouch mImageView = root.findViewById(R.id.image_pre_view_item);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mImageView.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                    @Override
                    public void onSingleTapConfirmed() {
                        getActivity().finish();
                    }
                });
        ImageLoader.getInstance().load(item).error(R.mipmap.ic_default_bg_duck).into(mImageView);
    }
}
