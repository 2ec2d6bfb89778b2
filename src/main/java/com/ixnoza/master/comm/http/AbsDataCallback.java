/*
 * Lets a callback learn its own type argument at runtime, by reading the generic superclass of the
 * concrete subclass.
 */
package com.ixnoza.master.comm.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 获取返回信息的实体封装类
 * @param <T>
 */
public abstract class AbsDataCallback<T> implements DataCallback<T>{
    /**
     * 获取真实类类型
     * */
    @SuppressWarnings("unchecked")
	public final Class<T> getActualType( ) {
    	// For new AbsDataCallback<User>(){...} this yields AbsDataCallback<User>, so User.class is
    	// returned. A raw subclass, or an argument such as List<User> that is not a Class, gives
    	// Object.class.
    	Type genType = getClass().getGenericSuperclass();
    Class<T> realClass;
    if (!(genType instanceof ParameterizedType)) {
        realClass = (Class<T>)Object.class;
    } else {
        	Type[] params = ((ParameterizedType)genType).getActualTypeArguments();
        if (!(params[0] instanceof Class)) {
            realClass = (Class<T>)Object.class;
        } else {
            realClass = (Class<T>)params[0];
        	}
    	}
    	return realClass;
    }
}
