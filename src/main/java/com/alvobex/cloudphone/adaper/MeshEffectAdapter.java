/*
 * Feeds a list view from a static list of EffectItem rows, each inflated from mesh_effect_item.
 * The image and background views of each row are cached in a ViewHolder stored as the row's tag.
 * setEffectItemList swaps the shared list and notifies the view so it re-queries getCount and
 * getView. GrayTransformation is a Picasso transformation that turns a bitmap to grayscale.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.EffectItem;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class MeshEffectAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Context mContext;
    public MeshEffectAdapter(Context context) {

        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static, so every instance of this adapter reads and replaces this one list, even though the
     * setter writes it through this.
     */
    public static List<EffectItem> effectItemList = new ArrayList<>();

    public void setEffectItemList(List<EffectItem> effectItemList) {
        this.effectItemList = effectItemList;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return effectItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return effectItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means no row can be reused, so one is inflated and its holder
        // attached; a recycled row already carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mesh_effect_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.devce_img);
            viewHolder.devceBkg = (LinearLayout) convertView.findViewById(R.id.devce_bkg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        LinearLayout devceBkg;
    }
    /**
     * Draws the source through a saturation-0 ColorMatrix into a new ARGB_8888 bitmap of equal
     * size, so a pure red pixel (255, 0, 0) comes out near (54, 54, 54).
     */
    class GrayTransformation  implements Transformation {
        @Override
        public Bitmap transform(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // 创建颜色过滤矩阵对象
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            // 设置画笔的颜色过滤矩阵
            paint.setColorFilter(f);
            // 使用处理后的画笔绘制图像
            c.drawBitmap(bitmap, 0, 0, paint);
            // Picasso expects a transformation that returns a new bitmap to recycle its input, so
            // the source is freed only when it differs from the result.
            if (bitmap != null && bitmap != result) {
                bitmap.recycle();
            }
            return result;
        }
        @Override
        public String key() {
            // Picasso folds this key into its cache key, keeping gray and colour copies of one
            // image apart.
            return "gray";
        }

    }
}
