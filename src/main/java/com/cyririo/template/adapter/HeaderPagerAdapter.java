/*
 * Feeds header fragments to a view pager from a list padded with the last header in front and the
 * first at the end. getItem builds a fragment for a position, and instantiateItem resets the
 * header on a fragment the manager reuses.
 */
package com.cyririo.template.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cyririo.template.community.HeaderImageFragment;
import com.cyririo.template.modules.IndexHeaderBean;

import java.util.ArrayList;
import java.util.List;

public class HeaderPagerAdapter extends FragmentPagerAdapter {

	private List<IndexHeaderBean> headers;

	public HeaderPagerAdapter(FragmentManager fm, List<IndexHeaderBean> list) {
		super(fm);
		// A null list leaves headers null and later calls throw; an empty list throws at
		// list.get(-1).
		if (list != null) {
			// Put the last header in front and the first at the end so the pager can wrap around.
			headers = new ArrayList<IndexHeaderBean>();
			headers.add(0, list.get(list.size() - 1));
			for (int i = 0; i < list.size(); i++) {
				headers.add(i + 1, list.get(i));
			}
			headers.add(list.size() + 1, list.get(0));
		}
		System.out.println("mList-->" + headers);
	}

	@Override
	public Fragment getItem(int index) {
		return new HeaderImageFragment(headers.get(index));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HeaderImageFragment f = (HeaderImageFragment) super.instantiateItem(container,
				position);
		f.setHeader(headers.get(position));
		return f;
	}

	@Override
	public int getCount() {
		// For [a,b,c] the padded list is [c,a,b,c,a] and the count is 3, so positions 0 to 2 show
		// c, a and b.
		return headers.size() - 2;
	}

}
