/*
 * Feeds a list of app ad beans to a list view, inflating one item layout per row and handing each
 * row its bean through AdListItemView.setData. The list reference is held rather than copied.
 * refreshData swaps it in and notifies the view, while clear empties the held list in place
 * without notifying.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;

import java.util.List;

/**
 * 广告列表的适配器
 * 
 */
public class AdListAdapter extends BaseAdapter {
	private List<AppAdDataBean> mAdInfoList;
	private Context mContext;

	public AdListAdapter(Context context) {
		mContext = context;
	}
	
	public AdListAdapter(Context context, List<AppAdDataBean> data) {
		mContext = context;
		mAdInfoList = data;
	}
	
	
	/**
	 * 刷新广告数据
	 * @param list
	 */
	public void refreshData(List<AppAdDataBean> list) {
		// A null list is ignored and keeps the previous data, so this cannot empty the adapter;
		// clear does that.
		if (list != null) {
			mAdInfoList = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * 返回列表项目个数
	 */
	@Override
	public int getCount() {
		// Zero rows until a list is supplied by the second constructor or refreshData.
		return mAdInfoList == null ? 0 : mAdInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; a row's bean is reachable through
		// AdListItemView.getData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflated root must be an AdListItemView because it is cast to call setData; it
			// is inflated with a null parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tokencoin_ad_listitem, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((AdListItemView) convertView).setData(mAdInfoList.get(position));
		return convertView;
	}

	private class ViewHolder {
	}
	
	public void clear() {
		if (mAdInfoList != null) {
			// Empties the same list object the caller passed in; no notifyDataSetChanged follows,
			// so the view is not told.
			mAdInfoList.clear();
		}
	}
}
