/*
 * Keeps ImagePagerActivity.pageIndex in step with the page the user lands on, so
 * ImageSaveClickListener downloads the image currently shown; scroll callbacks do nothing.
 */
package com.cyririo.template.activity;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final ImagePagerActivity activity;

    ImagePageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float v, int offset) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageIndex = position;
    }
}
