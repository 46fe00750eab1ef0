/*
 * Has the same shape as SecondCallBackFirstConn, but its content is a LoginContent, which stays
 * null until setContent is called or the field is assigned.
 */
package com.huawei.secoclient.mode;

public class SecondCallBackLogin {

	/**
	 * 回调函数标志
	 */
	public String func;
	/**
	 * 返回值
	 */
	public String result;

	/**
	 * 服务器返回信息
	 */
	public LoginContent content;

	public LoginContent getContent() {
		return content;
	}

	public String getFunc() {
		return func;
	}

	public String getResult() {
		return result;
	}

	public void setContent(LoginContent content) {
		this.content = content;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
