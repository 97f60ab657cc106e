/*
 * Holds process-wide references to the Application and its context in static fields set by the two
 * inject methods; each getter returns null until its inject method has run.
 */
package com.game.sdk.util;

import android.app.Application;
import android.content.Context;

public class ContextManager {
	private  static Application application;
	private static Context applicationContext;

	public static Application getApplication(){
		return application;
	}

	public static Context getGlobalContext(){
		return applicationContext;
	}

	public static void injectGlobalContext(Context context){
		applicationContext = context.getApplicationContext();
	}

	public static void injectApplication(Application application){
		ContextManager.application = application;
	}
}
