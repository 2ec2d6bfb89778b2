/*
 * Holds the target Class, which setDataType sets and subclasses read through getDateType. The
 * field stays null until setDataType is called.
 */
package com.ixnoza.master.comm.http;

public abstract class AbsDataParse<T> implements DataParse<T> {

	Class<T> clazz;
	
	/**
	 * 设置要解析的数据类型
	 * */
	public final void setDataType(Class<T> realDataType){
		clazz = realDataType;
	}
	protected final Class<T> getDateType(){
		return clazz;
	}
}
