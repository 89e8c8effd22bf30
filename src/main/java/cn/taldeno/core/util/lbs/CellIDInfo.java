/*
 * Plain public-field holder describing one mobile cell and its radio type.
 */
package cn.taldeno.core.util.lbs;

/**
 * Cellid 描述
 * 
 */
public class CellIDInfo {
	public String mobileCountryCode;
	public String mobileNetworkCode;
	public int	locationAreaCode;
	public int	cellId;
	public String	radioType;
}
