/*
 * Wraps one shared Gson instance for converting between objects and JSON, and offers streaming
 * lookups of a single top-level key in a JSON object. Each lookup walks the object's members with
 * a JsonReader, reads the matching value and skips the rest; any error is printed and a fallback
 * value is returned instead. The two builders produce comments_request bodies in the shape
 * CommentsRequestData describes.
 */
package com.obdaria.pushingx.wo.comment;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class GsonUtil {
 
    private static Gson gson;
 
    static {
        initGson();
    }
 
    /** 
     * 初始化gson实例 
     */  
    private static void initGson(){  
        if(gson == null){  
            gson = new Gson();  
        }  
    }  
  
    /** 
     * 将json格式的字符串转成object对象
     */  
    public static <T> T jsonToObject(String jsonData, Class<T> tagObject){
    	// gson is already set by the static initializer, so this call does nothing after class
    	// loading.
    	initGson();      
        T newObject = gson.fromJson(jsonData, tagObject);
        
        return newObject;  
    }  
   
    
    /** 
     * 从json格式的字符串中获取指定tag的value值
     */  
   public static int  getValueIntOfKey(String jsonData, String key){
    	// -1 stands for a missing key, a non-numeric value or input that isn't a JSON object, so a
    	// real value of -1 can't be told apart from failure.
    	int rs = -1;
    	try {
        
            JsonReader reader = new JsonReader(new StringReader(jsonData));
             reader.beginObject();
             while(reader.hasNext()){
                 String tagName = reader.nextName();
                // Only top-level members are compared; nested objects are skipped whole. If the
                // key repeats, the last occurrence wins because the loop reads to the end.
                if(tagName.equals(key)) rs = reader.nextInt();  
                else reader.skipValue();
            }
             // An exception at any point, even after the key was found, resets the result to -1 in
             // the catch.
             reader.endObject();
        } catch (Exception e) {
        	rs = -1;
            e.printStackTrace();
        }  
        return rs;          
    }  

   public static boolean  getValueBooleanOfKey(String jsonData, String key){
    	// false also means missing key or bad input; the walk matches getValueIntOfKey.
    	boolean rs = false;
    	try {
        
            JsonReader reader = new JsonReader(new StringReader(jsonData));
             reader.beginObject();
             while(reader.hasNext()){
                 String tagName = reader.nextName();
                if(tagName.equals(key)) rs = reader.nextBoolean();  
                else reader.skipValue();
            }
             reader.endObject();
        } catch (Exception e) {
        	rs = false;
            e.printStackTrace();
        }  
        return rs;          
    }  

   public static String  getValueStringOfKey(String jsonData, String key){
    	// null marks a missing key or bad input. nextString also returns a number as its text, but
    	// a JSON null, object or array value throws and yields null.
    	String rs = null;
    	try {
        
            JsonReader reader = new JsonReader(new StringReader(jsonData));
             reader.beginObject();
             while(reader.hasNext()){
                 String tagName = reader.nextName();
                 Log.d("MyReceiver", "------tagName="+tagName+" ---key="+key);
                if(tagName.equals(key)) {
                	rs = reader.nextString();
                	Log.d("MyReceiver", "-----rs="+rs);
                } else {
                	reader.skipValue();
                }
            }
             reader.endObject();
        } catch (Exception e) {
        	rs = null;
            e.printStackTrace();
        }  
        return rs;          
    } 
    
    
    /** 
     * 将object对象转成json格式的字符串
     */  
    public static String objectToJson(Object obj){  
        
        initGson() ;  
        String jsonData = gson.toJson(obj);  
          
        return jsonData;  
    } 
    
    // the title is serialized as an escaped JSON string literal
    public static String getJsonOfQueryCount(String title){
    	// String.valueOf turns a null title into the text null, which Gson then quotes; a title
    	// such as a"b is written as "a\"b".
    	return "{\"comments_request\": {\"title\":" + objectToJson(String.valueOf(title)) + ",\"operation\":\"querycount\"}}";
    }
    
    public static String getJsonOfQueryComment(String title){
    	// Same shape as getJsonOfQueryCount with operation querycomment; no comment member is
    	// included.
    	return "{\"comments_request\":{\"title\":" + objectToJson(String.valueOf(title)) + ",\"operation\":\"querycomment\"}}" ;	
    }
    
}
