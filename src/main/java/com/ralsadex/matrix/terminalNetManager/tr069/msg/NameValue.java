/*
 * Holds one parameter name and its value as public fields, with no checks.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.msg;

/**
 * One ParameterValueStruct of an Inform: the parameter's name and its value.
 */
public class NameValue {
    public String name;

    public Object value;
}
