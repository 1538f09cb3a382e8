/*
 * Static helpers for the logging package: string formatting and comparison, a lazily created
 * DebugLogger, device identifiers, and Java serialization of objects to app-private files. The
 * device identifier is cached in a static field. getAdid fills it from the Android ID, or else a
 * random UUID. readAdid loads it from a private file and, when that fails, derives a new one and
 * writes it back for later runs. Both take the context stored by ClientLog.OnCreate, so that must
 * run first. teardown clears the cached logger and identifier.
 */
package com.dorrolin.shihun.clientlog;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class LogCommon
{
	private static final String ADID_NAME = "ADID NAME";
	private static final String ADID_FILENAME = "ADIDNAME";
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z";
	private static final String fieldReadErrorMessage = "Unable to read '%s' field in migration device with message (%s)";
	public static final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
	private static DebugLogger logger = null;
	/**
	 * An empty string marks the identifier as not yet computed; getAdid tests for it and teardown
	 * restores it.
	 */
	private static String adid = "";
	
	public static String createUuid()
	{
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Works for any objects, not only strings: two nulls give true, exactly one null gives false,
	 * otherwise equals decides.
	 */
	public static boolean equalString(Object first, Object second)
	{
		if (first != null && second != null)
		{
			return first.equals(second);
		}
		
		if (first == null && second == null)
		{
			return true;
		}
		
		return false;
	}
	
	public static String formatString(String fmt, Object... args)
	{
		return String.format(Locale.US, fmt, args);
	}
	
	public static String getAdid(){
		if (TextUtils.isEmpty(adid))
		{
			adid = getAndroidId(ClientLog.getDefaultContext());
			if (TextUtils.isEmpty(adid)){
				adid = LogCommon.createUuid();
			}
		}
		return adid;
	}
	
	public static String getAndroidId(Context context)
	{
		// Settings.Secure.getString returns null when the setting is absent, which the callers
		// treat like an empty value.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static ILogger getLogger() {
		if (logger == null) {
			logger = new DebugLogger();
		}
		return logger;
	}
	
	/**
	 * Upper-cases the first address found and strips all whitespace, including a trailing newline.
	 * For example, "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF". Null comes back if no source
	 * gives an address or only whitespace remains.
	 */
	public static String getMacAddress(Context context)
	{
		String address = getRawMacAddress(context);
		if (address == null)
		{
			return null;
		}
		
		address = address.toUpperCase(Locale.US);
		
		return removeSpaceString(address);
	}
	
	/**
	 * Tries the wlan0 sysfs file, then eth0, then WifiManager. Any exception from the last source
	 * is swallowed, so the result is null rather than a failure.
	 */
	private static String getRawMacAddress(Context context)
	{
		String address = loadAddress("wlan0");
		if (address != null)
		{
			return address;
		}
		
		address = loadAddress("eth0");
		if (address != null)
		{
			return address;
		}
		
		try
		{
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			address = manager.getConnectionInfo().getMacAddress();
			if (address != null)
			{
				return address;
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	/**
	 * Null maps to 0; any other string uses String.hashCode.
	 */
	public static int hashString(String string)
	{
		if (string == null)
		{
			return 0;
		}
		
		return string.hashCode();
	}
	
	private static String loadAddress(String deviceName)
	{
		try
		{
			String filePath = "/sys/class/net/" + deviceName + "/address";
			StringBuilder fileData = new StringBuilder(1000);
			BufferedReader reader = new BufferedReader(new FileReader(filePath), 1024);
			char[] buffer = new char[1024];
			int numRead = 0;
			// Reads the whole file in 1024-char chunks until read returns -1.
			while ((numRead = reader.read(buffer)) != -1)
			{
				String readData = String.valueOf(buffer, 0, numRead);
				fileData.append(readData);
			}
			reader.close();
			return fileData.toString();
		}
		catch (IOException e)
		{
			// A missing interface file raises FileNotFoundException, an IOException, so the caller
			// moves on to the next source.
			return null;
		}
	}
	
	public static void readAdid(){
		// Cleared first so that a failed read leaves null and triggers regeneration below.
		adid = null;
		
		try	{
			adid = LogCommon.readObject(ClientLog.getDefaultContext(), ADID_FILENAME, ADID_NAME, String.class);
		} catch (Exception e) {
			logger.error("Failed to read %s file (%s)", ADID_FILENAME, e.getMessage());
			adid = null;
		}

		if (adid == null) {
			adid = getAndroidId(ClientLog.getDefaultContext());
            if (TextUtils.isEmpty(adid))
                adid = createUuid();
            
            // Persisting the new identifier lets the next readAdid find it in the file instead of
            // deriving another.
            LogCommon.writeObject(LogCommon.adid, ClientLog.getDefaultContext(), ADID_FILENAME, ADID_NAME);
		}
	}
	
	@SuppressWarnings("resource")
	public static <T> T readObject(Context context, String fileName, String name, Class<T> type) {
		T t = null;

		// outermost stream opened so far; closing it closes the ones below
		Closeable stream = null;
		try
		{
			FileInputStream fileInputStream = context.openFileInput(fileName);
			stream = fileInputStream;
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
			stream = bufferedInputStream;
			// The ObjectInputStream constructor reads the stream header and can throw on an empty
			// or corrupt file. stream still points to the buffered wrapper then, so finally closes
			// it.
			ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);
			stream = objectInputStream;
			try
			{
				Object object = objectInputStream.readObject();
				t = type.cast(object);
				getLogger().debug("Read %s: %s", name, t);
			}
			catch (ClassNotFoundException e)
			{
				getLogger().error("Failed to find %s class (%s)", name, e.getMessage());
			}
			catch (ClassCastException e)
			{
				getLogger().error("Failed to cast %s object (%s)", name, e.getMessage());
			}
			catch (Exception e)
			{
				getLogger().error("Failed to read %s object (%s)", name, e.getMessage());
			}
		}
		catch (FileNotFoundException e)
		{
			// A missing file is the normal first-run case, so it is logged at debug level rather
			// than as an error.
			getLogger().debug("%s file not found", name);
		}
		catch (Exception e)
		{
			getLogger().error("Failed to open %s file for reading (%s)", name, e);
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (Exception e)
				{
					getLogger().error("Failed to close %s file for reading (%s)", name, e);
				}
			}
		}
		
		return t;
	}
	
	
	/**
	 * Looks up a field in a serialized object's GetField, falling back to defaultValue if the
	 * lookup throws, for example when the field name is unknown. The cast is unchecked, so a type
	 * mismatch surfaces at the caller.
	 */
	public static <T> T readObjectField(ObjectInputStream.GetField getField, String fieldName, T defaultValue)
	{
		try
		{
			return (T) getField.get(fieldName, defaultValue);
		}
		catch (Exception e)
		{
			getLogger().debug(fieldReadErrorMessage, fieldName, e.getMessage());
		}
		
		return defaultValue;
	}
	
	public static String readStringField(ObjectInputStream.GetField getField, String fieldName, String defaultValue)
	{
		return readObjectField(getField, fieldName, defaultValue);
	}
	
	private static String removeSpaceString(String str)
	{
		if (str == null)
		{
			return null;
		}
		// Removes every whitespace character, not just the ends.
		str = str.replaceAll("\\s", "");
		
		if (TextUtils.isEmpty(str))
		{
			return null;
		}
		
		return str;
	}
	
	public static void setLogLevelString(String logLevelString, boolean shouldLimitLogs) {
		// Only reaches a logger that getLogger has already created; before that, this call has no
		// effect.
		if (logger != null) {
			logger.setLogLevelString(logLevelString, shouldLimitLogs);
		}
	}
	
	public static void teardown(Context context)
	{
		// Afterwards the next getLogger builds a fresh DebugLogger at INFO, and the next getAdid
		// recomputes the identifier.
		logger = null;
		adid = "";
	}
	
	public static <T> void writeObject(T object, Context context, String fileName, String name)
	{
		// outermost stream opened so far; closing it flushes and closes the ones below
		OutputStream outputStream = null;
		try
		{
			// MODE_PRIVATE replaces any existing file with the same name.
			outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream = new BufferedOutputStream(outputStream);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
			outputStream = objectOutputStream;
			objectOutputStream.writeObject(object);
			getLogger().debug("Wrote %s: %s", name, object);
		}
		catch (NotSerializableException e)
		{
			getLogger().error("Failed to serialize %s", name);
		}
		catch (Exception e) {
			getLogger().error("Failed to open %s for writing (%s)", name, e);
		} finally {
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (Exception e)
				{
					getLogger().error("Failed to close %s file for writing (%s)", name, e);
				}
			}
		}
	}
}
