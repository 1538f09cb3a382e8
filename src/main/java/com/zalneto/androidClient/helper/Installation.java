package com.zalneto.androidClient.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * An id of this install, made once and kept in the app's files.
 */
public class Installation
{
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * Synchronized, so two first calls cannot both create the file.
	 */
	public synchronized static String id(Context context)
	{
		if (sID == null)
		{
			// In the app's private files, so the id lasts until the app's data is cleared or the
			// app is uninstalled.
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try
			{
				// The file is written only when it is missing; after that the kept id is read back
				// and cached in sID.
				if (!installation.exists())
				{
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				FileInputStream in = new FileInputStream(installation);
				byte[] bytes = new byte[(int) installation.length()];
				in.read(bytes);
				in.close();
				sID = new String(bytes, "UTF-8");
			}
			catch (Exception e)
			{
				// Any I/O failure reaches the caller as an unchecked exception.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
