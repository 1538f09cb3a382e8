package com.dorrolin.shihun.game;

import com.tencent.msdk.dns.MSDKDnsResolver;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {

	public static String GetHostS(String s){
		URL url = null;
        try {
            url = new URL(s);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed URL leaves url null, so this line throws NullPointerException instead of
        // returning.
        return url.getHost();
	}

	public static String DNSCover(String domain){
        // On an internal network, an empty result tells callers to skip resolving through this
        // resolver.
        if(SystemUIUtil.CheckIsNeiWan()){
            return "";
        }
		MSDKDnsResolver dnsresolver = MSDKDnsResolver.getInstance();
		String strIp = dnsresolver.getAddrByName(domain);
		if(strIp != null){
			if( strIp.contains(";") ){
				// The resolver can return several addresses joined by ';'; only the first one is
				// used.
				return strIp.substring(0,strIp.indexOf(";"));
			}else{
				return strIp;
			}
		}
		return "";
	}
	
	/**
	 * Find a nested class in the given clazz.
	 * 
	 * @param clazz
	 *            The class where to search.
	 * @param inner
	 *            the simple name of the nested class to search for.
	 * @return The class if any found or null
	 */
	private static Class<?> getNestedClass(Class<?> clazz, String inner)
	{
		Class<?>[] classes = clazz.getClasses();
		for (int i = 0; i < classes.length; i++)
		{
			if (classes[i].getName().endsWith("$" + inner))
			{
				return classes[i]; // found
			}
		}
		return null; // not found
	}

	/**
	 * Return resource id given its dotted name.
	 * 
	 * The given name has the form "R.type.name"; the first part is skipped.
	 * 
	 * @param R
	 *            the class where to search for the resource.
	 * @param name
	 *            the name of the resource we are looking for.
	 * @return the id of the resource
	 */
	public static int getResourceId(Class<?> R, String name)
	{
		String names[] = name.split("\\.");
		Class<?> clazz = R;
		// The first and last parts are skipped: for "R.drawable.icon", only "drawable" is looked
		// up as a nested class. If a nested class is not found, getField throws
		// NullPointerException, which none of these handlers catch.
		for (int i = 1; i < (names.length - 1); i++)
		{
			clazz = getNestedClass(clazz, names[i]);
		}

		try
		{
			Field field = clazz.getField(names[names.length - 1]);
			// getInt(null) works only for static fields, which covers resource ids.
			return field.getInt(null);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		// Returns 0 when the field is missing or cannot be read.
		return 0;

	}
}
