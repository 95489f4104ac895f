/*
 * Formats a byte count for display as MB, KB or B, truncated to one decimal place.
 */
package com.obdaria.pushingx.fileUtil;

public class JustoneUtil {
	
	/**
	 * 获取文件大小（显示层使用）
	 * @param fileSize
	 */
	public static String getFileSizeView(int fileSize){
		String result = null;
		// Example: 1,300,000 bytes gives 13,000,000 / 1024 / 1024 = 12 by integer division, then
		// 1.2MB.
		if(fileSize >= 1024 * 1024){
			//获取整数和小数点后一位数（截断）
			//如 12.347345 ->123-> 12.3（MB）
			result = (fileSize * 10L / 1024 / 1024 /10.0d) + "MB";
		}else if(fileSize >=1024+180){//如果小于180字节认为精度丢失不在按KB显示
			//获取整数和小数点后一位数（截断）
			//如 1234 B * 10 = 12340/1024 = 12.041015625 ->120-> 12.0（KB）
			result =  (fileSize * 10 / 1024 /10.0d) + "KB";
		}else{
			// Counts below 1204, for example 1100, stay in bytes.
			result = fileSize + "B";
		}
		return result;
	}

}
