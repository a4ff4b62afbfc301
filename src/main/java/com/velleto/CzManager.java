/*
 * Static entry point the game calls. init stores the context and callback listener in static
 * fields and then starts LoadUtils. After that, the login, pay, role, logout and exit calls and
 * the activity lifecycle hooks are passed on to LoadUtils. Activity results and destroy are
 * offered first to any login listener registered in CZOnLoginListener. Real-name verification uses
 * a new DialogNameVerify on each call.
 */
package com.velleto;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.velleto.Listener.CZOnLoginListener;
import com.velleto.Listener.CzListener;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.view.DialogNameVerify;

public class CzManager {
	public static Context mContext;
	public static CzListener mListener ;
	public static String TAG = "CzManager";
	
	public static void exit(Context activity) {
		LoadUtils.exit(activity);
	}
	
	
	/**
	 * When no listener is set, this creates one whose callbacks do nothing, so callers can invoke
	 * it without a null check. A later init replaces it; if init is given null, the next call here
	 * creates a new empty listener.
	 */
	public static CzListener getCallBackListener() {
		if (mListener == null) {
			mListener = new CzListener() {
				@Override
				public void onLogout(int code) {

				}

				@Override
				public void onRole(int code) {

				}

				@Override
				public void onExit(int code) {

				}

				@Override
				public void onPay(int code) {

				}

				@Override
				public void onRealNameVerify(int code) {

				}

				@Override
				public void onInit(int code, String msg) {

				}

				@Override
				public void onLogin(int code, String msg) {

				}

			};
		}
		return mListener;
	}

	public static void init(Context context, CzListener listener) {
		Log.i("VelleTo", "版本号：2.1.0");
		mContext = context;
		mListener = listener;
		LoadUtils.init(context);
	}
	

	public static void getRealNameVerfyInfo(Context activity) {
		// Each call builds a new dialog and asks it for verification info; nothing is kept between
		// calls.
		new DialogNameVerify(activity).getNameVerifyInfo();
	}
	
	public static void logout(Context activity) {
		LoadUtils.logout(activity);
	}
	public static void onActivityResult(int requestCode,int resultCode,Intent data){
		// The registered login listener gets the result before LoadUtils; with none registered,
		// only LoadUtils sees it.
		if (CZOnLoginListener.getmLoginListener() != null){
			CZOnLoginListener.getmLoginListener().sendActivityResult(requestCode,resultCode,data);
		}
		LoadUtils.onActivityResult(requestCode,resultCode,data);
	}


	public static void onConfigurationChanged(Configuration newConfig) {
		LoadUtils.onConfigurationChanged(newConfig);
	}
	
	public static void onDestroy() {
		// Same order as onActivityResult: the login listener is told first, then LoadUtils.
		if (CZOnLoginListener.getmLoginListener() != null){
			CZOnLoginListener.getmLoginListener().onDestroy();
		}
		LoadUtils.onDestroy();
	}


	public static void onNewIntent(Intent intent) {
		LoadUtils.onNewIntent(intent);
	}
	
	public static void onPause() {
		LoadUtils.onPause();
	}
	public static void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		LoadUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	
	public static void onRestart() {
		LoadUtils.onRestart();
	}
	
	public static void onResume() {
		LoadUtils.onResume();
	}
	
	public static void onStart() {
		LoadUtils.onStart();
	}
	
	public static void onStop() {
		LoadUtils.onStop();
	}


	public static void setDebugMode(boolean isDebug) {
		ConfigUtils.setDebugMode(isDebug);
	}


	public static void showLoginUI(Context activity) {
		LoadUtils.showLogin(activity);
	}
	
	public static void showPayUI(Context activity,CzInfo czInfo){
		LoadUtils.doPay(activity,czInfo);
	}
	
	public static void showRealNameVerfyUI(Context activity) {
		new DialogNameVerify(activity).show();
	}

	public static void updateRole(Context activity,CzInfo czInfo,String status){
		LoadUtils.updateRole(activity,czInfo,status);
	}

}
