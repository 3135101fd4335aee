/*
 * Static helpers for scaling an image size to a target, formatting byte counts as megabytes,
 * checking mobile and Wi-Fi connection state, and testing whether a file given as a URI string
 * exists.
 */
package com.telriria.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.URI;

public class CUtil {
	
	/**
	 * Fills in the missing side of des from src's aspect ratio and returns the same des object,
	 * mutated; for example, src 400 wide by 300 high with des width 200 and height 0 gives height
	 * 300*200/400 = 150.
	 */
	public static ImageSize imageScale(ImageSize src,ImageSize des){
		//原图宽高比例
		int srcHeight = src.getHeight();
		int srcWidth = src.getWidth();
		
		//目标图片宽高比例
		int desHeight = des.getHeight();
		int desWidth = des.getWidth();
		try{
			// A height of 0 means "derive height"; any other height derives the width instead,
			// overwriting whatever width des had.
			if(desHeight==0){
				/**
				 * 计算目标高
				 */
				desHeight = (int)((double)srcHeight * desWidth / srcWidth);
				des.setHeight(desHeight);
			}else{
				/**
				 * 计算目标宽
				 */
				desWidth = (int)((double)srcWidth * desHeight / srcHeight);
				des.setWidth(desWidth);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return des;
	}
	
	/**
	 * For example, 1572864 bytes gives 1.5 MB, formatted as "1.50M".
	 */
	public static String bytes2Mb(long bytes) {
		String readable;
		if(bytes==-1){
			readable = "未知";
		}else{
			double mb =  bytes / 1024.0 / 1024.0;
			// String.format uses the default locale, so the decimal separator follows the device
			// language.
			readable = String.format("%.2f", mb);		
			readable += "M";
		}		
		return readable;
	}
	
	/**
	 * 判断MOBILE网络是否可用
	 */
	public static boolean hasConnectMobile(Context context) {	
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without a mobile radio has no such network.
		if (mobileInfo == null)
			return false;
		NetworkInfo.State mobile = mobileInfo.getState();
		// A connection that is still being set up counts as available.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			return true;
		return false;
	}

	/**
	 * 判断WIFI网络是否可用
	 */
	public static boolean hasConnectWIfi(Context context) {	
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			return true;
		return false;
	}

	/**
	 * 文件是否存在
	 */
	public static boolean fileIsExist(String path){
	   boolean ret = false;  
	   try {  
	     File f=new File(new URI(path));  
	     
	     if(f.exists())  
	     {  
	    	 ret = true; 
	     }   
	       
	    } catch (Exception e) {  
	       
	    }   
	    return ret;  
	}  
}
