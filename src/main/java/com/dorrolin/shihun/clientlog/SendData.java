/*
 * One log entry: a message stamped at creation with the current epoch milliseconds and the ADID
 * from LogCommon. LogSender keeps these in its saved queue and posts toString() as the request
 * body. Equality and hashing use only the three serialized strings.
 */
package com.dorrolin.shihun.clientlog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class SendData implements Serializable {
	private static final long serialVersionUID = 1L;

	// only these three fields are serialized
	private static final ObjectStreamField[] serialPersistentFields = {
			new ObjectStreamField("adid", String.class),
			new ObjectStreamField("message", String.class),
			new ObjectStreamField("timestamp", String.class) };

	// state
	public boolean success;
	/**
	 * Not a serialized field, so an entry read back from the queue file starts again at 0 retries.
	 */
	public int retryCount;

	// serialized fields
	public String adid;
	public String message;
	public String timestamp;

	private transient int hashCode;

	public SendData(String message) {
		// initialize fields
		success = false;
		retryCount = 0;

		// initialize existing instance fields
		this.message = message;
		this.timestamp = Long.toString(System.currentTimeMillis());
		this.adid = LogCommon.getAdid();
	}

	// read the serialized fields from the stream
	private void readObject(ObjectInputStream ois)
			throws ClassNotFoundException, IOException {
		ObjectInputStream.GetField fields = ois.readFields();

		// The string "null" is passed as the default for each field.
		adid = LogCommon.readStringField(fields, "adid", "null");
		message = LogCommon.readStringField(fields, "message", "null");
		timestamp = LogCommon.readStringField(fields, "timestamp", "null");
	}

	// write the serialized fields to the stream
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// defaultWriteObject writes exactly the fields listed in serialPersistentFields.
		oos.defaultWriteObject();
	}

	// format sent to the log server
	@Override
	public String toString() {
		return LogCommon.formatString("|A|%s|%s|%s|", adid, timestamp, message);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}

		SendData otherData = (SendData) other;

		// compare our own fields
		if (!LogCommon.equalString(adid, otherData.adid)) {
			return false;
		}
		if (!LogCommon.equalString(message, otherData.message)) {
			return false;
		}
		if (!LogCommon.equalString(timestamp, otherData.timestamp)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The value is computed once and cached, with 0 meaning not yet computed, so the three
		// fields must not change after the first call. If every hashString term is 0 the result is
		// ((17*37)*37)*37 = 861101, and a hash that works out to 0 is recomputed on each call.
		if (this.hashCode == 0) {
			int prime = 37;
			int result = 17;
			result = prime * result + LogCommon.hashString(adid);
			result = prime * result + LogCommon.hashString(message);
			result = prime * result + LogCommon.hashString(timestamp);
			this.hashCode = result;
		}
		return this.hashCode;
	}
}
