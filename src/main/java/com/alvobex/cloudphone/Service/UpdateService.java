/*
 * Downloads an APK from the URL given in the start intent, shows its progress in a notification
 * and opens the system installer when the transfer ends. onStartCommand builds the notification
 * and starts DownloadThread, which only enqueues an OkHttp request; the response callback streams
 * the body into a local file and reports start, progress, completion or failure by posting
 * messages to mHandler. mHandler runs on the main thread and is the only place that updates the
 * shared notification builder; on completion it calls installApk, stops the service and kills the
 * process. appName, appUrl, builder and updateFile are shared between onStartCommand, the callback
 * thread and the handler.
 */
package com.alvobex.cloudphone.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alvobex.cloudphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateService extends Service {
    // notification control
    private NotificationManager updateNotificationManager = null;
    private final Notification updateNotification = null;
    private final Intent updateIntent = null;
    private final PendingIntent updatePendingIntent = null;

    // var of download
    private static final int DOWNLOAD_COMPLETE = 1;
    /**
     * Message codes handled by mHandler; only DOWNLOAD_PROGRESS carries a payload, the formatted
     * progress text in msg.obj.
     */
    private static final int DOWNLOAD_FAIL = -2;
    private static final int DOWNLOAD_NOMEMORY = -1;
    /**
     * One id is used for every notify and cancel, so each progress update replaces the same
     * notification instead of adding another.
     */
    private static final int NotificationID = 2;
    private static final int DOWNLOAD_PROGRESS = 100;
    private static final int DOWNLOAD_START = 0;
    /**
     * Thresholds for getSize: SIZE_BT is 1024, SIZE_KB is 1024^2 and SIZE_MB is 1024^3, and each
     * is the exclusive upper bound of the B, KB and MB ranges.
     */
    private static final float SIZE_KB = 1024.0f * 1024.0f;
    private static final float SIZE_MB = 1024.0f * 1024.0f * 1024.0f;
    private static final float SIZE_BT = 1024.0f;
    /**
     * Created in onStartCommand before the download thread starts, then changed by mHandler for
     * every progress, finish and failure update.
     */
    private NotificationCompat.Builder builder;
    private String appName = null;
    private String appUrl = null;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Every call reads the name and URL extras, posts the initial notification and starts a new
     * download thread; a null intent leaves appName and appUrl holding any earlier values.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            appName = intent.getStringExtra("appname");
            appUrl = intent.getStringExtra("appurl");
        }
        try {
            updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel, so a low-importance channel named
            // after the app is registered before the builder is tied to it; older versions skip
            // the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "my_channel_01";
                String CHANNEL_ONE_NAME = appName;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                Log.i("DownAPKService", notificationChannel.toString());
                updateNotificationManager.createNotificationChannel(notificationChannel);

                builder = new NotificationCompat.Builder(getApplicationContext());
                builder.setSmallIcon(R.drawable.icon);
                builder.setTicker(getString(R.string.upgrade_downloading));
                builder.setContentTitle(appName);//Title
                builder.setContentText("0MB (0%)");
                builder.setNumber(0);
                builder.setChannelId(CHANNEL_ONE_ID);
                builder.setAutoCancel(true);
            } else {
                builder = new NotificationCompat.Builder(getApplicationContext());
                builder.setSmallIcon(R.drawable.icon);
                builder.setTicker(getString(R.string.upgrade_downloading));
                builder.setContentTitle(appName);//Title
                builder.setContentText("0MB (0%)");
                builder.setNumber(0);
                builder.setAutoCancel(true);
            }
            // The initial 0MB (0%) text is shown before the thread starts, so later updates
            // replace an existing notification.
            updateNotificationManager.notify(NotificationID, builder.build());
            // The thread only starts the request; the transfer itself runs on OkHttp's callback
            // thread, as set up in downApk.
            DownloadThread downloadThread = new DownloadThread();
            downloadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpdateService.this.stopSelf();
    }


    /**
     * Created while the service is constructed on the main thread, so the handler uses the main
     * looper and every update below runs there, one message at a time, even though the messages
     * come from the download threads.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_START:
                    Toast.makeText(getApplicationContext(), getString(R.string.upgrade_download_start), Toast.LENGTH_SHORT)
                            .show();//start
                    break;
                // Shows the finished text, then, when updateFile is set, launches the installer
                // and removes the notification; the service is stopped and the process killed only
                // after the installer intent has been sent.
                case DOWNLOAD_COMPLETE:

                    builder.setContentText(appName + getString(R.string.upgrade_download_finished));
                    updateNotificationManager.notify(NotificationID, builder.build());
                    if (updateFile != null) {
                        installApk(getApplicationContext(), updateFile);
                        updateNotificationManager.cancel(NotificationID);
                    }
                    UpdateService.this.stopSelf();
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only stops the service; the notification text is left unchanged.
                case DOWNLOAD_NOMEMORY:
                    UpdateService.this.stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    // The notification stays visible with the failed text while the service stops.
                    builder.setContentText(appName + getString(R.string.upgrade_download_failed));
                    updateNotificationManager.notify(NotificationID, builder.build());
                    UpdateService.this.stopSelf();
                    break;
                case DOWNLOAD_PROGRESS:
                    // The payload is the string built by getMsgSpeed or getSize in the download
                    // callback, for example 1.5KB/3.0MB (0.0%).
                    String content = (String) msg.obj;
                    builder.setContentTitle(appName + getString(R.string.upgrade_downloading));
                    builder.setContentText(content);
                    updateNotificationManager.notify(NotificationID, builder.build());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Update Thread
     */
    class DownloadThread extends Thread {
        /**
         * Posts the start toast first. Because downApk only enqueues an asynchronous call, this
         * catch sees only exceptions raised while building or enqueuing the request, such as an
         * invalid URL; transfer errors are reported from the callback.
         */
        @Override
        public void run() {
            super.run();
            mHandler.sendEmptyMessage(DOWNLOAD_START);
            try {
                downApk(appUrl);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);//fail to download
            }
        }
    }


    //下载链接文件
    private void downApk(String url) {
        // Builds a plain GET request for url on a new OkHttpClient and enqueues it; this returns
        // at once and the callback below does the work on an OkHttp worker thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures such as no network or a timeout end here.
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);//fail to download
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // A non-2xx status or a missing body reports failure before any file is
                    // created.
                    if (!response.isSuccessful() || response.body()==null){
                        //没有请求到数据
                        mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                        return;
                    }
                    is = response.body().byteStream();
                    // Recreates an empty GVMLED.apk in the app's files directory and sets
                    // updateFile, which mHandler later passes to installApk.
                    createFile(false);
                    fos = new FileOutputStream(updateFile);

                    //不停地读取网络流，并写入本地文件
                    long total = response.body().contentLength();
                    long sum = 0;
                    String content;
                    // Each read of up to 2048 bytes is written out and followed by one progress
                    // message, so the notification is refreshed once per chunk.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // total is the Content-Length, or -1 when the server sends none; then only
                        // the byte count is shown, e.g. 2048 bytes gives 2.0KB.
                        content = total > 0 ? getMsgSpeed(sum,total) : getSize(sum);
                        Message msg = new Message();
                        msg.what = DOWNLOAD_PROGRESS;
                        msg.obj = content;
                        mHandler.sendMessage(msg);
                    }
                    fos.flush();
                    // Completion is reported only after the loop reaches end of stream.
                    mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);//finish download

                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors from createFile, the file stream or the network stream all report
                    // failure.
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);//fail to download
                } finally {
                    // Both streams are closed on every path, including the early return, where
                    // both are still null.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * install APK
     *
     * @param context
     * @param file
     */

    public void installApk(Context context,File file) {

        // Without a context nothing is launched.
        if(context == null) {

            return ;

        }

        Uri uri;

        // Content URI through the app's FileProvider authority; it is computed on every version
        // but used only from Android N.
        uri=FileProvider.getUriForFile(context, "com.alvobex.cloudphone.fileProvider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // NEW_TASK is needed because the activity is started from a non-activity context, here the
        // application context passed in by mHandler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(uri, "application/vnd.android.package-archive");

        } else {

            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        }

        context.startActivity(intent);


    }

    /**
     * Joins both sizes and the percentage, e.g. sum 1536 and total 3145728 give 1.5KB/3.0MB
     * (0.0%).
     */
    public static String getMsgSpeed(long sum, long total) {
        StringBuffer buf = new StringBuffer();
        buf.append(getSize(sum));
        buf.append("/");
        buf.append(getSize(total));
        buf.append(" ");
        buf.append(getPercentSize(sum, total));
        return buf.toString();
    }

    //Byte --> KB  MB
    public static String getSize(long size) {
        // Picks the unit by range and keeps one decimal by scaling by 10, rounding and dividing:
        // 1536 gives 1536/1024*10 = 15, so 1.5KB; 512 gives 512.0B. Negative sizes and sizes from
        // 1024^3 up give an empty string.
        String dpSize = "";
        if (size >= 0 && size < SIZE_BT) {
            double tmpSize = Math.round(size * 10);
            dpSize = (tmpSize / 10) + "B";
        } else if (size >= SIZE_BT && size < SIZE_KB) {
            double tmpSize = Math.round(size / SIZE_BT * 10);
            dpSize = (tmpSize / 10) + "KB";
        } else if (size >= SIZE_KB && size < SIZE_MB) {
            double tmpSize = Math.round(size / SIZE_KB * 10);
            dpSize = (tmpSize / 10) + "MB";
        } else {
            dpSize = "";
        }
        return dpSize;
    }

    // xx%
    public static String getPercentSize(long sum, long total) {
        // Formats sum/total as a one-decimal percentage in parentheses, e.g. 512 of 2048 gives
        // (25.0%); a zero total gives (0.0%) instead of dividing by zero, and the decimal
        // separator follows the default locale.
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        if (total != 0) {
            DecimalFormat format = new DecimalFormat("0.0");
            double size = (double) sum / total * 100;
            buf.append(format.format(size));
        } else {
            buf.append("0.0");
        }
        buf.append("%)");
        return buf.toString();

    }


    /**
     * updateDir is set only by createFile(boolean); updateFile is set by both createFile methods
     * on the callback thread and read by mHandler on the main thread.
     */
    private File updateDir = null;
    private File updateFile = null;
    /**
     * Targets GVMLED/<appName>.apk under external storage: deletes any existing file, creates an
     * empty one and stores it in updateFile; if creation fails it returns null and updateFile
     * keeps its earlier value.
     */
    private File createFile() {
        // delete the destination file if it exists, then create it again
        File newFile = new File(Environment.getExternalStorageDirectory()+"/GVMLED/", appName+".apk");
        if (newFile.exists()) {
            newFile.delete();
        }
        try {
            newFile.createNewFile();
            updateFile = newFile;
        } catch (IOException e) {
            e.printStackTrace();
            newFile = null;
            return null;
        }
        return newFile;
    }
    //isSave = true,保存到SDCard, false : 保存到应用私有目录下
    private void createFile(boolean isSave) {
        // true uses the external storage root, false uses getFilesDir(); downApk passes false, and
        // the file is always named GVMLED.apk.
        if(isSave){
            //保存到SDCard
            updateDir = new File(Environment.getExternalStorageDirectory(), "");
        }else{
            updateDir = UpdateService.this.getFilesDir();
        }
        // updateFile is assigned before the directory is checked, so it is set even if creating
        // the file later fails.
        updateFile = new File(updateDir.getPath(), "GVMLED.apk");
        Log.v("updateDir",""+updateDir.getPath());
        //判断文件是否存在，存在则在创建之前删除
        if (!updateDir.exists()) {
            // Creates missing directories so that createNewFile below can succeed.
            updateDir.mkdirs();
        }

        // An existing file is deleted and recreated, so each download starts from an empty file;
        // creation errors are only printed.
        if (!updateFile.exists()) {
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            updateFile.delete();
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
