/*
 * Reads values from a URL-like string by locating a key and cutting up to a terminator.
 */
package com.zalneto.androidClient.helper;

public class UrlParser {
	
	private String url_;
	
	public UrlParser(String target)
	{
		this.url_ = target;
	}
	
	public boolean find(String key)
	{
		if(this.url_.indexOf(key)>0)
			return true;
		
        return false;
	}
	
	/**
	 * Skips one character after the key: for "a?x=5&y=2", get("x","&") finds start 2, end 5,
	 * returning "5".
	 */
	public String get(String key, String terminator)
	{
		int start = this.url_.indexOf(key);
		int end = this.url_.indexOf(terminator, start);
		
		if (end == -1)
			end=this.url_.length();
		
		if (start>0)
		   return this.url_.substring(start+key.length()+1,end);
		else
		   return null;
	}
}
