/*
 * Builds a query or payload by appending to one growing string; each append returns the builder,
 * so calls chain until finish returns the result.
 */
package com.zalneto.androidClient.helper;

public class UrlGenerator {
	
	private String raw_;
	private String seperator_;
	
	public UrlGenerator(String target)
	{
		this.raw_ = target;
		this.seperator_ = "&";
	}
	
	public UrlGenerator setSeperator(String key)
	{
		this.seperator_=key;
		return this;
	}

	/**
	 * Prefixes the separator, so new UrlGenerator("a?x=1").appendPair("y","2") gives a?x=1&y=2.
	 */
	public UrlGenerator appendPair(String key,String value)
	{
		//&key=value
		this.raw_=this.raw_+this.seperator_+key+"="+value;
		return this;		
	}
	
	/**
	 * Trails the separator instead, so a chain ending here ends with one.
	 */
	public UrlGenerator appendPairPay(String key,String value)
	{
		//key=value&
		this.raw_=this.raw_+key+"="+value+this.seperator_;
		return this;		
	}
	
	public UrlGenerator appendPairPayNoSeperator(String key,String value)
	{
		//key=value
		this.raw_=this.raw_+key+"="+value;
		return this;
		
	}
	
	public UrlGenerator appendRaw(String key)
	{
		//&key
		this.raw_=this.raw_+this.seperator_+key;
		return this;
	}
	
	public UrlGenerator appendRawPay(String key)
	{
		//=key&
		this.raw_=this.raw_+"="+key+this.seperator_;
		return this;
	}
	
	public String finish()
	{
		return this.raw_;
	}
	
	
}
