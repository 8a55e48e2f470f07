/*
 * Keeps a Context in a static field for getAppContext; MainActivity sets it in onCreate, and
 * getAppContext returns null before that.
 */
package com.example.coloranalyzer;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application{

	private static Context context;

    public MyApplication(Context _context) {
		 context = _context;

    }

    public static Context getAppContext() {
        return MyApplication.context;
    }
	
}
