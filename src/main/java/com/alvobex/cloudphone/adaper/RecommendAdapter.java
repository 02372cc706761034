/*
 * Feeds a list view from a list of Recommend items, one row each with a picture and a name.
 * setRecommendList swaps in the whole list and asks the view to redraw, getCount and getItem read
 * the list by position, and getView binds one row. Rows are recycled through a ViewHolder kept as
 * the view's tag, so findViewById runs only when a row is first inflated. Each bind reloads the
 * picture through Glide and gives the row a click listener for its current item.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.Recommend;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品推荐: one row per recommended product, its picture (loaded from imgUrl) and name. Tapping a
 * row opens its url in the browser.
 */
public class RecommendAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Starts empty so getCount returns 0 before any list is set. setRecommendList keeps the list
     * it is given rather than a copy, and that list must not be null.
     */
    private List<Recommend> recommendList = new ArrayList<>();

    public RecommendAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setRecommendList(List<Recommend> recommendList) {
        this.recommendList = recommendList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the holder saved in its
        // tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommend_item, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Recommend recommend = recommendList.get(position);
        Glide.with(mContext).load(recommend.getImgUrl()).into(holder.img);
        holder.title.setText(recommend.getName());
        // The listener is set on every bind because a recycled row still carries the previous
        // item's listener. A row with an empty url does nothing when tapped, and if the activity
        // cannot start, for example because no app handles the link, the error is only printed.
        convertView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(recommend.getUrl())) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(recommend.getUrl())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
    }
}
