/*
 * Records uncaught exceptions in a log file before letting the process die. init installs the
 * single instance as the default handler and remembers the handler that was there before.
 * uncaughtException then logs the throwable, writes a file with the time, app, device, thread and
 * stack trace, and hands the crash to the remembered handler, or kills the process itself if there
 * was none. Nothing is recorded for crashes that happen before init is called.
 */
package com.alvobex.cloudphone.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获程序崩溃日志：未捕获异常写入 <app 外部文件目录>/crash/crash-<时间>.log，
 * 然后交给系统原来的处理器（结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Stores the application context, so the long-lived singleton holds on to no activity.
     */
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler for all threads, keeping the previous one to pass crashes on to.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        // This check stops a second init from saving this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaughtException in " + thread.getName(), ex);
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process is ended here so the crash still terminates the
            // app.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        try {
            // Any failure while writing, such as a missing storage directory, is caught below so
            // that the crash still reaches the handler call that follows.
            File dir = new File(mContext.getExternalFilesDir(null), "crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Locale.US keeps the timestamp digits in the file name plain ASCII whatever the
            // device language.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            pw.println("time=" + time);
            pw.println("app=" + SystemUtil.getAppName(mContext) + " versionCode=" + SystemUtil.getVersionCode(mContext));
            pw.println("device=" + Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                    + " (" + Build.VERSION.SDK_INT + ")");
            pw.println("thread=" + thread.getName());
            // printStackTrace writes the full trace, including its causes, into the file.
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo failed", e);
        }
    }
}
