/*
 * List adapter for the login dialog's rows. It reads the dialog's mDatas on every call, so it
 * reflects the current items without keeping its own copy. Each row shows an address and a radio
 * image whose selected state mirrors the item.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.commerce.tokencoin.R;

class LoginListAdapter extends BaseAdapter {
	final LoginDialog dialog;

	LoginListAdapter(final LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoginDialog.ViewHolder holder = null;
		// Row views are inflated once and their children cached in a ViewHolder tag; recycled rows
		// reuse them.
		if (convertView == null) {
			holder = new LoginDialog.ViewHolder();
			convertView = LayoutInflater.from(dialog.mContext).inflate(R.layout.tokencoin_login_dialog_listview_item, null);
			holder.radio = (ImageView)convertView.findViewById(R.id.listview_item_radio_id);
			holder.text = (TextView)convertView.findViewById(R.id.listview_item_textview_id);
			convertView.setTag(holder);
		} else {
			holder = (LoginDialog.ViewHolder)convertView.getTag();
		}
		LoginDialog.EmailItem item = dialog.mDatas.get(position);
		holder.text.setText(item.email);
		holder.radio.setSelected(item.selected);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return dialog.mDatas.get(position);
	}

	@Override
	public int getCount() {
		return dialog.mDatas.size();
	}
}
