/*
 * Renders each task row of a list from a TaskBean and caches the looked-up child views per row in
 * a ViewHolder stored as the view's tag. Each call first resets visibility, price icon and price
 * colour, because a recycled row still holds the previous item's state. It then sets the
 * membership icon, the resource-type label, the count and the price. After that it takes one of
 * two paths chosen by fromModule: a status-driven path that shows a status string and a time
 * label, or a front-page path that shows an ended marker, the receive state and the remaining
 * time.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.util.TimeUtil;

public class TaskAdapter extends BaseCacheListAdapter<TaskBean>{
	
	/**
	 * 用于区分 app首页推荐任务、全部任务的来源
	 */
	public static final String FROM_MODULE_ALL_FRONT_PAGE_TASK = "AllFrontPageTask";
	
	private LayoutInflater inflater;
	/**
	 * Both price icons are loaded once in the constructor and shared by every row. Their bounds
	 * are set there because setCompoundDrawables draws a drawable at its existing bounds.
	 */
	Drawable ico_isend_mili;
	Drawable ico_normal_mili;
	private FyApplication app;
	
	/**
	 * Only FROM_MODULE_ALL_FRONT_PAGE_TASK selects the front-page path; null or any other value
	 * selects the status path.
	 */
	private String fromModule;
	
	public void setFromModule(String fromModule) {
		this.fromModule = fromModule;
	}
	
	public TaskAdapter(Context context) {
		
		super(context);
		
		inflater = LayoutInflater.from(context);
		// The cast requires the application class to be FyApplication; app later supplies
		// resources and the logged-in user.
		app = (FyApplication) context.getApplicationContext();
		ico_isend_mili = context.getResources().getDrawable(R.drawable.ico_mili_gray);
		ico_isend_mili.setBounds(0, 0, ico_isend_mili.getMinimumWidth(), ico_isend_mili.getMinimumHeight());
		ico_normal_mili = context.getResources().getDrawable(R.drawable.ico_mili);
		ico_normal_mili.setBounds(0, 0, ico_normal_mili.getMinimumWidth(), ico_normal_mili.getMinimumHeight());
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup group) {
		
		ViewHolder holder;
		
		if(view == null){
			
			view = inflater.inflate(R.layout.item_list_task, null);
			
			holder = new ViewHolder();
			
			holder.ico_isEnd = (ImageView) view.findViewById(R.id.ico_isEndImg);
			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.text_title = (TextView) view.findViewById(R.id.text_title);
			holder.tv_require_res_type = (TextView) view.findViewById(R.id.tv_require_res_type);
			holder.text_numbers = (TextView) view.findViewById(R.id.text_numbers);
			holder.text_price = (TextView) view.findViewById(R.id.text_price);
			holder.text_status = (TextView) view.findViewById(R.id.text_status);
			holder.text_dateOrtime = (TextView) view.findViewById(R.id.text_dateOrtime);
			
			// Storing the holder as the tag lets recycled rows skip every findViewById call.
			view.setTag(holder);

		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Both of these are hidden on every call, and only the branches below show them again, so
		// a recycled row never keeps an earlier row's status or ended marker.
		holder.text_status.setVisibility(View.GONE);
		
		TaskBean bean = getItem(pos);
		
		holder.ico_isEnd.setVisibility(View.GONE);
		setCacheImage(holder.imageView, bean.getThumb(), R.drawable.img_default, 1);
		
		// A value of exactly 1 selects the member icon; every other value selects the other icon.
		if(bean.getIs_member() == 1){
			Drawable drawable = app.getResources().getDrawable(R.drawable.ico_ismember);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.text_title.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = app.getResources().getDrawable(R.drawable.ico_isnotmember);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.text_title.setCompoundDrawables(drawable, null, null, null);
		}
		/**
		 * 任务推荐资源类型
		 */		
		if (bean.getResource_type() == 1) {
			Drawable drawable = app.getResources().getDrawable(R.drawable.ico_list_wxf);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_require_res_type.setCompoundDrawables(drawable, null, null, null);
			holder.tv_require_res_type.setText("朋友圈任务");
		}else{
			Drawable drawable = app.getResources().getDrawable(R.drawable.ico_list_wxgzh);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_require_res_type.setCompoundDrawables(drawable, null, null, null);
			holder.tv_require_res_type.setText("公众号任务");
		}
		
		holder.text_title.setText(bean.getTitle());
		
		/*资源类型为1且是接口任务，则不显示剩余份数，只显示有效阅读量*/
		if (bean.getResource_type() == 1 && bean.getInterface_source() == 1) {
			holder.text_numbers.setText("有效阅读" + bean.getRead_num() + "次");
		}else {
			holder.text_numbers.setText("剩余" + (bean.getTotal() - bean.getGet()) + "份");
		}
		
		holder.text_price.setText(bean.getPrice() + "米粒");
		
		/**
		 * 默认渲染米粒图标和颜色，任务已结束时在下方改为灰色。
		 */
		holder.text_price.setCompoundDrawables(ico_normal_mili, null, null, null);
		// Restoring orange here is needed because a recycled row may still carry the gray colour
		// from an ended task.
		holder.text_price.setTextColor(inflater.getContext().getResources().getColor(R.color.orange));
		
		int status = bean.getStatus();
		//非首页、全部任务列表：按任务状态渲染时间
		if (!FROM_MODULE_ALL_FRONT_PAGE_TASK.equals(fromModule)) {
			holder.text_status.setVisibility(View.VISIBLE);
			holder.text_status.setText(bean.getStatus_str());
			// Rec_time_left is in seconds; multiplying by 1000L gives milliseconds as a long, so
			// 90061 becomes 90061000 without int overflow. A value of 0 or less shows the closed
			// label.
			if (status ==  1|| status == 11 || status == 12) {
				if (bean.getResource_type() == 2) {
					if (bean.getRec_time_left() > 0) {						
						holder.text_dateOrtime.setText("剩余时间："+TimeUtil.formatTime(bean.getRec_time_left()*1000L, "zhCN_D_H_M"));
					}else{
						holder.text_dateOrtime.setText("剩余时间：已截止");
					}
				}else {
					if (bean.getRec_time_left() > 0) {						
						holder.text_dateOrtime.setText("剩余时间："+TimeUtil.formatTime(bean.getRec_time_left()*1000L, "zhCN_D_H_M"));
					}else{
						holder.text_dateOrtime.setText("剩余时间：已截止");
					}
				}
			}else if (status == 2 || status == 10) {
				holder.text_dateOrtime.setText("发布时间"+bean.getPub_valid_dates());
			}else if (status == 3) {
				holder.text_dateOrtime.setText("发布时间"+bean.getPub_valid_dates());
			}else if (status == 4) {
				// This needs a logged-in user; u_type 1 shows the p_submit_time value and other
				// types show e_submit_time.
				if(app.getLoginUser().getU_type() == 1){
					holder.text_dateOrtime.setText("提交时间"+bean.getP_submit_time());
				}else{
					holder.text_dateOrtime.setText("提交时间"+bean.getE_submit_time());
				}
			}else if (status == 5 || status == 8) {
				holder.text_dateOrtime.setText("审核时间"+bean.getCheck_time());
			}else if(status == 6 || status == 9){
				holder.text_dateOrtime.setText("审核时间"+bean.getCheck_time());
			}else if (status == 7) {
				holder.text_dateOrtime.setText("审核时间"+bean.getCheck_time());
			}
		}else{
			//app首页或者全部任务中的任务列表
			if (bean.getIs_end() == 1) {
				// An ended task overrides the defaults set above with the gray icon and gray text
				// colour.
				holder.ico_isEnd.setVisibility(View.VISIBLE);
				holder.text_price.setCompoundDrawables(ico_isend_mili, null, null, null);
				holder.text_price.setTextColor(inflater.getContext().getResources().getColor(R.color.gray));
			}
			// Receive state 1 and 2 each show their own label, and any other value hides the
			// status text.
			if (bean.getIs_receive() == 1) {
				holder.text_status.setVisibility(View.VISIBLE);
				holder.text_status.setText("已领取");
			}else if (bean.getIs_receive() == 2) {
				holder.text_status.setVisibility(View.VISIBLE);
				holder.text_status.setText("待接单");
			}else{
				holder.text_status.setVisibility(View.GONE);
			}
			if (bean.getResource_type() == 2) {
				if (bean.getRec_time_left() > 0) {
					holder.text_dateOrtime.setText("剩余时间："+TimeUtil.formatTime(bean.getRec_time_left()*1000L, "zhCN_D_H_M"));
				}else{
					holder.text_dateOrtime.setText("剩余时间：已截止");
				}
			}else {
				if (bean.getRec_time_left() > 0) {
					holder.text_dateOrtime.setText("剩余时间："+TimeUtil.formatTime(bean.getRec_time_left()*1000L, "zhCN_D_H_M"));
				}else{
					holder.text_dateOrtime.setText("剩余时间：已截止");
				}
			}
		
		}
				
		return view;
	}
	
	/**
	 * Holds the child views found once at inflation so getView can reuse them through the view
	 * tag.
	 */
	private class ViewHolder {
		ImageView ico_isEnd;
		ImageView imageView;
		TextView text_title;
		TextView tv_require_res_type;
		TextView text_numbers;
		TextView text_price;
		TextView text_status;
		TextView text_dateOrtime;
	}
	
	
}
