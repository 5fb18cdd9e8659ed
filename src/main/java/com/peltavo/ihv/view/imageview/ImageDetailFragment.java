/*
 * Shows one image, passed in as a URL in the fragment arguments, in a plain full-size ImageView
 * loaded by Universal Image Loader.
 */
package com.peltavo.ihv.view.imageview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单张图片的全屏显示
 */
public class ImageDetailFragment extends Fragment {
    private static final String URL = "url";

    /**
     * Keeping the URL in the arguments, not in a field, lets it survive when the system recreates
     * the fragment; onCreateView reads it back from there.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(getArguments().getString(URL), imageView);
        return imageView;
    }
}
