package fendebex.framework.enumtype;

/**
 * What kind of value a parameter carries, from none to a map of strings.
 */
public enum FendeBexParamType {
	kParamTypeNull,
	kParamTypeBool,
	kParamTypeInt,
	kParamTypeDouble,
	kParamTypeString,
	kParamTypeStringMap,
}
