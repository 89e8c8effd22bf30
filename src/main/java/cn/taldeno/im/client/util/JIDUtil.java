/*
 * Trims and lowercases a username, keeping only the part before the first "@".
 */
package cn.taldeno.im.client.util;

public class JIDUtil {
	  public static String getNameOfJID(String username)
	  {
	    // Null input throws NullPointerException.
	    String user = username.trim().toLowerCase();
	    if (user.contains("@"))
	    {
	      int atIndex = user.indexOf("@");
	      user = user.substring(0, atIndex);
	    }
	    return user;
	  }
}
