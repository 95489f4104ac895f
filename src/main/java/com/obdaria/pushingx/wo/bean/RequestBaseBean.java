package com.obdaria.pushingx.wo.bean;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * isEncrypt starts as false, meaning no encryption or decryption unless it is set.
 */
public class RequestBaseBean{
	//是否显示请求网络时的进度条
	public boolean isShowProgressDialog = true;
	//上下文
	public Context ctx;
	//客户端请求类型
	public int dataType;
	//UI主线程的handler
	public Handler mHandler;
	//请求需要的参数
	public Map<String,String> datas;
	//服务端返回的数据对Json应答
	public JSONObject dataStr;
	//服务端返回的数据对流应答
	public InputStream dataStream;
	//服务端返回的更多字段
	public String haveMore;
	//是否要加解密 false 不要加解密 true要加解密
	public boolean isEncrypt;
	//错误异常信息
	public String errorStr;
	/**
	 * 
	 * @param ctx		上下文
	 * @param dataType  客户端请求类型
	 * @param datas 	请求需要的参数
	 * @param mHandler  UI主线程的handler
	 */
	public RequestBaseBean(Context ctx, int dataType,Map<String,String> datas, Handler mHandler) {
		this.ctx = ctx;
		this.mHandler = mHandler;
		this.datas = datas;
		this.dataType = dataType;
	}
	/**
	 * Same as the four-argument constructor, but also sets isShowProgressDialog, which otherwise
	 * stays true.
	 */
	public RequestBaseBean(Context ctx, int dataType,Map<String,String> datas, Handler mHandler,boolean isShowProgressDialog) {
		this.ctx = ctx;
		this.mHandler = mHandler;
		this.datas = datas;
		this.dataType = dataType;
		this.isShowProgressDialog =isShowProgressDialog;
	}
	/**
	 * Neither constructor sets these two flags, so they stay true unless assigned directly.
	 */
	public boolean isAlertProgressDialog = true;
	public boolean isAlertRetryDialog = true;
}
