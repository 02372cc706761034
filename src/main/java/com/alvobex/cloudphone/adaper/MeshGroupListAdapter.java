/*
 * Shows a static list of GroupBean groups as mesh_device_item rows, with the view lookups cached
 * in a ViewHolder kept in each row's tag. Each row shows the group name without its "GVM-" marks.
 * A group holding at least one device gets a white background, white text and the coloured group
 * icon. A group whose device list is null or empty gets a gray background, gray text and the icon
 * desaturated by GrayTransformation. setGroupBeanList swaps the shared list and refreshes the
 * view.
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
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class MeshGroupListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    public MeshGroupListAdapter(Context context) {

        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static: all instances of this adapter share and replace this one list.
     */
    public static List<GroupBean> groupBeanList = new ArrayList<>();

    public void setGroupBeanList(List<GroupBean> groupBeanList) {
        this.groupBeanList = groupBeanList;
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return groupBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mesh_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.devce_img);
            viewHolder.devceBkg = (LinearLayout) convertView.findViewById(R.id.devce_bkg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // replace drops every occurrence of "GVM-", so "GVM-Kitchen" shows as "Kitchen" and a name
        // without the prefix stays as it is.
        viewHolder.textView.setText(groupBeanList.get(position).getName().replace("GVM-",""));
        // Both branches set background, icon and text colour, because a recycled row still shows
        // the styling of the group it last displayed.
        if (groupBeanList.get(position).getDeviceBeans()!=null&&groupBeanList.get(position).getDeviceBeans().size()>0) {
            viewHolder.devceBkg.setBackgroundResource(R.drawable.btn_bkg_white);
            Picasso.with(mContext).load(R.drawable.group_icon).into(viewHolder.imageView);
            // Context.getColor(int) exists only from API level 23.
            viewHolder.textView.setTextColor(mContext.getColor(R.color.white));
        } else {
            viewHolder.devceBkg.setBackgroundResource(R.drawable.img_bkg_gray);
            // The "gray" key makes Picasso cache this grayscale icon apart from the colour copy
            // loaded in the other branch.
            Picasso.with(mContext).load(R.drawable.group_icon).transform(new GrayTransformation()).into(viewHolder.imageView);
            viewHolder.textView.setTextColor(mContext.getColor(R.color.gray_det_bg));

        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout devceBkg;
    }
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
            // Picasso requires a transformation that returns a new bitmap to recycle the one it
            // was given.
            if (bitmap != null && bitmap != result) {
                bitmap.recycle();
            }
            return result;
        }
        @Override
        public String key() {
            return "gray";
        }

    }
}
