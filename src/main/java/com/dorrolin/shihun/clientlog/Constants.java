package com.dorrolin.shihun.clientlog;

public interface Constants {
	
	// Connection timeout in milliseconds.
	int CONNECTION_TIMEOUT = 60 * Constants.ONE_SECOND;

	// LOG tag used by ClientLog
	String LOGTAG = "ClientLog";

	// Maximum retry count
	int MAX_RETRY_COUNT = 6;
	/**
	 * 1 × 60 × 1000 = 60,000 ms.
	 */
	int MAX_WAIT_INTERVAL = 1 * Constants.ONE_MINUTE;
	
	/**
	 * These are compile-time constants, so the forward references are fine. 60 × 60,000 =
	 * 3,600,000 ms.
	 */
	int ONE_HOUR = 60 * Constants.ONE_MINUTE;
	int ONE_MINUTE = 60 * Constants.ONE_SECOND;
	int ONE_SECOND = 1000;
	// Socket timeout in milliseconds.
	int SOCKET_TIMEOUT = 60 * ONE_SECOND;
	
	// Text encoding standard when we need to encode a string to UTF-8.
	String ENCODING = "UTF-8";
	
	int TEN_SECOND = 10 * ONE_SECOND;
	
	/**
	 * 30 × 60,000 = 1,800,000 ms.
	 */
	int THIRTY_MINUTES = 30 * ONE_MINUTE;
	
	String SHA1 = "SHA-1";
	
	String SHA256 = "SHA-256";
	
	String MD5 = "MD5";
	
	// Prefix for Threads
	String THREAD_PREFIX = "ClientLog";

}
