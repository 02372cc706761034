// Stand-in for the Acp permission library (com.mylhyl.acp), which no registry serves. Written from
// its callers on Android's runtime permission API: permissions already granted are reported at once
// through onGranted. Missing ones are asked for with the system dialog through a headless fragment
// added to the calling Activity (the fragment gets the result, so the Activity needs no
// onRequestPermissionsResult). The listener then gets onGranted, or onDenied with the permissions
// still refused. A context that is not an Activity cannot ask, so it gets onDenied with the missing
// ones. Under Robolectric, tests grant permissions with ShadowApplication.grantPermissions, and
// onGranted then arrives synchronously.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

public class Acp {
    private final Context mContext;

    private Acp(Context context) {
        mContext = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : options.mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else if (mContext instanceof Activity) {
            RequestFragment f = new RequestFragment();
            f.mPermissions = missing.toArray(new String[0]);
            f.mListener = listener;
            ((Activity) mContext).getFragmentManager().beginTransaction().add(f, "acp").commitAllowingStateLoss();
        } else {
            listener.onDenied(missing);
        }
    }

    /** 无界面的 Fragment，负责弹出系统权限对话框并接收结果 */
    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        AcpListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (mPermissions != null) {
                requestPermissions(mPermissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < mPermissions.length; i++) {
                // An interrupted request comes back with empty arrays: nothing was granted then.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(mPermissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mListener.onGranted();
            } else {
                mListener.onDenied(denied);
            }
        }
    }
}
