/*
 * Carries the details of one housing project as a flat set of fields with plain getters and
 * setters, grouped into basic listing data, special-offer terms, photo galleries, commission and
 * management terms, and property facts. Most values are held as strings exactly as supplied, while
 * flags and counters are ints, the offer times are longs and the coordinates are doubles. The only
 * derived value is the simplified home gallery, which getPhotoHomeSimple builds from photohome on
 * first use and then caches in photohomeSimple.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class House extends BaseBean {

	private String pid;
	private String region;
	private String area;
	/**
	 * The setter stores the passed list itself, so later changes to that list show through
	 * getBuilding.
	 */
	private List<Building> building;
	private String opentime;
	private String prizetrade;

	/**
	 * Stored as an int, so a missing value reads as 0 rather than null, unlike the string fields
	 * around it.
	 */
	private int houseregers;

	/**
	 * Kept as text; any arithmetic on it must parse it first, and a missing value stays null.
	 */
	private String price;

	private String pic;

	private String name;
	private String housetype;

	private String intents;

	private String coopers;
	private String kfs;
	/**
	 * status, applystatus, isok, subscribe and projectstatus are plain ints with no meaning
	 * defined in this class; their codes come from whatever fills them, and an unset one reads 0.
	 */
	private int status;
	private String customer;
	
	private int applystatus;
	private int isok;
	/**
	 * Held next to isok as a string; nothing here keeps the two in step, so setting one leaves the
	 * other unchanged.
	 */
	private String isok_value;
	private String arrival;
	private int subscribe;
	private String feature;
	private String address;
	private String merit;
	/**
	 * The HouseTypeInfo list given to setH_types is stored and returned as is, with no copy and no
	 * null replacement.
	 */
	private List<HouseTypeInfo> h_types;
	
	//特价
	private int isnew;
	private String prizebring;
	private String prizesubscribe;
	/**
	 * Longs with no unit fixed in this class; compare starttime and endtime only against values in
	 * the same unit.
	 */
	private long starttime;
	private long endtime;
	private String ruledesc;
	/**
	 * A list of plain strings, unlike photoimpression, which holds HousePhotoInfo objects.
	 */
	private List<String> impressionpic;
	private String rule_report;
	private String rule_visit;
	private String rule_deal;
	
	
	/**
	 * Unlike the other photo lists this one holds HouseTypeInfo; getPhotoHomeSimple turns it into
	 * HousePhotoInfo entries.
	 */
	private List<HouseTypeInfo> photohome;
	private List<HousePhotoInfo> photoimpression;
	private List<HousePhotoInfo> phototemplate;
	private List<HousePhotoInfo> photoreality;
	private List<HousePhotoInfo> photosupport;
	private List<HousePhotoInfo> phototraffic;
	
	
	/**
	 * commision, judge and commisioncycle are free text here; nothing in this class parses or
	 * checks them.
	 */
	private String commision;// 佣金
	private String judge;// 判客标准
	private String commisioncycle;// 返佣周期
	private String manager;
	private String managerphone;
	private String standard;//活动标准
	private String discount;//优惠政策
	/**
	 * Held as text, with no conversion in this class.
	 */
	private String staytime;//待到期时间
	private String buildingtype;// 建筑类型
	private String fitment;// 装修标准
	private String homenum;// 总户数
	private String carnum;//车位数
	private String volume;// 容积率
	private String green;//绿化率
	/**
	 * Doubles that default to 0.0 when never set, so an unset position cannot be told apart from a
	 * real 0,0 point.
	 */
	private double lat;
	private double lng;
	private String propertylife;// 物业期限
	private String license;// 商品许可证
	private String propertymc;// 物业公司
	private String propertyfees;// 物业费
	private int projectstatus;
	private String priceunit;
	/**
	 * An int that reads 0 when unset; nothing in this class limits its range.
	 */
	private int visittime;
	private List<OpLogInfo> oplog;
	private String sellobject;//销售对象
	
	/**
	 * Has no setter; only getPhotoHomeSimple fills it, and once filled it is never rebuilt.
	 */
	private List<HousePhotoInfo> photohomeSimple;
	
	/**
	 * Kept as a string rather than a number, so sorting or comparing by it needs parsing first.
	 */
	private String distance;
	
	private String protecttips;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public String getPrizebring() {
		return prizebring;
	}

	public void setPrizebring(String prizebring) {
		this.prizebring = prizebring;
	}

	public String getPrizesubscribe() {
		return prizesubscribe;
	}

	public void setPrizesubscribe(String prizesubscribe) {
		this.prizesubscribe = prizesubscribe;
	}

	
	public String getRuledesc() {
		return ruledesc;
	}

	public void setRuledesc(String ruledesc) {
		this.ruledesc = ruledesc;
	}

	
	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getCommision() {
		return commision;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}

	public String getCommisioncycle() {
		return commisioncycle;
	}

	public void setCommisioncycle(String commisioncycle) {
		this.commisioncycle = commisioncycle;
	}

	public String getJudge() {
		return judge;
	}

	public void setJudge(String judge) {
		this.judge = judge;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getManagerphone() {
		return managerphone;
	}

	public void setManagerphone(String managerphone) {
		this.managerphone = managerphone;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getStaytime() {
		return staytime;
	}

	public void setStaytime(String staytime) {
		this.staytime = staytime;
	}

	public String getBuildingtype() {
		return buildingtype;
	}

	public void setBuildingtype(String buildingtype) {
		this.buildingtype = buildingtype;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFitment() {
		return fitment;
	}

	public void setFitment(String fitment) {
		this.fitment = fitment;
	}

	

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getHomenum() {
		return homenum;
	}

	public void setHomenum(String homenum) {
		this.homenum = homenum;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getGreen() {
		return green;
	}

	public void setGreen(String green) {
		this.green = green;
	}
	
	

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getPropertylife() {
		return propertylife;
	}

	public void setPropertylife(String propertylife) {
		this.propertylife = propertylife;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getPropertymc() {
		return propertymc;
	}

	public void setPropertymc(String propertymc) {
		this.propertymc = propertymc;
	}

	public String getPropertyfees() {
		return propertyfees;
	}

	public void setPropertyfees(String propertyfees) {
		this.propertyfees = propertyfees;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMerit() {
		return merit;
	}

	public void setMerit(String merit) {
		this.merit = merit;
	}
	
	

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getKfs() {
		return kfs;
	}

	public void setKfs(String kfs) {
		this.kfs = kfs;
	}

	public String getCoopers() {
		return coopers;
	}

	public void setCoopers(String coopers) {
		this.coopers = coopers;
	}
	

	public String getIntents() {
		return intents;
	}

	public void setIntents(String intents) {
		this.intents = intents;
	}

	public int getHouseregers() {
		return houseregers;
	}

	public void setHouseregers(int houseregers) {
		this.houseregers = houseregers;
	}

	public String getPrizetrade() {
		return prizetrade;
	}

	public void setPrizetrade(String prizetrade) {
		this.prizetrade = prizetrade;
	}

	
	
	public List<HouseTypeInfo> getH_types() {
		return h_types;
	}

	public void setH_types(List<HouseTypeInfo> h_types) {
		this.h_types = h_types;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getHousetype() {
		return housetype;
	}

	public void setHousetype(String housetype) {
		this.housetype = housetype;
	}

	public List<Building> getBuilding() {
		return building;
	}

	public void setBuilding(List<Building> building) {
		this.building = building;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	
	public int getApplystatus() {
		return applystatus;
	}

	public void setApplystatus(int applystatus) {
		this.applystatus = applystatus;
	}

	public int getIsok() {
		return isok;
	}

	public void setIsok(int isok) {
		this.isok = isok;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}
	
	

	public String getIsok_value() {
		return isok_value;
	}

	public void setIsok_value(String isok_value) {
		this.isok_value = isok_value;
	}

	
	
	public List<String> getImpressionpic() {
		return impressionpic;
	}

	public void setImpressionpic(List<String> impressionpic) {
		this.impressionpic = impressionpic;
	}

	public String getRule_report() {
		return rule_report;
	}

	public void setRule_report(String rule_report) {
		this.rule_report = rule_report;
	}

	public String getRule_visit() {
		return rule_visit;
	}

	public void setRule_visit(String rule_visit) {
		this.rule_visit = rule_visit;
	}

	public String getRule_deal() {
		return rule_deal;
	}

	public void setRule_deal(String rule_deal) {
		this.rule_deal = rule_deal;
	}	
	
	public List<HouseTypeInfo> getPhotohome() {
		return photohome;
	}

	/**
	 * Replacing photohome here does not clear photohomeSimple, so once getPhotoHomeSimple has run
	 * it keeps returning the list built from the earlier value.
	 */
	public void setPhotohome(List<HouseTypeInfo> photohome) {
		this.photohome = photohome;
	}

	/**
	 * Builds the list on the first call and returns that same list on every later call, even if it
	 * came out empty. Example: photohome holding two HouseTypeInfo entries yields two
	 * HousePhotoInfo objects, each made from one entry's p_name and p_url, in the same order.
	 */
	public List<HousePhotoInfo> getPhotoHomeSimple(){
		if (photohomeSimple == null) {
			photohomeSimple = new ArrayList<HousePhotoInfo>();
			// A null photohome is treated as empty, so the cache becomes an empty list instead of
			// the loop throwing; a null element inside the list would still throw
			// NullPointerException at typeinfo.
			for (HouseTypeInfo typeinfo : photohome == null ? new ArrayList<HouseTypeInfo>() : photohome) {
				photohomeSimple.add(new HousePhotoInfo(typeinfo.getP_name(), typeinfo.getP_url()));
			}
		}
		// The cached list itself is returned, so changes a caller makes to it stay in the cache
		// for later calls.
		return photohomeSimple;
	}
	
	public List<HousePhotoInfo> getPhotoimpression() {
		return photoimpression;
	}

	public void setPhotoimpression(List<HousePhotoInfo> photoimpression) {
		this.photoimpression = photoimpression;
	}

	public List<HousePhotoInfo> getPhototemplate() {
		return phototemplate;
	}

	public void setPhototemplate(List<HousePhotoInfo> phototemplate) {
		this.phototemplate = phototemplate;
	}

	public List<HousePhotoInfo> getPhotoreality() {
		return photoreality;
	}

	public void setPhotoreality(List<HousePhotoInfo> photoreality) {
		this.photoreality = photoreality;
	}

	public List<HousePhotoInfo> getPhotosupport() {
		return photosupport;
	}

	public void setPhotosupport(List<HousePhotoInfo> photosupport) {
		this.photosupport = photosupport;
	}

	public List<HousePhotoInfo> getPhototraffic() {
		return phototraffic;
	}

	public void setPhototraffic(List<HousePhotoInfo> phototraffic) {
		this.phototraffic = phototraffic;
	}

	public int getProjectstatus() {
		return projectstatus;
	}

	public void setProjectstatus(int projectstatus) {
		this.projectstatus = projectstatus;
	}

	public String getPriceunit() {
		return priceunit;
	}

	public void setPriceunit(String priceunit) {
		this.priceunit = priceunit;
	}
	
	

	public int getVisittime() {
		return visittime;
	}

	public void setVisittime(int visittime) {
		this.visittime = visittime;
	}

	
	/**
	 * Returns the stored OpLogInfo list itself, which is null if setOplog was never called.
	 */
	public List<OpLogInfo> getOplog() {
		return oplog;
	}

	public void setOplog(List<OpLogInfo> oplog) {
		this.oplog = oplog;
	}

	public String getSellobject() {
		return sellobject;
	}

	public void setSellobject(String sellobject) {
		this.sellobject = sellobject;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Like the other getters near the end, returns the raw stored text, or null if it was never
	 * set.
	 */
	public String getProtecttips() {
		return protecttips;
	}

	public void setProtecttips(String protecttips) {
		this.protecttips = protecttips;
	}

	
	
}
