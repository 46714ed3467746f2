/*
 * Screen size and dp/sp/px conversion helpers. initScreenMetrics fills the static width, height
 * and density fields from an activity. getScreenWidth and getScreenHeight ask AppHolder and the
 * display directly instead of reading those fields. The conversion helpers read density from the
 * context captured when the class loads. isLongScreen works out its aspect-ratio answer once and
 * caches it for later calls.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.garviria.animatedstory.MyApplication;
import com.prilaren.utils.AppHolder;

import java.lang.reflect.Method;

public class ScreenUtils
{
	/**
	 * Read once at class initialisation, so MyApplication.appContext must already be set before
	 * ScreenUtils is first used.
	 */
	private static final Context appContext = MyApplication.appContext ;
	private static float screenWidth = 0 ;
	private static float screenHeight = 0 ;

	public static float density;


	public static void initScreenMetrics(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics( );
		activity.getWindowManager( ).getDefaultDisplay( ).getMetrics( metrics );
		screenWidth = metrics.widthPixels ;

		density = activity.getResources().getDisplayMetrics().density;

		Display display = ((WindowManager)activity.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay( );
		int sdk = Build.VERSION.SDK_INT;
		// From API 17, getRealMetrics reports the full display height including system bars. Below
		// API 14, screenHeight is left unchanged.
		if(sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			DisplayMetrics realMetrics = new DisplayMetrics( );
			display.getRealMetrics( realMetrics );
			screenHeight = realMetrics.heightPixels ;
		}else if(sdk >= 14) {
			try
			{
				// On API 14–16 the display's getRawHeight method is called by reflection. Any
				// failure falls back to the height from getMetrics.
				Method method = android.view.Display.class.getMethod("getRawHeight");
				screenHeight = (Integer) method.invoke(display);
			}catch (Exception e) {
				metrics = new DisplayMetrics( );
				display.getMetrics( metrics );
				screenHeight = metrics.heightPixels;
			}
		}
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 10
		// dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int)(dp * appContext.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static float getRealScreenHeight() {
		WindowManager mWindowManager = (WindowManager) AppHolder.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		
		Point outP = new Point();
		display.getRealSize(outP);
		return outP.y;
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = AppHolder.context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		// A value of 0 in AppHolder means no height was stored, so the real display height is
		// measured instead.
		if (AppHolder.screenHeight != 0)
			return AppHolder.screenHeight;
		return (int)getRealScreenHeight();
	}

	private static volatile boolean longScreenChecked;
	private static volatile boolean longScreen;

	public static boolean isLongScreen() {
		if (longScreenChecked) {
			return longScreen;
		}

		// The checked flag is set before the work, so every later call returns the cached value.
		// That includes the false cached for releases below Lollipop or when no WindowManager is
		// available.
		longScreenChecked = true;
		longScreen = false;

		//通过屏幕长宽比判断是否是全面屏的手机。
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}

		Display display;
		WindowManager wm = (WindowManager) MyApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return longScreen;
		}
		display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);
		int width;
		int height;
		// Picks the shorter side as width, so the answer is the same in portrait and landscape.
		if (point.x < point.y) {
			width = point.x;
			height = point.y;
		} else {
			width = point.y;
			height = point.x;
		}
		// Example: 1080×2340 gives 2.17 ≥ 1.97, so true. 1080×1920 gives 1.78, so false.
		if ((float) height / width >= 1.97f) {
			longScreen = true;
		}
		return longScreen;
	}

	public static float pxToDp(float px) {
		float scale = appContext.getResources().getDisplayMetrics().density;
		// The result is a float with 0.5 added and is not truncated. Example: 30 px at density 3
		// gives 10.5.
		return px / scale + 0.5F;
	}

	public static float pxToSp(float px) {
		float scale = appContext.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, which includes the user's font scale. Example: 42 px at
		// scaledDensity 3.5 gives 12.5.
		return px / scale + 0.5F;
	}

	public static void setScreenHeight(float height){
		screenHeight = height ;
	}

	public static void setScreenWidth(float width){
		screenWidth = width ;
	}

	public static float spToPx(float sp) {
		float scale = appContext.getResources().getDisplayMetrics().scaledDensity;
		// Example: 12 sp at scaledDensity 3.5 gives 42.5, as a float with nothing truncated.
		return sp * scale + 0.5f;
	}

	/**
	 * Lays the activity out over the whole screen: the status bar is hidden.
	 */
	public static void applyFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
