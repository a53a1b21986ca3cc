/*
 * Wraps an OkHttp Response so callers can read its body, status code and message, and offers a
 * static Gson helper that turns a JSON string into an object of a given type.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.Gson;

import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public class HttpResult {
	
	private Response response;
	
	public HttpResult(Response response){
		this.response = response;
	}
	
	/**
	 * body().string() reads the whole body and closes it, so it works once per response. Any
	 * exception that is not an IOException, such as one from a null body, is rethrown as an
	 * IOException with its message.
	 */
	public String readBody() throws IOException{
		String result;
		try{
			result = response.body().string();
		}catch(Exception e){
			if(e instanceof IOException){
				throw e;
			}else{
				throw new IOException("cause:" + e.getMessage());
			}
		}
		return result;
	}
	
	public int getStatusCode(){
		// -1 stands for no response at all.
		return response == null ? -1 : response.code();
	}
	
	public String getMessage(){
		return response.message();
	}
	
	/**
     * 将json字符串反序列化成对象
     *
     * @param tClass 目标类型
     * @param json json字符串
     * @return 反序列化得到的对象
     */
    public static <T> T fromJson(Type tClass , String json) throws Exception{

        try {

            Gson gson = new Gson();
            T object = gson.fromJson(json , tClass);
            return object;
        } catch (Throwable e) {
        	e.printStackTrace();
            // Parse failures are printed and rethrown unchecked, wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
	
}
