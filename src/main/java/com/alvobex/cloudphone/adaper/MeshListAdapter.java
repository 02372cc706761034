/*
 * Lists the static DeviceBean list as mesh_device_item rows, caching the name, icon and background
 * views in a ViewHolder stored in each row's tag. Each device's name is shown without "GVM-", and
 * Picasso loads its icon from getIconUrl. getIsLocalOnline picks the styling. When true, the row
 * gets a white background, white text and the full-colour icon. When false, it gets a gray
 * background, gray text and a grayscale icon from GrayTransformation. setScanDeviceBeanList
 * replaces the list and asks the view to redraw.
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
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class MeshListAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Context mContext;
    public MeshListAdapter(Context context) {

        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static, so each instance of the adapter reads and replaces this same list.
     */
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();

    public void setScanDeviceBeanList(List<DeviceBean> deviceBeanList) {
        // Keeps the caller's list reference and calls notifyDataSetChanged so the view re-reads
        // getCount and rebinds the visible rows.
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return deviceBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceBeanList.get(position);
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
        // For example "GVM-Lamp2" shows as "Lamp2"; a null name would throw here.
        viewHolder.textView.setText(deviceBeanList.get(position).getName().replace("GVM-",""));
        // Background, icon and text colour are set in both branches, since a recycled row keeps
        // the look of the device it showed before.
        if (deviceBeanList.get(position).getIsLocalOnline()) {
            viewHolder.devceBkg.setBackgroundResource(R.drawable.btn_bkg_white);
            Picasso.with(mContext).load(deviceBeanList.get(position).getIconUrl()).into(viewHolder.imageView);
            viewHolder.textView.setTextColor(mContext.getColor(R.color.white));
        } else {
            viewHolder.devceBkg.setBackgroundResource(R.drawable.img_bkg_gray);
            // Same URL as the online branch, but the "gray" transformation key keeps the grayscale
            // bitmap cached separately from the colour one.
            Picasso.with(mContext).load(deviceBeanList.get(position).getIconUrl()).transform(new GrayTransformation()).into(viewHolder.imageView);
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
            // Draws the input through a saturation-0 ColorMatrix into a new bitmap of equal size,
            // then recycles the input, as Picasso expects when a different bitmap is returned.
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
