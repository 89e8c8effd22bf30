/*
 * Describes a city by key, name, latitude, longitude and city_py, stored through the
 * shared-preferences base type. isSame, equals and hashCode all rest on city_name alone.
 */
package com.priviza.client.model;

import cn.taldeno.core.util.store.SharedPreferencesDTO;

public class CityInfo extends SharedPreferencesDTO<CityInfo>{
	private static final long serialVersionUID = -848818789722791210L;
	private String city_key;
	private String city_name;
	private double city_lat;
	private double city_lng;
	
	public String getCity_py() {
		return city_py;
	}
	public void setCity_py(String city_py) {
		this.city_py = city_py;
	}
	private String city_py;
	
	@Override
	public boolean isSame(CityInfo o) {
		// Matching is by name only, so two entries with the same name but different keys count as
		// one. A null name on this object throws NullPointerException.
		if (getCity_name().equals(o.getCity_name())) {
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		// hashCode and equals both use city_name, which keeps them consistent in hash sets and
		// maps. hashCode throws if city_name is null.
		return city_name.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		// If this object's city_name is null, equals throws when the other object is a distinct
		// CityInfo. A null name on the other side only gives false.
		return (this == o) || (o != null) && (o instanceof CityInfo) 
				&& city_name.equals(((CityInfo)o).city_name);
	}
	public String getCity_key() {
		return city_key;
	}
	public void setCity_key(String city_key) {
		this.city_key = city_key;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public double getCity_lat() {
		return city_lat;
	}
	public void setCity_lat(double city_lat) {
		this.city_lat = city_lat;
	}
	public double getCity_lng() {
		return city_lng;
	}
	public void setCity_lng(double city_lng) {
		this.city_lng = city_lng;
	}
	
	
}
