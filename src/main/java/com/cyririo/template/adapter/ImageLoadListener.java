/*
 * Loading callbacks for one CommunityAdapter row's picture. A placeholder is shown when a load
 * starts, fails, or completes without a bitmap. A successful bitmap is cropped to a wide strip
 * before it replaces the placeholder. The holder's images tag holds the URI the row currently
 * wants. The fade-in list belongs to this listener instance, so it only remembers URIs this
 * listener has completed.
 */
package com.cyririo.template.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.cyririo.escn.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Puts the downloaded image into holder.images for one CommunityAdapter row, unless the recycled
 * row has since been bound to another picture. The view passed in is used only for the
 * first-display call.
 */
class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final CommunityAdapter adapter;
    
    private final CommunityAdapter.CommunityHolder holder;

    final List<String> loadedUris;

    ImageLoadListener(CommunityAdapter adapter,
            CommunityAdapter.CommunityHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        loadedUris = Collections
                .synchronizedList(new LinkedList<String>());
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.images.setImageResource(R.drawable.iconloading_c);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!imageUri.equals(holder.images.getTag())) {
            return;
        }
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUris.add(imageUri);
            }

            int width = loadedImage.getWidth();
            int height = loadedImage.getHeight();
            // crop to a height of at most 9/20 of the width
            int cropHeight = height > (width * 9 / 20) ? width * 9 / 20 : height;
            int startX = width > width ? (width - width) * 9 / 20 : 0;
            // Example: a 1000x800 bitmap gives cropHeight 450 and startY (800 - 450) * 9 / 20 =
            // 157, keeping rows 157 to 606. A 1000x300 bitmap is under 450 tall, so all of it is
            // kept from row 0.
            int startY = height > cropHeight ? (height - cropHeight) * 9 / 20
                    : 0;
            // startY + cropHeight never exceeds the bitmap height with the values above, so the
            // full-width region always lies inside the source.
            Bitmap bitmap = Bitmap.createBitmap(loadedImage, startX,
                    startY, width, cropHeight, null, false);
            holder.images.setImageBitmap(bitmap);
        } else {
            holder.images.setImageResource(R.drawable.iconloading_c);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
        if (imageUri.equals(holder.images.getTag())) {
            holder.images.setImageResource(R.drawable.iconloading_c);
        }
    }

}
