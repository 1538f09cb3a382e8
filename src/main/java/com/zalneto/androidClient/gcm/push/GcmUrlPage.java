/*
 * A bare activity that hands creation and configuration changes to the Activity base class and
 * adds no visible behaviour of its own.
 */
package com.zalneto.androidClient.gcm.push;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class GcmUrlPage extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
		}else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
		}
	}
	}
