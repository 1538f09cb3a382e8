/*
 * Holds one typed value for passing across the plugin protocol. Each constructor sets one payload
 * field and records its kind in _type, leaving the other fields at their defaults. Callers check
 * getCurrentType first and then call the matching getter, because every getter returns its field
 * whatever the type is.
 */
package fendebex.framework.protocol;

import java.util.HashMap;
import java.util.Map;

import fendebex.framework.enumtype.FendeBexParamType;

public final class FendeBexParam {
	
	/**
	 * Starts as kParamTypeNull, and only the no-argument constructor leaves it that way, since
	 * each other constructor sets its own type.
	 */
	private FendeBexParamType _type = FendeBexParamType.kParamTypeNull;
	
	private int      _intValue = 0;
	private double   _doubleValue = 0;
	private boolean  _boolValue = false; 
	private String   _strValue = "";
	/**
	 * Stays null unless the map constructor ran, so getStrMapValue returns null for every other
	 * type.
	 */
	private HashMap<String, String>  _strMapValue = null;
	
	public FendeBexParam()
	{
		
	}
	
	public FendeBexParam(boolean value) {
		_type = FendeBexParamType.kParamTypeBool;
		_boolValue = value;
	}
	
	public FendeBexParam(int value) {
		_type = FendeBexParamType.kParamTypeInt;
		_intValue = value;
	}
	
	public FendeBexParam(double value) {
		_type = FendeBexParamType.kParamTypeDouble;
		_doubleValue = value;
	}
	
	public FendeBexParam(String value) {
		_type = FendeBexParamType.kParamTypeString;
		_strValue = value;
	}
	
	/**
	 * This constructor sets the type to kParamTypeStringMap and copies the entries into a new map,
	 * so later changes to the caller's map are not seen. A null map throws here.
	 */
	public FendeBexParam(HashMap<String, String> value) {
		_type = FendeBexParamType.kParamTypeStringMap;
		if (null == _strMapValue) {
			_strMapValue = new HashMap<String, String>();
		}else {
			_strMapValue.clear();
		}
			
		for(Map.Entry<String,String> entry:value.entrySet()){
			_strMapValue.put(entry.getKey(), entry.getValue());
		}
	}
	
	public boolean  getBoolValue() {
		return _boolValue;
	}
	public int      getIntValue() {
		return _intValue;
	}
	public double   getDoubleValue() {
		return _doubleValue;
	}
	public FendeBexParamType getCurrentType() {
		return _type;
	}
	/**
	 * Returns the instance's own map, not a copy, so edits made through the returned map change
	 * this param.
	 */
	public HashMap<String, String> getStrMapValue() {
		return _strMapValue;
	}
	public String getStringValue() {
		return _strValue;
	}
}
