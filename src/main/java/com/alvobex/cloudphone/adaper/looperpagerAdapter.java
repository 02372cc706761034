/*
 * Drives a ViewPager that seems to loop forever over a list of Posters. Once there is data,
 * getCount reports Integer.MAX_VALUE pages. instantiateItem maps each page to the poster at
 * position % size, builds an ImageView for it, loads the image with Glide and adds the view to the
 * container; destroyItem removes that same view. The view itself serves as the page key, which
 * isViewFromObject checks by identity.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alvobex.cloudphone.entity.Posters;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报轮播: an endless pager over the posters (page n shows poster n % size). Each page is the
 * poster's image, loaded from imgUrl; tapping it opens its url in the browser.
 */
public class looperpagerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Empty by default, so getCount returns 0 and no page is built. setData keeps the given list
     * as it is.
     */
    private List<Posters> mData = new ArrayList<>();

    public looperpagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<Posters> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * The number of posters, not of pages.
     */
    public int getDataResultSizse() {
        return mData.size();
    }

    @Override
    public int getCount() {
        // An empty list must report 0 pages, because instantiateItem takes the position modulo the
        // size and would otherwise divide by zero.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 posters, for example, page 7 shows poster 7 % 3 = 1.
        final Posters posters = mData.get(position % mData.size());
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(posters.getImgUrl()).into(imageView);
        // A poster with no url does nothing when tapped, and a failure to open the link is only
        // printed.
        imageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(posters.getUrl())) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(posters.getUrl())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The view is added here and also returned, because destroyItem and isViewFromObject treat
        // the returned object as that view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
