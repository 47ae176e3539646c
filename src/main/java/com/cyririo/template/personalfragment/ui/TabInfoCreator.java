package com.cyririo.template.personalfragment.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyririo.template.personalfragment.ui.IndicatorFragmentActivity.TabInfo;

class TabInfoCreator implements Parcelable.Creator<TabInfo> {
	@Override
	public TabInfo createFromParcel(Parcel source) {
		return createTabInfo(source);
	}

	@Override
	public TabInfo[] newArray(int size) {
		return newTabInfoArray(size);
	}

	/**
	 * Rebuilds through TabInfo(Parcel), which restores no fragment or fragment class.
	 */
	public TabInfo createTabInfo(Parcel source) {
		return new TabInfo(source);
	}

	public TabInfo[] newTabInfoArray(int size) {
		// Slots start as null.
		return new TabInfo[size];
	}
}
