/*
 * Plain serializable record for one analytics event: app and device details, event kind and
 * target, times, and context strings. The two field-by-field constructors give each new record a
 * random UUID string. The no-arg constructor and the setters leave uuid null until setUuid is
 * called. ip and location are not constructor parameters, so they stay null until their setters
 * run. extra_data has a getter but no setter here, so only the 18-argument constructor fills it.
 */
package cn.taldeno.app.analyse.data;

import java.io.Serializable;
import java.util.UUID;

/**
 * 一条统计记录(保存在 analytics 表中, 批量上报)
 */
public class AnalyseMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 记录的唯一标识 */
	private String uuid;

	/** 应用标识 */
	private String app;

	/** 应用版本 */
	private String version;

	/** 平台: 1 Android */
	private int platform;

	/** 设备号 */
	private String deviceid;

	/** 操作类型: 1启动, 2页面, 3接口调用, 4点击, 5广告, 6呼叫, 11城市定位, 99异常 */
	private int event;

	/** 操作对象 */
	private String eventobj;

	/** IP */
	private String ip;

	/** 位置 */
	private String location;

	/** 操作时间(秒) */
	private long optime;

	/** 操作发生的页面 */
	private String page;

	/** 运营商 */
	private String provider;

	/** 屏幕尺寸 宽*高 */
	private String screen;

	/** 机型 */
	private String model;

	/** 开始时间(秒), 没有时为 -1 */
	private long starttime;

	/** 结束时间(秒), 没有时为 -1 */
	private long endtime;

	/** 渠道 */
	private String channel;

	/** 网络类型 */
	private String network;

	/** 城市 */
	private String city;

	/** 系统版本 */
	private String os_version;

	/** 附加数据 */
	private String extra_data;

	/**
	 * Leaves every string null and every number 0, including starttime and endtime, which are
	 * therefore not -1 on a record built this way.
	 */
	public AnalyseMetaData() {
	}

	/**
	 * 新的记录, uuid 随机生成
	 */
	public AnalyseMetaData(String app, String version, int platform, String deviceid, int event,
			String eventobj, long optime, String page, String provider, String screen, String model, long starttime,
			long endtime, String channel, String network, String city, String os_version) {
		// A random UUID in its 36-character hyphenated form, so two records built with identical
		// arguments still get different identifiers.
		this.uuid = UUID.randomUUID().toString();
		this.app = app;
		this.version = version;
		this.platform = platform;
		this.deviceid = deviceid;
		this.event = event;
		this.eventobj = eventobj;
		this.optime = optime;
		this.page = page;
		this.provider = provider;
		this.screen = screen;
		this.model = model;
		this.starttime = starttime;
		this.endtime = endtime;
		this.channel = channel;
		this.network = network;
		this.city = city;
		this.os_version = os_version;
	}

	public AnalyseMetaData(String app, String version, int platform, String deviceid, int event,
			String eventobj, long optime, String page, String provider, String screen, String model, long starttime,
			long endtime, String channel, String network, String city, String os_version, String extra_data) {
		// Delegating means the uuid is generated once, in the shorter constructor; this one only
		// adds extra_data.
		this(app, version, platform, deviceid, event, eventobj, optime, page, provider, screen, model, starttime,
				endtime, channel, network, city, os_version);
		this.extra_data = extra_data;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Replacing the uuid changes the record's identity. Records from the no-arg constructor have
	 * none until this is called.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getEventobj() {
		return eventobj;
	}

	public void setEventobj(String eventobj) {
		this.eventobj = eventobj;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getOptime() {
		return optime;
	}

	public void setOptime(long optime) {
		this.optime = optime;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getExtra_data() {
		return extra_data;
	}
}
