/*
 * Mutable set of connection parameters passed to VpnUtils.startConnect and kept on SslVpnTools as
 * connectEntity. The fields are public, and the getters and setters read and write the same
 * fields, so both styles of access stay in step. The four-argument constructor fills the gateways,
 * algorithm type, route cover and tunnel mode. The certificate paths, whiteApp and tcpbuffersize
 * stay null or 0 until they are set.
 */
package com.huawei.secoclient.sslvpn.entity;

import java.util.List;

public class ConnectEntity {
	// 网关
	public List<ServerAddrEntity> serverAddrEntityList;
	// 国密算法类型
	public int gmAlgorithm;
	// 国密签名证书
	public String gmSigCertPath;
	// 国密加密证书
	public String gmEncCertPath;
	/**
	 * null until set; neither constructor fills it.
	 */
	public List<String> whiteApp;
	// 是否覆盖路由
	public int routeCover;
	// 隧道模式，0安全模式，1极速模式
	public int tunnelMold;
	// TCP管道缓冲区的大小
	public int tcpbuffersize;

	public ConnectEntity() {
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list show
	 * through the entity.
	 */
	public ConnectEntity(List<ServerAddrEntity> serverAddrEntityList,
			int gmAlgorithm, int routeCover, int tunnelMold) {
		this.serverAddrEntityList = serverAddrEntityList;
		this.gmAlgorithm = gmAlgorithm;
		this.routeCover = routeCover;
		this.tunnelMold = tunnelMold;
	}

	public int getGmAlgorithm() {
		return gmAlgorithm;
	}

	public String getGmEncCertPath() {
		return gmEncCertPath;
	}

	public String getGmSigCertPath() {
		return gmSigCertPath;
	}

	public int getRouteCover() {
		return routeCover;
	}

	/**
	 * Returns the stored list object itself, not a copy.
	 */
	public List<ServerAddrEntity> getServerAddrEntityList() {
		return serverAddrEntityList;
	}

	public int getTcpbuffersize() {
		return tcpbuffersize;
	}

	public int getTunnelMold() {
		return tunnelMold;
	}

	public List<String> getWhiteApp() {
		return whiteApp;
	}

	public void setGmAlgorithm(int gmAlgorithm) {
		this.gmAlgorithm = gmAlgorithm;
	}

	public void setGmEncCertPath(String gmEncCertPath) {
		this.gmEncCertPath = gmEncCertPath;
	}

	public void setGmSigCertPath(String gmSigCertPath) {
		this.gmSigCertPath = gmSigCertPath;
	}

	public void setRouteCover(int routeCover) {
		this.routeCover = routeCover;
	}

	public void setServerAddrEntityList(
			List<ServerAddrEntity> serverAddrEntityList) {
		this.serverAddrEntityList = serverAddrEntityList;
	}

	public void setTcpbuffersize(int tcpbuffersize) {
		this.tcpbuffersize = tcpbuffersize;
	}

	public void setTunnelMold(int tunnelMold) {
		this.tunnelMold = tunnelMold;
	}

	public void setWhiteApp(List<String> whiteApp) {
		this.whiteApp = whiteApp;
	}
}
