/*
 * Application base that installs MultiDex and the native library loader at startup and owns a
 * single AppBuildConfig.
 */
package com.wellatra.loanking.application;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.facebook.soloader.SoLoader;

public abstract class BaseApplication extends Application {

	private AppBuildConfig config = null;

	@Override
	public void onCreate() {

		super.onCreate();
		MultiDex.install(this);
		SoLoader.init(this.getApplicationContext(), false /* native exopackage */);
		
		config = new AppBuildConfig();

	}
	
	/**
	 * Valid only after onCreate, because config is null until then.
	 */
	protected void globalConfig(String environment){

		config.globalConfig(this,environment);
	}

	public AppBuildConfig getConfig() {
		return config;
	}

}
