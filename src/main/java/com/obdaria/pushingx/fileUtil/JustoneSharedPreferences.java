/*
 * Wraps one named Android SharedPreferences file. Strings are read straight from it, while writes
 * are staged in a single editor that exists only for private or world-writeable mode. In any other
 * mode, setValue, clear and commit quietly do nothing.
 */
package com.obdaria.pushingx.fileUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 	settings 
 */
public class JustoneSharedPreferences {
	
	public final String name;
	
	private SharedPreferences preferences;
	
	private SharedPreferences.Editor editor;
	
	public JustoneSharedPreferences(Context context,String name, int mode){
		this.name = name;
		preferences = context.getSharedPreferences(name, mode);
		// 只有私有或全局可写模式才可编辑
		if(mode == Context.MODE_PRIVATE || mode == Context.MODE_WORLD_WRITEABLE){
			// One editor is made and reused, so every putString and clear stays pending until
			// commit is called.
			editor = this.preferences.edit();
		}
	}
	
	/**
	 * 判断key是否存在
	 * @param key
	 * @return true 存在
	 * @return false 不存在
	 */
	public boolean contains(String key){
		return preferences.contains(key);
	}
	
	/**
	 * 获取值
	 * @param key
	 */
	public String getValue(String key){
		// Returns null when the key is absent.
		return this.preferences.getString(key, null);
	}

	/**
	 * 设置值 
	 * 可见范围 私用或全局可写
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value){
		if(null != this.editor){
			this.editor.putString(key, value);
		}
	}

	/**
	 * 提交修改内容
	 */
	public void commit(){
		if(null != this.editor){
			this.editor.commit();
		}
	}
	
	/**
	 * 清除当前文件内容
	 */
	public void clear(){
		if(null != this.editor){
			this.editor.clear();
		}
	}

}
