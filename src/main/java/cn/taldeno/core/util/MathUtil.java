/*
 * Rounds doubles to a set number of decimals and formats them with digit grouping.
 */
package cn.taldeno.core.util;

import java.text.DecimalFormat;

/**
 * Math Utility
 */
public class MathUtil {

	/**
	 * 精确数值
	 */
	public static double convertDouble(double number ,int digits){
		// Example: convertDouble(3.14159, 2) rounds 314.159 to 314, then divides by 100 to give
		// 3.14.
		long result = Math.round(Math.pow(10, digits) * number);
		return result / Math.pow(10, digits);
	}
	public static String d2StrWith2Dec(double d){
		DecimalFormat df=new DecimalFormat("#,##0.00");
		return df.format(d);
	}
	public static String d2StrWith2Dec(double d,int digit){
		String tmp = "#,##0";
		if ( digit > 0 ){
			// digit 3 builds "#,##0.000". Zero or negative adds no decimal part.
			for ( int x = 1 ;  x <= digit ; x ++  ){
				if ( x == 1 ){
					tmp += ".";
				}
				tmp += "0";
			}
		}
		DecimalFormat df=new DecimalFormat(tmp);
		return df.format(d);
	}
}
