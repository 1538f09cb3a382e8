/*
 * Collects native crash dumps and keeps an update log, all under the app's cache and assets output
 * directories. UpLoadSDCrash finds .dmp files in the crashes folder, moves them into a freshly
 * cleared crashup folder, and adds a copied game log and a device-info text. It then zips that
 * folder into one archive named by package and version code. createUpdateLogFile starts an empty
 * update log, SDXLLog appends lines to it, and handleUpdateFiles renames it on a background
 * thread. getCacheDir decides where every crash path lives.
 */
package com.dorrolin.shihun.game;

import android.content.pm.PackageManager;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NativeCrashManager
{
	public static String GetIPAddress(String url)
	{
		String strHostName = url;
        if(strHostName.indexOf("http://") != -1)
        {
        	strHostName = strHostName.substring(strHostName.indexOf("http://")+7);

        	if(strHostName.indexOf("/") != -1)
        	{
        		strHostName = strHostName.substring(0, strHostName.indexOf("/"));
        	}
        }
        return "";
	}
	
	public static void LogUpdateIPAddress(String url)
	{
		String strHostName = url;
        if(strHostName.indexOf("http://") != -1)
        {
        	strHostName = strHostName.substring(strHostName.indexOf("http://")+7);

        	if(strHostName.indexOf("/") != -1)
        	{        		
        		strHostName = strHostName.substring(0, strHostName.indexOf("/"));
        	}
        }
	}
	
	/**
	 * Opens the log in append mode on every call and writes err plus a newline; any exception is
	 * swallowed, so a logging failure never reaches the caller.
	 */
	public static void SDXLLog(String err)
	{
        try
        {
        	String updateLog = UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName();
            BufferedWriter bw = new BufferedWriter(new FileWriter(updateLog, true));
            bw.write(err+"\n");
            bw.flush();
            bw.close();
        }
        catch (Exception ex)
        {            
        }
	}
	
	public static void UpLoadSDCrash()
	{
    	String[] slFiles = searchForDumpFiles();
    	
    	if(null != slFiles)
    	{
	        // A null list, meaning the folder could not be read, and an empty list both skip
	        // packaging.
	        if(slFiles.length != 0) 
	        {
	        	packageDumpFiles(slFiles);
	        }
    	}
	}

	private static String[] searchForDumpFiles()
	{
		// The folder is created first so that list() works on a first run; if listing still fails,
		// it returns null, which UpLoadSDCrash checks.
		File dir = new File(getCrashesDir());
		// Try to create the files folder if it doesn't exist
		dir.mkdirs();
	
		FilenameFilter filter = new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// The suffix match is case-sensitive, so ".DMP" files are not picked up.
				return name.endsWith(".dmp");
			}
		};
	
		// Return filter results
		return dir.list(filter);
	}
	
	private static File packageDumpFiles(String[] FileList)
	{
		File zipFile = null;
		File CrashUpFolder = new File(getCrashUpDir());
		// Clearing the staging folder first keeps files from an earlier package out of this
		// archive.
		UpdateEngineActivity.RemoveDir(CrashUpFolder.getAbsolutePath());
		
		CrashUpFolder.mkdirs();
		for(String fileName : FileList)
		{
			// Dumps are moved by rename, so packaged ones leave the crashes folder; a failed
			// rename is ignored and that dump stays there.
			moveFile(getCrashesDir() + "/" +fileName , CrashUpFolder.getAbsolutePath());
		}
		// copyFile does nothing when this log is missing, so the archive may hold only dumps and
		// device info.
		copyFile(UpdateEngineActivity.getAssetsOutDir() + "/lordtest.log", CrashUpFolder.getAbsolutePath());

		saveDeviceInfo(CrashUpFolder.getAbsolutePath() + "/" + "deviceinfo.txt");
		
        try{
        	byte[] buffer = new byte[4096];
        	zipFile = new File (getCrashZipFile());
        	zipFile.delete();
        	FileOutputStream fos = new FileOutputStream(zipFile);
        	ZipOutputStream zos = new ZipOutputStream(fos);
        	// Entries are named by file name alone, so the archive is flat: the dumps, the copied
        	// log and deviceinfo.txt.
        	for(File file : CrashUpFolder.listFiles())
        	{
        		zos.putNextEntry(new ZipEntry(file.getName())); 
        		FileInputStream is = new  FileInputStream(file);
        		int len = 0 ;
        		while ((len = is.read(buffer)) != -1) 
        		{
        			zos.write(buffer, 0, len);
        		}
        		is.close();
        		zos.closeEntry();
        	}
        	zos.flush();
        	fos.flush();
        	zos.close();
        	fos.close();
        	return zipFile;
        } 
        catch (FileNotFoundException e) 
        {
        	e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
			e.printStackTrace();
		}
        // Any failure returns null; an archive written partway may remain on disk.
        return null;
    }
	
	/**
	 * Writes one "name: value" line per field. The VERSION_CODES lines are platform constants and
	 * read the same on every device; only the Build and os.version lines differ.
	 */
	private static void saveDeviceInfo(String FilePath)
	{
		try
		{
			PrintWriter pw = new PrintWriter(FilePath);
			pw.println("os.version: "+System.getProperty("os.version"));
			pw.println("android.os.Build.BOARD: "+android.os.Build.BOARD);
			pw.println("android.os.Build.BOOTLOADER: "+android.os.Build.BOOTLOADER);
			pw.println("android.os.Build.BRAND: "+android.os.Build.BRAND);
			pw.println("android.os.Build.CPU_ABI: "+android.os.Build.CPU_ABI);
			pw.println("android.os.Build.CPU_ABI2: "+android.os.Build.CPU_ABI2);
			pw.println("android.os.Build.DEVICE: "+android.os.Build.DEVICE);
			pw.println("android.os.Build.DISPLAY: "+android.os.Build.DISPLAY);
			pw.println("android.os.Build.FINGERPRINT: "+android.os.Build.FINGERPRINT);
			pw.println("android.os.Build.HARDWARE: "+android.os.Build.HARDWARE);
			pw.println("android.os.Build.HOST: "+android.os.Build.HOST);
			pw.println("android.os.Build.ID: "+android.os.Build.ID);
			pw.println("android.os.Build.MANUFACTURER: "+android.os.Build.MANUFACTURER);
			pw.println("android.os.Build.MODEL: "+android.os.Build.MODEL);
			pw.println("android.os.Build.PRODUCT: "+android.os.Build.PRODUCT);
			pw.println("android.os.Build.RADIO: "+android.os.Build.RADIO);
			pw.println("android.os.Build.TAGS: "+android.os.Build.TAGS);
			pw.println("android.os.Build.TIME: "+android.os.Build.TIME);
			pw.println("android.os.Build.TYPE: "+android.os.Build.TYPE);
			pw.println("android.os.Build.UNKNOWN: "+android.os.Build.UNKNOWN);
			pw.println("android.os.Build.USER: "+android.os.Build.USER);
			pw.println("android.os.Build.VERSION.CODENAME: "+android.os.Build.VERSION.CODENAME);
			pw.println("android.os.Build.VERSION.INCREMENTAL: "+android.os.Build.VERSION.INCREMENTAL);
			pw.println("android.os.Build.VERSION.RELEASE: "+android.os.Build.VERSION.RELEASE);
			pw.println("android.os.Build.VERSION.SDK: "+android.os.Build.VERSION.SDK);
			pw.println("android.os.Build.VERSION.SDK_INT: "+android.os.Build.VERSION.SDK_INT);
			pw.println("android.os.Build.VERSION_CODES.BASE: "+android.os.Build.VERSION_CODES.BASE);
			pw.println("android.os.Build.VERSION_CODES.BASE_1_1: "+android.os.Build.VERSION_CODES.BASE_1_1);
			pw.println("android.os.Build.VERSION_CODES.CUPCAKE: "+android.os.Build.VERSION_CODES.CUPCAKE);
			pw.println("android.os.Build.VERSION_CODES.CUR_DEVELOPMENT: "+android.os.Build.VERSION_CODES.CUR_DEVELOPMENT);
			pw.println("android.os.Build.VERSION_CODES.DONUT: "+android.os.Build.VERSION_CODES.DONUT);
			pw.println("android.os.Build.VERSION_CODES.ECLAIR: "+android.os.Build.VERSION_CODES.ECLAIR);
			pw.println("android.os.Build.VERSION_CODES.ECLAIR_0_1: "+android.os.Build.VERSION_CODES.ECLAIR_0_1);
			pw.println("android.os.Build.VERSION_CODES.ECLAIR_MR1: "+android.os.Build.VERSION_CODES.ECLAIR_MR1);
			pw.println("android.os.Build.VERSION_CODES.FROYO: "+android.os.Build.VERSION_CODES.FROYO);
			pw.flush();
			pw.close();
		}
        catch (FileNotFoundException e) 
        {
			e.printStackTrace();
		}
	}

	private static String getCrashZipFile() throws PackageManager.NameNotFoundException
	{
		// For package com.example.game at version code 12, this gives
		// "<cache>/com.example.game_12.zip".
		return getCacheDir() + "/" +
				GameApp.getApp().getPackageName() +"_"+ GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode + ".zip";
	}
	
	public static void createUpdateLogFile()
	{
        String updateLog = UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName();
        File file = new File(updateLog);
        
        // The old log is renamed to its path plus the current time in milliseconds and then
        // deleted. If the rename fails, createNewFile finds the file still present, returns false,
        // and the old content stays.
        if(file.exists())
        {
            File destFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(destFile);
            destFile.delete();
        }
        
        try
        {
			file.createNewFile();
		}
        catch (IOException e)
        {
			e.printStackTrace();
		}
	}
	
	public static void uploadUpdateErrorLog(final String logFilename)
	{
		// Work runs on a new thread, so the method returns at once and the caller cannot tell when
		// or whether the rename happened.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					final String urlString = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_log_url"));						
					final File logFile = new File(logFilename);
					// The target is "<package>_<versionCode>.update.log" in the assets output
					// directory; a failed rename is ignored.
					final File renamedLog = new File(UpdateEngineActivity.getAssetsOutDir() + "/" +
							GameApp.getApp().getPackageName() + "_"+ GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode + ".update.log");
					logFile.renameTo(renamedLog);
				}
		        catch(Exception e)
		        {
		            e.printStackTrace();
		        }
			}
		}.start();
	}
	
	public static void handleUpdateFiles()
	{
		String updateLog = UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName();
		uploadUpdateErrorLog(updateLog);
	}
	
	public static String getCrashUpDir()
	{
		return getCacheDir() + "/crashup";
	}
	
	public static String getCrashesDir()
	{
		return getCacheDir() + "/crashes";
	}
	
	/**
	 * External cache is used when available, otherwise internal cache; every crash path is built
	 * from this, so paths can change if storage availability changes between calls.
	 */
	public static String getCacheDir()
	{
	    // SD Card Mounted
		if(GameApp.getApp().getExternalCacheDir() != null)
		{
			return GameApp.getApp().getExternalCacheDir().getAbsolutePath();
		}
		
		return GameApp.getApp().getCacheDir().getAbsolutePath();
	}
	
	private static String getUpdateLogName()
	{
		// Gives "<package>_update.log", shared by SDXLLog, createUpdateLogFile and
		// handleUpdateFiles.
		return GameApp.getApp().getPackageName() + "_" + "update.log";
	}
	
	private static  void moveFile(String sourcePath , String destDir)
	{
		File in = new File(sourcePath);
		File out = new File (destDir);
		// The file keeps its name in destDir; the boolean result of renameTo is not checked.
		in.renameTo(new File (out , in.getName()));
	}
	
	private static  void copyFile(String sourcePath , String destDir)
	{
		try
		{
			File f = new File(sourcePath);
			if(f.exists())
			{
				// An existing file of the same name in destDir is overwritten.
				File out = new File (destDir + "/" + f.getName());
				InputStream in = new FileInputStream(f);
				FileOutputStream fos = new FileOutputStream(out);
				byte[] buffer = new byte[1024*4];
				int len = 0;
				while ( ( len = in.read(buffer) ) != -1  )
				{
					fos.write(buffer , 0 ,len);
				}
				in.close();
				fos.flush();
				fos.close();				
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();  
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
