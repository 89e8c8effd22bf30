/*
 * Dialog listing items with checkboxes. Taps edit a working copy, checking, which the OK button
 * copies into the confirmed selected array before dismissing and notifying the listener. Cancel
 * leaves selected untouched, and show() reloads the working copy from it, so unconfirmed taps are
 * discarded. getSelectItem() hands out a copy of the confirmed state.
 */
package com.priviza.client.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.priviza.client.R;

import java.util.List;

/**
 * 多选对话框：标题、可勾选的列表、取消/确定；确定后 getSelectItem() 返回各项是否选中
 */
public class MultiChoicDialog extends Dialog {
	private final List<String> items;
	/**
	 * Confirmed choices, one entry per item; changed only by the OK button.
	 */
	private final boolean[] selected;
	/**
	 * Working copy shown by the list and toggled by taps; discarded on cancel.
	 */
	private boolean[] checking;
	private TextView titleView;
	private BaseAdapter adapter;
	private DialogInterface.OnClickListener onOKButtonListener;

	public MultiChoicDialog(Context context, List<String> items, boolean[] selected) {
		super(context, R.style.dialog);
		this.items = items;
		// A shorter or null input leaves the remaining items unchecked and a longer one is cut
		// off, e.g. 3 items with {true} give {true, false, false}.
		this.selected = new boolean[items.size()];
		if (selected != null) {
			System.arraycopy(selected, 0, this.selected, 0, Math.min(selected.length, this.selected.length));
		}
		// Separate copy, so toggling rows does not touch the confirmed state before OK.
		checking = this.selected.clone();
		setContentView(R.layout.popwindow_listview_layout);
		titleView = (TextView) findViewById(R.id.title);
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return MultiChoicDialog.this.items.size();
			}

			@Override
			public Object getItem(int position) {
				return MultiChoicDialog.this.items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so text and checkbox are set again on every call from items
				// and checking.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.choice_list_item_layout, null);
				}
				((TextView) convertView.findViewById(R.id.text)).setText(MultiChoicDialog.this.items.get(position));
				((CheckBox) convertView.findViewById(R.id.checkBox)).setChecked(checking[position]);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the tapped row, then redraws the list so its checkbox shows the new state.
				checking[position] = !checking[position];
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Committed before dismiss and the listener run, so getSelectItem() inside the
				// callback already returns the new choices.
				System.arraycopy(checking, 0, MultiChoicDialog.this.selected, 0, checking.length);
				dismiss();
				if (onOKButtonListener != null) {
					onOKButtonListener.onClick(MultiChoicDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes; the working copy is reset on the next show().
				cancel();
			}
		});
	}

	@Override
	public void show() {
		// each opening starts from the last confirmed choice
		checking = selected.clone();
		adapter.notifyDataSetChanged();
		super.show();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The layout has its own title view, so the text is also set there for it to appear.
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}

	public void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
		onOKButtonListener = listener;
	}

	public boolean[] getSelectItem() {
		// Returns a copy, so callers cannot change the dialog's state through the array.
		return selected.clone();
	}
}
