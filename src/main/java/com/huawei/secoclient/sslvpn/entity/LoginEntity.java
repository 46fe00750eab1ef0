package com.huawei.secoclient.sslvpn.entity;

/**
 * Credentials and options passed to VpnUtils.startLogin. cauthType selects which of the other
 * fields apply, using the values 0–3 of the ConstValue LOGIN_* types. The fields are public, and
 * the accessors simply read and write them.
 */
public class LoginEntity {
	// 认证类型：0用户名+密码；1证书；2证书+密码；3用户名+密码+证书
	public int cauthType;
	// 用户名
	public String userName;
	// 密码
	public String password;
	// 证书
	public String certName;
	// 证书密码
	public String certPassword;
	// 设备CA证书校验
	public int deviceCACheck = 0;
	// 校验的CA证书的名称
	public String CACheckCertName;

	public LoginEntity() {
	}

	/**
	 * Only the authentication type is set here; credentials and certificate names must be filled
	 * in afterwards.
	 */
	public LoginEntity(int cauthType) {
		this.cauthType = cauthType;
	}

	public String getCACheckCertName() {
		return CACheckCertName;
	}

	public int getCauthType() {
		return cauthType;
	}

	public String getCertName() {
		return certName;
	}

	public String getCertPassword() {
		return certPassword;
	}

	public int getDeviceCACheck() {
		return deviceCACheck;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * The parameter name differs only in case, so the bare assignment writes the CACheckCertName
	 * field.
	 */
	public void setCACheckCertName(String cACheckCertName) {
		CACheckCertName = cACheckCertName;
	}

	public void setCauthType(int cauthType) {
		this.cauthType = cauthType;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public void setCertPassword(String certPassword) {
		this.certPassword = certPassword;
	}

	public void setDeviceCACheck(int deviceCACheck) {
		this.deviceCACheck = deviceCACheck;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
