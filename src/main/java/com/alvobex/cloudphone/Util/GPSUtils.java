/*
 * Takes the device's last known passive location and turns it into a country code through the
 * platform Geocoder. getInstance keeps one shared object but replaces the stored Context on every
 * call, so lookups use the context from the latest call. getProvince returns an empty string when
 * the coarse location permission is missing, no location is cached, or geocoding fails.
 */
package com.alvobex.cloudphone.Util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class GPSUtils {

    private static GPSUtils instance = null;
    public static final int OPEN_GPS_CODE = 1001;
    public static final int LOCATION_CODE = 1000;

    public static Context mContext;
    private LocationManager locationManager;
    public String province = "";

    public static GPSUtils getInstance(Context context) {

        if (instance == null) {
            instance = new GPSUtils();
        }
        mContext = context;
        return instance;
    }

    public  String  getProvince() {
        Log.i("GPS: ","getProvince");
        // 获取系统的 位置服务
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        Location location = null;

        // getLastKnownLocation returns a cached fix without requesting a new one, so location can
        // be null even when permission is granted.
        if (PackageManager.PERMISSION_GRANTED == mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        }

        if (location != null) {
            Log.i("GPS: ","获取位置信息成功");
            Log.i("GPS: ","经度："+location.getLatitude());
            Log.i("GPS: ","纬度："+location.getLongitude());
            // This log line runs its own Geocoder lookup, separate from the one below.
            Log.i("GPS: ","location："+getAddress(location.getLatitude(), location.getLongitude()));

            double latitude ;
            latitude  = location.getLatitude();
            double longitude;
            Geocoder gcd;
            longitude = location.getLongitude();

            List<Address> addresses = null;
            gcd = new Geocoder(mContext);
            try {
                // At most one address is requested, so the loop appends at most one country code.
                // An IOException leaves the list null, and the result stays empty.
                addresses = gcd.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String result = "";
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    result +=  addresses.get(i).getCountryCode();

                }
            }


            return result;



        }else {
            Log.i("GPS: ","获取位置信息失败，请检查是够开启GPS,是否授权");
        }

        return "";
    }

    // 根据经纬度获取国家代码
    public String getAddress(double latitude, double longitude) {

        // Does the same one-result geocoding as getProvince for the given coordinates and returns
        // the country code text, or an empty string on failure.
        List<Address> addresses = null;
        Geocoder gcd;
        gcd = new Geocoder(mContext);
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String result = "";
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                result +=  addresses.get(i).getCountryCode();

            }
        }
        return result;
    }

}
