/*
 * Static helpers that read the default display's width and height in pixels through the
 * WindowManager system service.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
	private ScreenUtils(){
		// Throwing here blocks instantiation even through reflection, so the class serves only as
		// a holder for static methods.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 获取屏幕宽度（以像素为单位）
	 */
	public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics fills the caller-supplied object, so each call allocates a fresh
		// DisplayMetrics and reads only the field it needs.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * 获取屏幕高度（以像素为单位）
	 */
	public static int getScreenHeight(Context context){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
