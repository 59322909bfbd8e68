package com.chinamobile.ots.util.common;

import android.content.Context;
import android.text.format.Formatter;

import java.text.DecimalFormat;

public class FileSizeFormatter {
	
	
	//将文件大小转换为MB计算
	public static String getMBSize(long size){
		// Example: 1048576 bytes gives "1.00MB"; the unit follows with no space.
		return formate( size, Unit.MB_UNIT, "0.00");
	}
	
	
	   /**
     * Formats a content size to be in the form of bytes, kilobytes, megabytes,
     * etc.
     *
     * @param context Context to use to load the localized units
     * @param sizeBytes size value to be formated
     * @return formatted string with the number
     */ 
    public static String formatFileSize(Context context, long sizeBytes) {
    	// Uses the platform's localized units, unlike the fixed-unit getters.
    	return Formatter.formatFileSize(context,sizeBytes);
    }
    
    public static String formatShortFileSize(Context context, long sizeBytes) {
    	return Formatter.formatShortFileSize(context,sizeBytes);
    }
	
	
	public static String getKBSize(long size){
		return formate(size,Unit.KB_UNIT,"0.00");
	}
	
	
	private static String formate(long size, Unit unit, String formateType) {
		int divisor = 0;
		switch (unit) {
		case B_UNIT:
			divisor = 1;
			break;
		case KB_UNIT:
			divisor = 1024;
			break;
		case MB_UNIT:
			divisor = 1024 * 1024;
			break;
		default:
			break;
		}
		// Divides by 1, 1024 or 1024×1024 according to the unit. For example, 1536 with KB_UNIT
		// and "0.00" gives "1.50KB".
		double sizeInUnit = (size+0.0)/divisor;
		DecimalFormat df=new DecimalFormat(formateType);
		return df.format(sizeInUnit) + unit.getValue();
	}
	
	
	private  enum Unit{

	
		
		B_UNIT("B"), KB_UNIT("KB"), MB_UNIT("MB");
		private String value;

		public String getValue() {
			return value;
		}

		private Unit(String value) {
			this.value = value;
		}
	}
	
}
