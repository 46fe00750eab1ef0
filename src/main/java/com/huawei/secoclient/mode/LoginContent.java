/*
 * Holds the password rules a server returns after login: whether the password can be changed, when
 * to warn, and when it expires, all as strings. SecondCallBackLogin carries it as its content.
 */
package com.huawei.secoclient.mode;

public class LoginContent 
{
	/**
	   密码是否能修改
	 **/
	public String EnableModifyPW;
	/**
	   密码过期提醒时间
	 **/
	public String PwAlarmNotice;
	/**
	      密码过期时间
	 **/
	public String PwAlarmTime;

	public String getEnableModifyPW()
	{
		return EnableModifyPW;
	}

	public String getPwAlarmNotice()
	{
		return PwAlarmNotice;
	}

	public String getPwAlarmTime()
	{
		return PwAlarmTime;
	}

	public void setEnableModifyPW(String enableModifyPW)
	{
		EnableModifyPW = enableModifyPW;
	}

	public void setPwAlarmNotice(String pwAlarmNotice)
	{
		PwAlarmNotice = pwAlarmNotice;
	}

	public void setPwAlarmTime(String pwAlarmTime)
	{
		PwAlarmTime = pwAlarmTime;
	}

}
