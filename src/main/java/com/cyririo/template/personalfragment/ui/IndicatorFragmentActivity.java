package com.cyririo.template.personalfragment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyririo.escn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有滑动标题栏的UI
 * 
 */
@SuppressLint("NewApi")
public abstract class IndicatorFragmentActivity extends FragmentActivity
										 implements android.support.v4.view.ViewPager.OnPageChangeListener {
	protected ViewPager viewPager;

	private TextView firstTabTextView;
	private TextView secondTabTextView;
	private String textNormalColor = "#ff4c4c4c";
	private String textFocusColor = "#ff0690ce";

	protected int currentTab = 0;
	protected int lastSelectedTab = -1;
	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	
	protected TabPagerAdapter pagerAdapter = null;
	
	public static class TabInfo implements Parcelable {
		private String title = null;
		private int tabId;
		public boolean selected = false;
		public Fragment fragment = null;
		public boolean retained = false;
		public Class fragmentClass = null;
		private int flags;
		
		public TabInfo(int tabId, String title, int flags, Class fragmentClass) {
			this.title = title;
			this.tabId = tabId;
			this.flags = flags;
			this.fragmentClass = fragmentClass;
		}

		public TabInfo(int tabId, String title, Class fragmentClass) {
			this(tabId, title, 0, fragmentClass);
		}
				
		/**
		 * Fields are read in the order writeToParcel writes them. fragment and fragmentClass are
		 * not parcelled, so a restored TabInfo has neither.
		 */
		public TabInfo(Parcel source) {
			tabId = source.readInt();
			title = source.readString();
			flags = source.readInt();
			retained = (source.readInt() == 1) ? true : false;
		}
		
		public String getTitle() {
			return this.title;
		}
		
		/**
		 * Built once through fragmentClass's public no-argument constructor; if that fails the
		 * trace is printed and null is returned.
		 */
		public Fragment getFragment() {
			if (null == fragment) {
				try {
					fragment = (Fragment) fragmentClass.getConstructor().newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return fragment;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
	
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(tabId);
			dest.writeString(title);
			dest.writeInt(this.flags);
			dest.writeInt((retained) ? 1 : 0);
		}

		public static final Parcelable.Creator<TabInfo> CREATOR = new TabInfoCreator();
	}
	
	public class TabPagerAdapter extends FragmentPagerAdapter {
		ArrayList<TabInfo> tabInfos = null;
		Context context = null;
		
		public TabPagerAdapter(Context c, FragmentManager fm, ArrayList<TabInfo> tabInfos) {
			super(fm);
			this.tabInfos = tabInfos;
			context = c;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Null for a null list, a position past the end, or a null entry.
			if ((null == tabInfos) || (position >= tabInfos.size())) {
				return fragment;
			}
			
			TabInfo tabInfo = tabInfos.get(position);
			if (null != tabInfo) {
				fragment = tabInfo.getFragment();
			}
			
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// position none: pages are always recreated
			return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			if ((null != tabInfos) && (tabInfos.size() > 0)) {
				return tabInfos.size();
			} else {
				return 0;
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabInfo tabInfo = tabInfos.get(position);
			// Keeps the object returned by super in the tab, so getFragment hands back that
			// instance instead of building another.
			tabInfo.fragment = (Fragment) super.instantiateItem(container, position);
			
			return tabInfo.fragment;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		firstTabTextView = (TextView) findViewById(R.id.mythread);
		firstTabTextView.setTypeface(Typeface.MONOSPACE);
		secondTabTextView = (TextView) findViewById(R.id.myreply);
		secondTabTextView.setTypeface(Typeface.MONOSPACE);
		// Title views must exist before setupTabs fills them, and viewPager is assigned inside it,
		// so the margin calls come after.
		setupTabs();
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
		viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color);
	}
	
	@Override
	protected void onDestroy() {
		tabs.clear();
		tabs = null;
			
		pagerAdapter.notifyDataSetChanged();
		pagerAdapter = null;
		viewPager.setAdapter(null);
		viewPager = null;
		super.onDestroy();
	}
	
	private final void setupTabs() {
		// Subclasses get the live tab list; it must hold at least two tabs afterwards, since
		// titles are read from index 0 and 1 below.
		currentTab = getInitialTabIndex(tabs);

		Intent intent = getIntent();
		if (null != intent) {
			// A "tab" intent extra overrides the subclass's choice.
			currentTab = intent.getIntExtra("tab", currentTab);
		}		

		Log.d("DxFragmentActivity", "mTabs.size() == "+tabs.size()+", cur: "+currentTab);
		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);	
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// All pages stay alive, as the offscreen limit equals the tab count.
		viewPager.setOffscreenPageLimit(tabs.size());
		
		firstTabTextView.setText(tabs.get(0).getTitle());
		secondTabTextView.setText(tabs.get(1).getTitle());
		firstTabTextView.setTextColor(Color.parseColor(textFocusColor));
		secondTabTextView.setTextColor(Color.parseColor(textNormalColor));
		firstTabTextView.setOnClickListener(new FirstTabClickListener(this));
		secondTabTextView.setOnClickListener(new SecondTabClickListener(this));
	
		viewPager.setCurrentItem(currentTab);
		lastSelectedTab = currentTab;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int arg0) {
		// Only indexes 0 and 1 have title views; other indexes keep the colors but still become
		// currentTab.
		switch (arg0) {
		case 0:	
			firstTabTextView.setTextColor(Color.parseColor(textFocusColor));
			secondTabTextView.setTextColor(Color.parseColor(textNormalColor));
			break;
		case 1:
			firstTabTextView.setTextColor(Color.parseColor(textNormalColor));
			secondTabTextView.setTextColor(Color.parseColor(textFocusColor));
			break;
		default:
			break;
		}
		currentTab = arg0;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Only an arg0 of 0 records currentTab as lastSelectedTab.
		if (0 == arg0) {
			lastSelectedTab = currentTab;
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	protected abstract int getInitialTabIndex(List<TabInfo> tabs);

	protected int getLayoutId() {
		return R.layout.titled_fragment_tab_activity;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fixed key and value are stored before the superclass saves state; they carry no tab
		// data.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
