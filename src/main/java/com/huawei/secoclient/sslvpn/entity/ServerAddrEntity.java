package com.huawei.secoclient.sslvpn.entity;

/**
 * One gateway address of ConnectEntity: a host name or IP address and its port.
 */
public class ServerAddrEntity {
	// 网关地址
	public String serverAddress;
	// 网关端口
	public int serverPort;

	public ServerAddrEntity(String serverAddress, int serverPort) {
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public int getServerPort() {
		return serverPort;
	}
}
