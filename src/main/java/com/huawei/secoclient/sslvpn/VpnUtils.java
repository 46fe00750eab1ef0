/*
 * Static entry point for the SSL VPN client that forwards every call to the SslVpnTools singleton.
 * Most methods first validate their arguments or the current state, then store callbacks and
 * entities on the singleton before handing the work to it. initVpn stores the context and requests
 * the service bind, and initLog sets the native log path and level. modifyPassword goes ahead only
 * once JniCallBack reports a login, and startConnect only while the service reports no connection.
 * Most failures come back as a false return: modifyPassword, startConnect and startLogin catch
 * every Throwable and log it, while verificationCode and logout pass on whatever the singleton
 * returns or throws.
 */
package com.huawei.secoclient.sslvpn;

import sdk.base.common.util.CommonUtil;
import vpnlib.client.control.callback.PwdModifyResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.mode.VpnSettingModel;
import com.huawei.secoclient.service.SslVpnService;
import com.huawei.secoclient.sslvpn.callback.OnConnectCallBack;
import com.huawei.secoclient.sslvpn.callback.OnLoginCallBack;
import com.huawei.secoclient.sslvpn.callback.OnPwdModifyCallBack;
import com.huawei.secoclient.sslvpn.callback.OnVerificationCodeCallBack;
import com.huawei.secoclient.sslvpn.entity.ConnectEntity;
import com.huawei.secoclient.sslvpn.entity.LoginEntity;
import com.huawei.secoclient.util.LogUtil;

import java.io.File;

public class VpnUtils {
	static {
		// The native library is loaded once, when the class is initialised, so no VpnUtils method
		// can run if the library cannot be loaded.
		System.loadLibrary("csdk");
	}

	/**
	 * 获取SSLVPN连接状态
	 */
	public static int getConnectStatus() {
		// The singleton result is discarded, so only whatever setup getInstance itself performs
		// matters here; the status is read directly from the service's static field.
		SslVpnTools.getInstance();
		return SslVpnService.vpnEstablished;
	}

	/**
	 * 获取日志保存路径
	 */
	public static String getLogPath() {
		SslVpnTools.getInstance();
		// Holds the path stored by the last successful initLog call.
		return CommonUtil.logPath;
	}

	/**
	 * 设置日志保存路径和等级
	 * 
	 * @param activity
	 *            调用入口
	 * @param logPath
	 *            日志路径
	 * @param level
	 *            日志等级
	 */
	public static boolean initLog(Activity activity, String logPath, int level) {
		SslVpnTools.getInstance();
		// With a null activity there is no context for a toast, so the method returns false
		// silently.
		if (activity != null) {
			String message;
			if (logPath != null
					&& logPath.length() <= ConstValue.MAX_FILE_PATH_LENGTH) {
				File file = new File(logPath);
				// mkdirs is attempted only when the path does not exist yet; an existing path goes
				// straight to the level check.
				if (!file.exists() && !file.mkdirs()) {
					message = "The current log path does not exists,mkdirs fails";
				} else if (level <= ConstValue.LOG_TYPE_DEBUG
						&& level >= ConstValue.LOG_TYPE_INFO) {
					// The native log is pointed at the path before the level is set, and
					// CommonUtil.logPath is updated only on this success path.
					LogUtil.nativeLogInit(logPath);
					CommonUtil.logPath = logPath;
					LogUtil.nativeSetLogLevel(level);
					return true;
				} else {
					message = "The current log level is set incorrectly";
				}
			} else {
				message = "The current log path does not conform to the standard";
			}
			// Each failure branch ends here: one long toast with the branch's message, then false.
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * 初始化资源
	 * 
	 * @param context
	 *            调用入口
	 */
	public static boolean initVpn(Context context) {
		SslVpnTools sslVpnTools = SslVpnTools.getInstance();
		if (context != null) {
			sslVpnTools.context = context;
			// A new settings model replaces any earlier one each time initVpn runs.
			sslVpnTools.vpnSettings = new VpnSettingModel();
			try {
				LogUtil.initLog(sslVpnTools.context);
				Intent intent = new Intent(sslVpnTools.context,
						SslVpnService.class);
				intent.setAction("application_bind_service");
				// bindService only requests the bind; the service connects later through
				// serviceConnection, so startCopyNativeLibs runs before the connection exists.
				sslVpnTools.context.bindService(intent,
						sslVpnTools.serviceConnection, Context.BIND_AUTO_CREATE);
				sslVpnTools.startCopyNativeLibs();
				return true;
			} catch (Exception e) {
				// 绑定服务失败时返回false
			}
		}
		return false;
	}

	/**
	 * 修改密码
	 * 
	 * @param originalPass
	 *            原密码
	 * @param newPass
	 *            新密码
	 * @param confirmPass
	 *            确认密码
	 * @param pwdModifyCallBack
	 *            修改密码，结果回调
	 */
	public static boolean modifyPassword(String originalPass, String newPass,
			String confirmPass, OnPwdModifyCallBack pwdModifyCallBack) {
		// The checks run in order, and only the first failure is logged. TextUtils.isEmpty covers
		// null as well as "". For example, a valid old password with a 128-character new password
		// logs the newPass message and returns false. newPass and confirmPass are not compared
		// with each other here.
		boolean modifyPasswordResult = false;
		SslVpnTools sslVpnTools = SslVpnTools.getInstance();
		try {
			if (pwdModifyCallBack == null) {
				LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
						"modifypassword pwdModifyCallBack is null");
			} else if (TextUtils.isEmpty(originalPass)
					|| originalPass.length() > ConstValue.MAX_PASS_LENGTH) {
				LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
						"modifypassword originalPass is null or exceed Maximum");
			} else if (TextUtils.isEmpty(newPass)
					|| newPass.length() > ConstValue.MAX_PASS_LENGTH) {
				LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
						"modifypassword newPass is null or exceed Maximum");
			} else if (TextUtils.isEmpty(confirmPass)
					|| confirmPass.length() > ConstValue.MAX_PASS_LENGTH) {
				LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
						"modifypassword confirmPass is null or exceed Maximum");
			} else if (!JniCallBack.getLoginState()) {
				LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
						"modifypassword:vpnservice is not login");
			} else {
				// The result handler is registered with JniCallBack before the request is issued,
				// so it is already in place when the result is delivered.
				JniCallBack
						.setVpnModifyPassResult(new PwdModifyResultCallback(
								sslVpnTools, pwdModifyCallBack));
				sslVpnTools.modifyPassword(originalPass, newPass, confirmPass,
						pwdModifyCallBack);
				// true only means the request was handed off; the actual outcome arrives through
				// pwdModifyCallBack.
				modifyPasswordResult = true;
			}
		} catch (Throwable throwable) {
			LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
					"modifypassword:" + throwable.toString());
		}
		return modifyPasswordResult;
	}

	/**
	 * 连接
	 * 
	 * @param activity
	 *            调用入口
	 * @param connectEntity
	 *            连接参数
	 * @param connectCallback
	 *            连接结果回调
	 */
	public static boolean startConnect(Activity activity,
			ConnectEntity connectEntity, OnConnectCallBack connectCallback) {
		boolean startConnectResult = false;
		SslVpnTools sslVpnTools = SslVpnTools.getInstance();
		try {
			// When StartConnect returns false, this method returns false without logging anything
			// of its own.
			if (sslVpnTools.StartConnect(activity, connectEntity,
					connectCallback)) {
				// An existing connection is not replaced: the call logs and returns false.
				if (SslVpnService.vpnEstablished != ConstValue.VPN_STATUS_DISCONNECT) {
					LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
							"startConnect:vpnservice is connected");
				} else {
					// The callback and entity are stored on the singleton before init and
					// prepareAndConnect run, so both steps can read them.
					sslVpnTools.connectCallBack = connectCallback;
					sslVpnTools.connectEntity = connectEntity;
					sslVpnTools.init();
					sslVpnTools.prepareAndConnect(activity);
					// true means the connection attempt started; success or failure is reported
					// later through OnConnectCallBack.
					startConnectResult = true;
				}
			}
		} catch (Throwable throwable) {
			LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
					"startConnect:" + throwable.toString());

		}
		return startConnectResult;
	}

	/**
	 * 发送登录请求
	 * 
	 * @param loginEntity
	 *            登录参数
	 * @param onLoginCallback
	 *            登录结果回调
	 */
	public static boolean startLogin(LoginEntity loginEntity,
			OnLoginCallBack onLoginCallback) {
		boolean startLoginResult = false;
		SslVpnTools sslVpnTools = SslVpnTools.getInstance();
		try {
			// A second login is refused while JniCallBack still reports a login state.
			if (sslVpnTools.login(loginEntity, onLoginCallback)) {
				if (JniCallBack.getLoginState()) {
					LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
							"startLogin:vpnservice is logined");
				} else {
					// Any verification-code callback from an earlier attempt is cleared so it is
					// not reused for this login.
					sslVpnTools.verificationCodeCallBack = null;
					sslVpnTools.loginCallBack = onLoginCallback;
					sslVpnTools.loginInternal(loginEntity);
					startLoginResult = true;
				}
			}
		} catch (Throwable throwable) {
			LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils",
					"startLogin:" + throwable.toString());
		}
		return startLoginResult;
	}

	/**
	 * 校验短信验证码
	 * 
	 * @param code
	 *            短信验证码
	 * @param onVerificationCodeCallback
	 *            校验结果回调
	 */
	public static boolean verificationCode(String code,
			OnVerificationCodeCallBack onVerificationCodeCallback) {
		// No try/catch here, unlike the other request methods, so anything simLoginCheck throws
		// reaches the caller.
		return SslVpnTools.getInstance().simLoginCheck(code,
				onVerificationCodeCallback);
	}

	/**
	 * 注销
	 */
	public static boolean logout() {
		return SslVpnTools.getInstance().loginOut();
	}
}
