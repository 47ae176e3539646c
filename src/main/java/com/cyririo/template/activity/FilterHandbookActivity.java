/*
 * Builds the filter screen for one handbook menu entry, picked by the "selec" index. It reads that
 * entry's saved selections from HandbookInfoActivity.saveList and its categories from menuData. It
 * groups the selected values by category index into comma-joined strings. It then hands the
 * categories, the raw selections and the grouped strings to FilterListAdapter. Back and confirm go
 * to listener objects built with this activity. onResume and onPause report page timing to Umeng
 * analytics.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.adapter.FilterListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class FilterHandbookActivity extends BaseActivity {
	private int selectedIndex;
	private ListView filterListView;
	private FrameLayout backButton;
	private TextView titleView;
	private FrameLayout actionButton;
	private TextView actionTextView;
	/**
	 * Assigned the same list object as HandbookInfoActivity.menuData, not a copy.
	 */
	private List<HashMap<String, Object>>itemList;
	private ArrayList<String> filterList;
	FilterListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String selec = intent.getStringExtra("selec");
		// The "selec" extra must hold a decimal index valid for both saveList and menuData;
		// a missing or non-numeric value throws here.
		selectedIndex = Integer.parseInt(selec);
		// This is the list object held by HandbookInfoActivity, and the same object is later
		// passed to the adapter.
		ArrayList<String> selectedList = HandbookInfoActivity.saveList.get(selectedIndex);
		
		itemList = HandbookInfoActivity.menuData;
		final ArrayList<String> cate = (ArrayList<String>) itemList.get(selectedIndex).get("cate");
		// each entry has the form "categoryIndex;value"
		String vote[][] = new String[selectedList.size()][];
		String votestr[] = new String[selectedList.size()];
		for (int i = 0; i < selectedList.size(); i++) {
			votestr[i] = selectedList.get(i);
			vote[i] = new String[i];
			vote[i] = selectedList.get(i).split(";");
		}
		// Bubble sort on the category field, compared as strings: n passes of n-1 neighbour
		// comparisons. Entries swap only when strictly greater, so entries of one category keep
		// their saved order.
		for (int i = 0; i < vote.length; i++) {
			for (int j = 0; j < vote.length - 1; j++) {
				if (vote[j][0].compareTo(vote[j + 1][0]) > 0) {
					String vvote[] = vote[j];
					vote[j] = vote[j + 1];
					vote[j + 1] = vvote;
				}
			}
		}
		// join the selected values of each category with commas
		String content[] = new String[cate.size()];
		// Example: entries "1;red", "0;big", "1;blue" with two categories give content[0]="big,"
		// and content[1]="red,blue,". Each value keeps a trailing comma, and a category with no
		// selection gets "".
		for (int i = 0; i < cate.size(); i++) {
			content[i] = "";
			for (int j = 0; j < vote.length; j++) {
				// The category prefix must parse as an int, or a NumberFormatException is thrown.
				if (Integer.parseInt(vote[j][0]) == i) {
					content[i] += vote[j][1] + ",";
				}
			}
		}

		// Position i in filterList corresponds to category i.
		filterList = new ArrayList<String>();
		for (int i = 0; i < content.length; i++) { 
			filterList.add(content[i]);
		}	
		System.out.println("filterList-->"+filterList);
		System.out.println("mList-->"+itemList);
		// The layout is set only after all parsing, so bad data throws before any view is
		// inflated.
		setContentView(R.layout.activity_filterhandbook_layout);
		filterListView = (ListView) findViewById(R.id.filter_list);

		backButton = (FrameLayout) findViewById(R.id.head_back_btn);
		backButton.setOnClickListener(new FilterHandbookBackClickListener(this));

		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		titleView.setText("筛选");

		actionButton = (FrameLayout) findViewById(R.id.head_action_btn);
		actionTextView = (TextView) findViewById(R.id.head_text_action);
		actionTextView.setTypeface(Typeface.MONOSPACE);
		// Shows the header action button, labelled 确定, as the confirm control.
		actionButton.setVisibility(View.VISIBLE);
		actionTextView.setText("确定");
		actionButton.setOnClickListener(new FilterHandbookConfirmClickListener(this));

		// This is the same "cate" value read above, here viewed as a list of maps for the adapter.
		final List<HashMap<String, Object>> catelist = (List<HashMap<String, Object>>) itemList.get(selectedIndex).get("cate");
		adapter = new FilterListAdapter(this, catelist, selectedList, filterList);
		filterListView.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visit under the name
		// "FilterHandbookActivity".
		com.umeng.analytics.MobclickAgent.onPageStart("FilterHandbookActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("FilterHandbookActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
