/*
 * Shows a plain text list of submenu names. Each row inflates one layout and finds its name
 * TextView once, keeping it in a holder stored in the view's tag. On every bind it sets the item's
 * name in a monospace face.
 */
package com.cyririo.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.modules.CommunitySubMenuBean;

import java.util.List;

public class CommunitySubMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Shared by reference with the caller; getCount uses its size.
	 */
	private List<CommunitySubMenuBean> items;

	public CommunitySubMenuAdapter(Context context,
			List<CommunitySubMenuBean> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null, and getItemId returns 0, so clients index the caller's list themselves.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubMenuViewHolder h = null;
		// 如果convertView为空，则使用inflate渲染一个新的,并创建ViewHolder来储存ViewItem；
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.handbookmore_item,
					parent, false);
			h = new SubMenuViewHolder();
			h.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(h);
		} else {
			h = (SubMenuViewHolder) convertView.getTag();
		}
		// Applied every time the row is bound, recycled rows included.
		h.nameView.setTypeface(Typeface.MONOSPACE);// 设置字体为等宽
		h.nameView.setText(items.get(position).getName());

		return convertView;
	}

	private class SubMenuViewHolder {
		TextView nameView;
	}
}
