/*
 * Shows one header picture and opens its link when tapped. onCreate builds the image options, and
 * onCreateView inflates the layout and makes sure header is non-null. onActivityCreated runs after
 * both: it requests the picture and attaches a HeaderClickListener that reads header again on each
 * click. A listener shared by all instances fades a picture in only the first time its URI
 * finishes loading.
 */
package com.cyririo.template.community;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyririo.escn.R;
import com.cyririo.template.modules.IndexHeaderBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 焦点图视图
 * 点击事件触发内部网页浏览器
 *
 */
public class HeaderImageFragment extends Fragment {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView imageView;
    DisplayImageOptions displayOptions;
    private ImageLoadingListener imageListener = new FadeInImageListener();

    IndexHeaderBean header;

    public HeaderImageFragment() {}

    /**
     * The framework recreates fragments through the no-argument constructor, so a header passed
     * here is lost on recreation unless setHeader is called again.
     */
    public HeaderImageFragment(IndexHeaderBean header) {
        this.header = header;
    }

    // 设置焦点图数据
    public void setHeader(IndexHeaderBean header) {
        // The picture is requested only in onActivityCreated, so a header set after that changes
        // the click target but not the image shown.
        this.header = header;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置图片加载选项
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iconloading).showImageForEmptyUri(R.drawable.iconloading).showImageOnFail(R.drawable.iconloading)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imageview_fragment, container, false);
        // 获取图片视图
        imageView = (ImageView) view.findViewById(R.id.img);
        // Substitutes an empty bean so that onActivityCreated can call header.getPic() without a
        // null check when no header was supplied.
        if (header == null) {
            header = new IndexHeaderBean();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 加载图片
        imageLoader.displayImage(header.getPic(), imageView, displayOptions, imageListener);
        // 为图片添加点击跳转事件
        imageView.setOnClickListener(new HeaderClickListener(this));
    }

    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static, so a URI loaded by any instance counts. When the same URI completes again it
         * appears without the 500 ms fade.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }

    }

}
