/*
 * Jackson-based parser that maps an OkHttp response body to the type set through setDataType. It
 * also offers static helpers to convert JSON to objects and back. One static ObjectMapper,
 * configured once, serves all instances and helpers. Every failure is logged, and the caller gets
 * null instead of an exception.
 */
package com.ixnoza.master.comm.http;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import okhttp3.Response;

/**
 * Jackson 将json数据解析成指定java对象
 * @param <T>
 */
public class JacksonDataParse<T> extends  AbsDataParse<T> {
	
	 private static final String TAG = "JacksonDataParse";
	    private static ObjectMapper objectMapper = null;
	    
	    static {
	        // Null fields are left out on write, unknown JSON properties are ignored on read, and
	        // beans with no properties serialize without error.
	        objectMapper = new ObjectMapper(new JsonFactory());
	        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
	        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	    }
	    
	    public static ObjectMapper getObjectMapper() {
	        return objectMapper;
	    }
	    
	    @Override
	    public T doParse(Response response) {
	    	Class<T> clazz =  getDateType();
	    	T result = null;
	    	String str = "";
	    	// A null response skips parsing and returns null.
	    	if(response == null){
	    		Log.e(TAG, "response is null");
	    	}else{
				try {
					// bytes() reads the whole body at once and uses the platform default charset.
					// If reading fails, str stays empty.
					str = new String(response.body().bytes());
	    		}catch (Throwable e) {
	    			Log.e(TAG, "response to String error", e);
						}
	              try {
					// Only IOException is caught here, so the method returns null when mapping
					// fails.
					result = objectMapper.readValue(str, clazz);
				} catch (IOException e) {
					Log.e(TAG, "map JSON data error", e);
	    		}
	    	}
	    	return result;
	    }
	    
	    /**
	     * 将json 数据转换成pojo对象list<br>
	     * 具体使用方法:
	     * List<MyBean> beanList = JacksonDataParse.json2Java(json, new TypeReference<List<MyBean>>() { })
	     * */
	    @SuppressWarnings("unchecked")
	    public static <T> T json2Java(String json,TypeReference typeReference){
	        // Supports generic targets such as List<MyBean>, which a Class cannot express. Any
	        // exception is logged and null is returned.
	        T ts = null;
	        try {
	            ts = (T) objectMapper.readValue(json, typeReference);
	        } catch (Exception e) {
	            Log.e(TAG, "map JSON data error",e);
	        }
	        return ts;
	    }
	    
	    public static String Java2Json(Object object){
	        String json = null;
	        try {
	            // Returns null if serialization throws.
	            json=objectMapper.writeValueAsString(object);
	        } catch (Exception e) {
	            Log.e(TAG, "map JSON data error",e);
	    }
	        return json;
	    }

}
