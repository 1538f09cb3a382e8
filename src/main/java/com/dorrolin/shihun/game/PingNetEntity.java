package com.dorrolin.shihun.game;

/**
 * One ping: the address, how many echoes and how long to wait, and the average time and result
 * that PingUtil fills in.
 */
public class PingNetEntity {
	private final String ip;
	private final int pingCount;
	private final int pingWaitTime;
	private String pingTime;
	private boolean result;

	public PingNetEntity(String ip, int pingCount, int pingWaitTime) {
		this.ip = ip;
		this.pingCount = pingCount;
		this.pingWaitTime = pingWaitTime;
	}

	public String getIp() {
		return ip;
	}

	public int getPingCount() {
		return pingCount;
	}

	public String getPingTime() {
		return pingTime;
	}

	public void setPingTime(String pingTime) {
		this.pingTime = pingTime;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
