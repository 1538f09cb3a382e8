/*
 * Queues log messages and sends each one as an HTTP POST to a settable URL, saving the pending
 * queue to a file so that unsent entries survive a restart. All queue work runs as tasks on the
 * executor. The constructor's first task loads the ADID and the stored queue, addPackage adds
 * entries, and sendFirst drains the queue by handing each entry to sendLogToServer as its own
 * task. A non-200 reply schedules a delayed retry. A thrown exception puts the entry back on the
 * queue, where it waits until the next added entry starts another drain.
 */
package com.dorrolin.shihun.clientlog;

import android.content.Context;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class LogSender {
	private final static String LOGDATA_QUEUE_FILENAME = "LogDataQueue";
	private final static String LOGDATA_QUEUE_NAME = "DATA QUEUE";

	private List<SendData> dataQueue;
	private ILogger logger;
	private ThreadExecutor executor;

	private int retryDelayTime = 5000;
	/**
	 * Upper limit on SendData.retryCount, so an entry gets one first attempt plus at most six
	 * delayed retries.
	 */
	private int retryCount = 6;
	private String urlPath;

	/**
	 * Set by sendFirst and cleared once the queue is empty, so addAndSend starts a drain only when
	 * none is running.
	 */
	private boolean isSending = false;
	private Context context;

	public LogSender(Context context, String urlPath) {
		this.urlPath = urlPath;
		this.context = context;
		executor = new LogSingleThreadScheduler("LogSender");
		logger = LogCommon.getLogger();
		isSending = false;
		// dataQueue stays null until this task has run, and addAndSend, sendFirst and
		// writeDataQueue all rely on it having run first.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				LogCommon.readAdid();
				readDataQueue();
			}
		});
	}

	/**
	 * The entry is written to disk before any send, so it is kept if the process stops before its
	 * POST.
	 */
	private void addAndSend(SendData sendData) {
		dataQueue.add(sendData);
		writeDataQueue();
		if (!isSending) {
			sendFirst();
		}
	}

	/**
	 * Unlike addAndSend, this does not start a drain; the entry goes out when a later addAndSend
	 * finds isSending false.
	 */
	private void addToQueue(SendData sendData) {
		dataQueue.add(sendData);
		writeDataQueue();
	}

	@SuppressWarnings("unchecked")
	private void readDataQueue() {
		try {
			dataQueue = LogCommon.readObject(context, LOGDATA_QUEUE_FILENAME,
					LOGDATA_QUEUE_NAME, List.class);
		} catch (Exception e) {
			logger.error("Failed to read %s file (%s)", LOGDATA_QUEUE_FILENAME,
					e.getMessage());
			dataQueue = null;
		}

		// A thrown read error and a null result both leave an empty list, so sending can still go
		// on.
		if (dataQueue != null) {
			logger.debug("Package handler read %d packages", dataQueue.size());
		} else {
			dataQueue = new ArrayList<SendData>();
		}

		sendFirst();
	}

	/**
	 * Recurses once per entry, removing and saving the head before handing it on. sendLogToServer
	 * only submits a task, so a queue of three entries yields three send tasks and then isSending
	 * false, before any POST has run.
	 */
	private void sendFirst() {
		if (dataQueue.isEmpty()) {
			isSending = false;
			return;
		}
		final SendData readyToSend = dataQueue.remove(0);
		writeDataQueue();
		isSending = true;
		sendLogToServer(readyToSend);
		sendFirst();
	}

	/**
	 * Drops the head without sending it, saves the queue, then drains the rest.
	 */
	private void sendNext() {
		if (dataQueue.isEmpty()) {
			return;
		}
		dataQueue.remove(0);
		writeDataQueue();
		sendFirst();
	}

	private void writeDataQueue() {
		LogCommon.writeObject(dataQueue, context, LOGDATA_QUEUE_FILENAME,
				LOGDATA_QUEUE_NAME);
		logger.debug("Package handler wrote %d packages", dataQueue.size());
	}

	/**
	 * Clearing the list does not rewrite the file, so its last saved entries are read back by the
	 * next LogSender.
	 */
	public void teardown() {
		if (executor != null) {
			executor.teardown();
		}
		if (dataQueue != null) {
			dataQueue.clear();
		}
		executor = null;
		dataQueue = null;
		context = null;
		logger = null;
	}

	public void setLogLevelString(String logLevelString, boolean isOpen) {
		LogCommon.setLogLevelString(logLevelString, isOpen);
	}

	// 上传日志
	public void AddLogEvent(final String message) {
		addPackage(new SendData(message));
	}

	public void SetUploadUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public void addPackage(final SendData sendData) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				addAndSend(sendData);
			}
		});
	}

	public void sendLogToServer(final SendData sendData) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				sendLogToServerSync(sendData);
			}
		});
	}

	public void sendLogToServerDelaySecond(final SendData sendData,
			int delayMillis) {
		// Example: a new entry starts at 0. Each non-200 reply raises the count and schedules
		// another try, and once the count reaches 6 a further failure is only logged.
		if (sendData.retryCount >= retryCount) {
			logger.debug("May not be able to report success!");
			return;
		}
		sendData.retryCount++;
		executor.schedule(new Runnable() {
			@Override
			public void run() {
				sendLogToServerSync(sendData);
			}
		}, delayMillis);
	}

	public void sendLogToServerSync(SendData sendData) {
		logger.debug("Try to send log!");
		try {
			// The URL is read when the task runs, so SetUploadUrlPath also affects sends already
			// queued.
			URL url = new URL(urlPath);
			byte[] bContent = EncodingUtils.getBytes(sendData.toString(),
					"UTF-8");
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// A timeout throws into the catch below, which puts the entry back on the queue.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestProperty("Content-Type", "text/plain");
			connection.setRequestProperty("Content-Length",
					bContent.length + "");
			connection.connect();
			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			out.write(bContent);
			out.close();

			Integer responseCode = connection.getResponseCode();
			if (responseCode != null && responseCode == 200) {
				logger.debug("Connect success and send successed!");
			} else {
				sendLogToServerDelaySecond(sendData, 10000);
				logger.debug(
						"Connect success and send failed! responseCode = (%d)",
						responseCode);
			}
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Any exception puts the entry back on the queue instead of scheduling a retry, and
			// retryCount is not checked on this path.
			logger.error("Connect Failed. Error = (%s)", e.getMessage());
			addToQueue(sendData);
		}
	}
}
