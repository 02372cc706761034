/*
 * Builds the Bluetooth permission list for the running Android version, asks the system only for
 * those not yet granted, and later turns the system's reply into a single callback.
 * checkAndRequestBluetoothPermissions starts the request; the activity must pass its permission
 * result into handlePermissionResult, which matches it by the shared request code. No state is
 * kept between the two calls.
 */
package com.alvobex.cloudphone;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPermissionHelper {
    /**
     * handlePermissionResult ignores any result whose request code differs from this one.
     */
    private static final int BLUETOOTH_PERM_REQUEST_CODE = 1001;

    public static void checkAndRequestBluetoothPermissions(Activity activity, boolean needBackgroundLocation) {
        List<String> requiredPermissions = new ArrayList<>();

        // Bluetooth 权限（根据 API 级别动态添加）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and later, scan and connect replace the legacy Bluetooth pair, and fine
            // location is not added.
            requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            requiredPermissions.add(Manifest.permission.BLUETOOTH);
            requiredPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
            // 旧版本需要位置权限
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // 后台位置权限（仅在需要时添加）
        if (needBackgroundLocation) {
            requiredPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        // 过滤已授予的权限
        List<String> permissionsToRequest = new ArrayList<>();
        for (String perm : requiredPermissions) {
            // If every permission is already granted, nothing is requested and no callback will
            // ever fire.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(perm);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity,
                    permissionsToRequest.toArray(new String[0]),
                    BLUETOOTH_PERM_REQUEST_CODE
            );
        }
    }

    public static void handlePermissionResult(Activity activity, int requestCode,
                                              String[] permissions, int[] grantResults,
                                              PermissionResultCallback callback) {
        if (requestCode == BLUETOOTH_PERM_REQUEST_CODE) {
            boolean isPermanentlyDenied = false;
            // An empty result array is reported as an ordinary, non-permanent denial.
            if (grantResults.length == 0) {
                callback.onPermissionsDenied(false);
                return;
            }
            // The first denied result triggers one scan of all pairs, so with results granted,
            // denied, denied the scan checks both denied entries before a single callback.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // 检查是否永久拒绝（仅检查被拒绝的权限）
                    for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
                        if (grantResults[j] != PackageManager.PERMISSION_GRANTED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[j])) {
                            isPermanentlyDenied = true;
                            break;
                        }
                    }
                    callback.onPermissionsDenied(isPermanentlyDenied);
                    return;
                }
            }
            // Reached only when every result is granted.
            callback.onAllPermissionsGranted();
        }
    }

    public interface PermissionResultCallback {
        void onAllPermissionsGranted();
        void onPermissionsDenied(boolean isPermanentlyDenied);
    }
}
