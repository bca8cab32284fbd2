/*
 * Adds a logout path to the base activity that wipes local session state and then ends the
 * process. Caches, region and country are cleared, the environment is marked as switched and
 * saved, and then the SDK logout runs.
 */
package com.aliyun.iot.ilop;

import com.aliyun.iot.SDKHelper;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.base.BaseApplication;
import com.aliyun.iot.datamanager.DataStoreUtil;
import com.aliyun.iot.debug.Env;
import com.aliyun.iot.utils.CacheUtils;

public class BaseWithLogoutActivity extends BaseActivity {

	private void killProcess() {
		BaseApplication.killProcess();
	}

	/**
	 * The process is killed whether logout succeeds, fails, or throws. Passing "enableDebug" also
	 * stores a debug flag before logout; any other value, including null, skips it.
	 */
	public void logoutAndQuit(final String opType) {
		CacheUtils.clearBoneCache();
		SDKHelper.loginoutClearCache();
		GlobalConfig.getInstance().setRegionInfo(null);
		GlobalConfig.getInstance().setCountry(null, null);

		if ("enableDebug".equals(opType)) {
			DataStoreUtil.putBoolean(this, "APP_DEBUG_TYPE", true);
		}
		//标记env有变化
		Env.getInstance().setSwitched(true);
		Env.getInstance().storeEnv();

		try {
			LoginBusiness.logout(new ILogoutCallback() {
				@Override
				public void onLogoutFailed(int code, String msg) {
					killProcess();
				}

				@Override
				public void onLogoutSuccess() {
					killProcess();
				}
			});

		} catch (Exception e) {
			killProcess();
		}
	}

	public void logoutAndQuit() {
		logoutAndQuit(null);
	}

}
