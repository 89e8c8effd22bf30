/*
 * Static checks that a whole string matches a pattern of digits, word characters, letters and
 * digits, eleven digits, or Chinese characters; each call compiles its pattern anew.
 */
package cn.taldeno.core.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	public static boolean isNumber(final String number){
	    // The star quantifier also matches an empty string, so "" returns true.
	    Pattern pattern = Pattern.compile("\\d*",Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(number).matches();
	}
	public static boolean isNumberWithLen(final String number,int len){
	    // len is spliced into the quantifier, so len 4 accepts "2024" but not "202".
	    Pattern pattern = Pattern.compile("\\d{"+len+"}",Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(number).matches();
	}
	public static boolean isCharacter(final String str){
	    Pattern pattern = Pattern.compile("\\w*",Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(str).matches();
	}
	public static boolean isCharacterWithLen(final String str,int len){
	    Pattern pattern = Pattern.compile("\\w{"+len+"}",Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(str).matches();
	}
	//字母数字组合
	public static boolean isNumCharCombinationWithLen(final String str,int min,int max){
	    // With min 6 and max 12, "abc123" passes and "abc12" fails.
	    Pattern pattern = Pattern.compile("[A-Za-z0-9]{"+min+","+max+"}",Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(str).matches();
	}
	/**
     * 判断手机号
     */
	public static boolean isMobileNumber(final String mobiles){
		// Null or empty input returns false before any matching.
		if ( TextUtils.isEmpty(mobiles) ){
			return false;
		}
		Pattern p = Pattern.compile("^\\d{11}$"); 
		Matcher m = p.matcher(mobiles); 
		return m.matches();
	}
	/**
     * 判断中文
     */
	public static boolean isChineseLength(final String str, int minlen,int maxlen){
		// 验证是否是中文
		String regEx = "[\\u4e00-\\u9fa5]{"+minlen+","+maxlen+"}";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    return m.matches();	
	}
}
