/*
 * Binds coupon items to list rows, caching row views in a holder kept in each row's tag. Each row
 * shows the amount, category, limit and validity period. The item's validity flag picks the
 * styling: 0 gives a gray title and the invalid background, and 1 gives the normal title colour
 * and the valid background. Only a valid item whose m_id equals that of the coupon passed to
 * setSelectedCoupon shows the check frame. setSelectedCoupon just stores the item, so a new
 * selection appears only when getView runs again for the visible rows.
 */
package com.priviza.client.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.MiboxCouponBean;

public class MiBoxCouponListAdapter extends BaseCacheListAdapter<MiboxCouponBean> {

    private LayoutInflater inflater = null;
    private FyApplication app = null;

    public MiBoxCouponListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        app = (FyApplication) context.getApplicationContext();
    }

    private class ViewHolder {
        TextView text_amount, text_coupon_category, text_title, text_datetime;
        ImageView ico_coupon_checked;
        View layout_coupon_checked, layout_content;
    }

    /**
     * Matched by m_id, not by reference, so an equal coupon from another list still counts as
     * selected; null means no row is checked.
     */
    private MiboxCouponBean selectedCoupon = null;

    public void setSelectedCoupon(MiboxCouponBean item) {
        this.selectedCoupon = item;
    }

    @Override
    public View getView(int pos, View view, ViewGroup group) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_mibox_coupon, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_content = view.findViewById(R.id.layout_content);
            viewHolder.text_amount = (TextView) view.findViewById(R.id.text_amount);
            viewHolder.text_coupon_category = (TextView) view.findViewById(R.id.text_coupon_category);
            viewHolder.text_title = (TextView) view.findViewById(R.id.text_title);
            viewHolder.text_datetime = (TextView) view.findViewById(R.id.text_datetime);
            viewHolder.ico_coupon_checked = (ImageView) view.findViewById(R.id.ico_coupon_checked);
            viewHolder.layout_coupon_checked = view.findViewById(R.id.layout_coupon_checked);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MiboxCouponBean item = getItem(pos);
        viewHolder.text_amount.setText(item.getAmount());
        viewHolder.text_coupon_category.setText(item.getAmount_category());
        viewHolder.text_title.setText(item.getAmount_limit());// 限制金额
        viewHolder.text_datetime.setText("有效期" + item.getValidity());
        // Both are hidden on every bind so a recycled row never keeps the check of the item it
        // showed before; only the valid branch can reveal the frame again.
        viewHolder.ico_coupon_checked.setVisibility(View.GONE);// 选择按钮
        viewHolder.layout_coupon_checked.setVisibility(View.GONE);// 选择框
        // 0: invalid coupon, 1: valid coupon
        if (item.getIs_validity() == 0) {
            // A flag other than 0 or 1 matches neither branch and keeps whatever colour and
            // background the recycled row last had.
            viewHolder.text_title.setTextColor(inflater.getContext().getResources().getColor(R.color.gray));
            viewHolder.layout_content.setBackgroundResource(R.drawable.bg_mibox_coupon_invalid);
        } else if (item.getIs_validity() == 1) {
            // getM_id() must not be null for valid items, since equals is called on it.
            if (selectedCoupon != null && item.getM_id().equals(selectedCoupon.getM_id())) {
                viewHolder.layout_coupon_checked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_coupon_checked.setVisibility(View.GONE);
            }
            viewHolder.text_title.setTextColor(inflater.getContext().getResources().getColor(R.color.title_normal));
            viewHolder.layout_content.setBackgroundResource(R.drawable.bg_mibox_coupon_valid);
        }
        return view;
    }
}
