/*
 * Application subclass that keeps a static application context and instance, tracks live
 * activities so they can be finished in bulk, and resends the current BLE payload on a 200 ms
 * timer. onCreate only stores the context and sets up preferences; init() must be called
 * separately to start the home SDK, crash handler, scene database, BLE manager and the resend
 * timer, in that order. exit() undoes this by finishing activities, stopping the timer and
 * BLEService, then ending the process.
 */
package com.alvobex.cloudphone.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.alvobex.cloudphone.Bean.SceneBeanSqlUtil;
import com.alvobex.cloudphone.Bean.WriteMsgBean;
import com.alvobex.cloudphone.Service.BLEService;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.crash.CrashHandler;
import com.alvobex.cloudphone.sharedpreferences.Preferences;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApp extends Application {

    /**
     * Set to the application context in onCreate, so getContext returns null if read before the
     * Application is created.
     */
    private static Context mContext;

    private static MyApp instance;
    /**
     * Activities add and remove themselves here; exit and toLogin iterate it to finish them.
     */
    private final List<Activity> activityList = new LinkedList<>();

    // 定时发送蓝牙数据
    private Timer mTimer;
    /**
     * Both timer fields are null until stratTime runs and again after stopTime.
     */
    private TimerTask mTimerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        instance = this;
        /*Sp*/
        Preferences.init(this);

    }

    /**
     * Each call runs stratTime, which creates a fresh Timer and task. SceneBeanSqlUtil's DAO
     * exists only after this runs.
     */
    public void init() {
        // init Tuya
        Log.v("ThingUtil", "init Tuya");
        ThingHomeSdk.init(this);
        ThingHomeSdk.setDebugMode(true);
        /*捕获程序崩溃日志*/
        CrashHandler.getInstance().init(mContext);
        /*创建数据库*/
        SceneBeanSqlUtil.getInstance().initDbHelp(this);
        /*初始化蓝牙*/
        BleManager.getInstance().init(this);
        // Allows one reconnect attempt after 5000 ms, splits writes into 20-byte packets, and
        // gives up a connect after 10000 ms and any other operation after 5000 ms.
        BleManager.getInstance()
                .enableLog(true)//log 标志位
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        stratTime();

    }

    /**
     * Android calls onTerminate only in emulated processes, so exit() stops BLEService itself
     * rather than relying on this.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(new Intent(this, BLEService.class));
        ThingHomeSdk.onDestroy();
    }
    /**
     * The task runs on the Timer's own thread and reads DataUtil.sendParam on each tick. A null or
     * empty value is skipped, and a non-empty one is sent again every tick while it stays set,
     * about five times a second.
     */
    private void stratTime() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(DataUtil.sendParam)) {

                   BLEService.sendData(new WriteMsgBean(DataUtil.sendParam));
                }
            }
        };
        // First run comes 200 ms after scheduling, then every 200 ms measured from the start of
        // the previous run.
        mTimer.schedule(mTimerTask, 200, 200);
    }

    /**
     * The fields are nulled after cancelling, so a second call does nothing. Any exception is
     * printed and swallowed.
     */
    public void stopTime(){
        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 获取Context
     */
    public static Context getContext() {
        return mContext;
    }


    /**
     * Returns the object stored by onCreate.
     */
    public static MyApp getInstance() {
        if (instance == null) {
            instance = new MyApp();
        }
        return instance;
    }


    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Removes by equality; an activity not in the list leaves it unchanged.
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }


    /*结束应用*/
    public void exit() {
        // Order matters: the timer stops before BLEService so no payload is queued to a stopping
        // service, and System.exit(0) comes last. If an exception is thrown earlier, it is printed
        // and the process keeps running.
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
            stopTime();
            Intent intent = new Intent(MyApp.this, BLEService.class);
            stopService(intent);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*关闭除当前以外的所有Activity*/
    public void toLogin(Activity activity) {
        // Compares by reference and finishes every registered activity except the one passed. If
        // the passed activity was never registered, all of them are finished. Finished activities
        // stay in the list until they call removeActivity.
        try {
            for (Activity activity1 : activityList) {
                if (activity == activity1) {
                    continue;
                }
                activity1.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartService() {
    }


}
