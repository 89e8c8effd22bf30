/*
 * Describes one task as the client shows it. It covers identity, reward and deposit, publication
 * and receiving windows, review and appeal outcomes, sharing data and a nested coupon bean. Every
 * property is a private field with a getter and setter that store or return the value as given,
 * with no checks or derived values. Dates and times stay as strings, while counts, flags and
 * amounts are ints or longs that read 0 when never set.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class TaskBean extends BaseBean {

	/**
	 * t_id is a string, not a number, so any leading zeros or non-digit characters are kept
	 * exactly as supplied.
	 */
	private String t_id;
	/**
	 * The class lists no values for interface_source; a never-set value reads as 0.
	 */
	private int interface_source;
	/**
	 * total and get are separate ints, and nothing here keeps get within total, so callers working
	 * out a remainder should guard against negative results.
	 */
	private int total;
	private int get;
	private String title;
	/**
	 * pic, screenshot and thumb hold image references as strings; each getter returns null for an
	 * image never set.
	 */
	private String pic;
	private String screenshot;// 审核截图原图
	private String thumb;
	/**
	 * The two time-left fields are longs with no unit fixed by this class. Zero is also what an
	 * unset field returns, so 0 cannot distinguish an elapsed window from missing data.
	 */
	private long pub_time_left;
	private long rec_time_left;
	/**
	 * pub_valid_dates and both deadlines are raw strings; no date format is parsed or checked
	 * here.
	 */
	private String pub_valid_dates;
	private String rec_deadline;
	private String pub_deadline;
	private String rec_time;
	/**
	 * status and status_str are written separately; nothing keeps the text matching the numeric
	 * code.
	 */
	private int status;
	private String status_str;
	/**
	 * check_time, p_submit_time, appeal_time and e_submit_time are also unparsed strings, and no
	 * ordering among them is enforced.
	 */
	private String check_time;
	private String p_submit_time;
	/**
	 * p_views is a long while read_num below is an int; the two fields are independent and never
	 * synchronised.
	 */
	private long p_views;
	private String p_standard;
	private String category;
	private String appeal_time;
	private String e_submit_time;
	/**
	 * refuse_reason, fail_reason and appeal_fail_reason are independent texts; each stays null
	 * until its own setter is called.
	 */
	private String refuse_reason;
	private String fail_reason;
	/**
	 * can_appeal is an int flag rather than a boolean, so any integer stored is returned
	 * unchanged.
	 */
	private int can_appeal;
	private String appeal_fail_reason;
	/**
	 * price and deposit hold whole numbers only, since both are ints.
	 */
	private int price;//鼠币收益
	private int deposit;//押金
	private String task_url;
	private int is_end;//是否活动截止 1：已截止 0：未截止
	private int is_receive;//是否已领取 1：是 0：否
	private String remarks;//备注
	private int resource_type;//资源类型 1：已有页面 2：链接地址
	private int is_member;//是否已加入会员 1：是 0：否
	private int wx_position_type;//微信推广位 0:分配推广位（联盟）1：分配推广位 2：静态推广位
	private String content_url;//任务内容地址
	/**
	 * Nested coupon bean that stays null when none is set; read its members only after a null
	 * check.
	 */
	private MiboxCouponBean can_use_coupon;//卡券信息（联盟）
	private String share_pic;//分享图片
	private String share_title;//分享标题
	private String publisher;//任务发布者
	private int read_num;//查看人数
	public String getT_id() {
		return t_id;
	}
	public void setT_id(String t_id) {
		this.t_id = t_id;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getGet() {
		return get;
	}
	public void setGet(int get) {
		this.get = get;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	/**
	 * Returns long although the field is an int, so the value is widened; a deposit set to 500
	 * comes back as 500L, while setDeposit still takes an int.
	 */
	public long getDeposit() {
		return deposit;
	}
	public void setDeposit(int deposit) {
		this.deposit = deposit;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}

	public int getResource_type() {
		return resource_type;
	}
	public void setResource_type(int resource_type) {
		this.resource_type = resource_type;
	}
	
	public int getIs_member() {
		return is_member;
	}
	/** 0:非会员  1：会员 */
	public void setIs_member(int is_member) {
		this.is_member = is_member;
	}
	public int getWx_position_type() {
		return wx_position_type;
	}
	/**
	 * Accepts any int; codes outside those noted on the field are stored without complaint.
	 */
	public void setWx_position_type(int wx_position_type) {
		this.wx_position_type = wx_position_type;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getPub_valid_dates() {
		return pub_valid_dates;
	}
	public void setPub_valid_dates(String pub_valid_dates) {
		this.pub_valid_dates = pub_valid_dates;
	}
	public String getRec_deadline() {
		return rec_deadline;
	}
	public void setRec_deadline(String rec_deadline) {
		this.rec_deadline = rec_deadline;
	}
	public String getPub_deadline() {
		return pub_deadline;
	}
	public void setPub_deadline(String pub_deadline) {
		this.pub_deadline = pub_deadline;
	}
	public long getRec_time_left() {
		return rec_time_left;
	}
	public void setRec_time_left(long rec_time_left) {
		this.rec_time_left = rec_time_left;
	}
	public long getPub_time_left() {
		return pub_time_left;
	}
	public void setPub_time_left(long pub_time_left) {
		this.pub_time_left = pub_time_left;
	}
	public String getRec_time() {
		return rec_time;
	}
	public void setRec_time(String rec_time) {
		this.rec_time = rec_time;
	}
	public String getRefuse_reason() {
		return refuse_reason;
	}
	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}
	public String getE_submit_time() {
		return e_submit_time;
	}
	public void setE_submit_time(String e_submit_time) {
		this.e_submit_time = e_submit_time;
	}
	public String getAppeal_time() {
		return appeal_time;
	}
	public void setAppeal_time(String appeal_time) {
		this.appeal_time = appeal_time;
	}
	public String getP_standard() {
		return p_standard;
	}
	public void setP_standard(String p_standard) {
		this.p_standard = p_standard;
	}
	public long getP_views() {
		return p_views;
	}
	public void setP_views(long p_views) {
		this.p_views = p_views;
	}
	public String getP_submit_time() {
		return p_submit_time;
	}
	public void setP_submit_time(String p_submit_time) {
		this.p_submit_time = p_submit_time;
	}
	public String getCheck_time() {
		return check_time;
	}
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getStatus_str() {
		return status_str;
	}
	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}
	public String getFail_reason() {
		return fail_reason;
	}
	public void setFail_reason(String fail_reason) {
		this.fail_reason = fail_reason;
	}
	public int getCan_appeal() {
		return can_appeal;
	}
	public void setCan_appeal(int can_appeal) {
		this.can_appeal = can_appeal;
	}
	public String getAppeal_fail_reason() {
		return appeal_fail_reason;
	}
	public void setAppeal_fail_reason(String appeal_fail_reason) {
		this.appeal_fail_reason = appeal_fail_reason;
	}
	public String getScreenshot() {
		return screenshot;
	}
	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	public String getTask_url() {
		return task_url;
	}
	public void setTask_url(String task_url) {
		this.task_url = task_url;
	}
	/**
	 * is_end and is_receive are separate flags; nothing here stops a task being both ended and
	 * received.
	 */
	public int getIs_end() {
		return is_end;
	}
	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}
	public int getIs_receive() {
		return is_receive;
	}
	public void setIs_receive(int is_receive) {
		this.is_receive = is_receive;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getShare_pic() {
		return share_pic;
	}
	public void setShare_pic(String share_pic) {
		this.share_pic = share_pic;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public int getInterface_source() {
		return interface_source;
	}
	public void setInterface_source(int interface_source) {
		this.interface_source = interface_source;
	}
	public int getRead_num() {
		return read_num;
	}
	public void setRead_num(int read_num) {
		this.read_num = read_num;
	}
	/**
	 * Returns the stored coupon reference itself, so changes made through it show up in this task.
	 */
	public MiboxCouponBean getCan_use_coupon() {
		return can_use_coupon;
	}
	public void setCan_use_coupon(MiboxCouponBean can_use_coupon) {
		this.can_use_coupon = can_use_coupon;
	}
	
	
}
