/*
 * Shows one game's handbook as a tabbed grid. The game id comes from the "gameid" extra. The tab
 * menu (categories with their filter groups and options) is read from a disk cache or fetched from
 * the api, and each tab's entries are read from cache or fetched and bound to a PetsBookAdapter.
 * onCreate must fill menuData and call getTitles before handlerTitles, initListView or any filter
 * call, since all of them index menuData, titles and the per-tab lists by selectedPosition. Tab
 * clicks and the filter screen's result both end in filterRequest, which reuses cached entries
 * unless told to refetch.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;
import com.cyririo.template.adapter.PetsBookAdapter;
import com.cyririo.template.util.CacheUtil;
import com.cyririo.template.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandbookInfoActivity extends BaseActivity {
	private FrameLayout backbtn;
	private LinearLayout buttonLay;

	public static String title = "";
	public static String subtitle = "";
	public static String description = "";
	public static String url = "";
	public static String selectedImage = "";

	/**
	 * Menu tree parsed in onCreate: one map per tab with string keys value, name and isComment,
	 * plus cate, a list of maps with multi, value, name and items, where each item is a map of
	 * value and name. Static, so it holds the last game opened.
	 */
	public static List<HashMap<String, Object>> menuData;
	private ArrayList<String> titles;
	long startTime;
	static String gameId;
	LoadingDialog loadingDialog;
	PullToRefreshGridView mPullToRefreshGridView;
	GridView mGridView;

	List<HashMap<String, String>> itemlist;
	/**
	 * One list per tab, in the same order as titles, each holding one single-key map per category
	 * (category value to its comma-joined chosen options); empty until the filter screen returns
	 * for that tab.
	 */
	List<ArrayList<HashMap<String, String>>> filterListList;
	FrameLayout filterbtn;
	PetsBookAdapter petsBookAdapter;
	/**
	 * Raw selections returned by the filter screen, one list per tab, reset by getTitles.
	 */
	public static List<ArrayList<String>> saveList;

	/**
	 * Folder on external storage for cached api replies; keys are built from gameId and the tab
	 * value, e.g. game 12 with tab value pets gives 12_nav, 12_pets and 12_pets_filter.
	 */
	String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "com.cyririo.escn" + "/temp_data/";
	/**
	 * Index of the current tab in menuData, titles and the per-tab lists; also the id of its tab
	 * button.
	 */
	int selectedPosition = 0;
	boolean isFilter = false;
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any cache key or request is built, since both use it.
		gameId = getIntent().getStringExtra("gameid");
		System.out.println("-->" + gameId);

		setContentView(R.layout.activity_handbookinfo_layout);
		backbtn = (FrameLayout) findViewById(R.id.head_back_btn);
		backbtn.setOnClickListener(new FinishClickListener(HandbookInfoActivity.this));

		buttonLay = (LinearLayout) findViewById(R.id.btn_lay);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mPullToRefreshGridView);
		mGridView = mPullToRefreshGridView.getRefreshableView();

		filterbtn = (FrameLayout) findViewById(R.id.filterbtn);
		filterbtn.setVisibility(View.GONE);
		filterbtn.setOnClickListener(new FilterButtonClickListener(HandbookInfoActivity.this));

		mGridView.setOnItemClickListener(new HandbookItemClickListener(HandbookInfoActivity.this));

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshGridView.getLoadingLayoutProxy(true, true).setTextTypeface(Typeface.MONOSPACE);
		mPullToRefreshGridView.setOnRefreshListener(new PullRefreshListener(HandbookInfoActivity.this));

		loadingDialog = new LoadingDialog(HandbookInfoActivity.this, "正在努力加载中..");
		String s = CacheUtil.readCache(cachePath, gameId + "_nav");
		// No cached menu: show the dialog and fetch it, with the reply going to
		// HandbookNavResponseHandler.
		if (s == null) {
			loadingDialog.show();

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			params.put("gameid", gameId);
			client.post("http://api.gameguide.example/index.php?c=api-atlas", params,
					new HandbookNavResponseHandler(HandbookInfoActivity.this));
		} else {
			try {
				// Strips a leading byte order mark so the text handed to the parser starts at the
				// JSON object.
				if (s.startsWith("\ufeff")) {
					s = s.substring(1);
				}

				System.out.println(s);
				JSONObject jsonObject = JSONObject.parseObject(s);
				System.out.println(jsonObject.toString());
				JSONArray data = jsonObject.getJSONArray("data");
				menuData = new ArrayList<HashMap<String, Object>>();

				// Copies data[i].cate[j].items[k] level by level into plain maps; a missing cate
				// or items array makes size() throw into the catch below.
				for (int i = 0; i < data.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("value", data.getJSONObject(i).getString("value"));
					map.put("name", data.getJSONObject(i).getString("name"));
					map.put("isComment",
							data.getJSONObject(i).getString("isComment"));
					JSONArray data2 = data.getJSONObject(i).getJSONArray(
							"cate");
					List<HashMap<String, Object>> listmap = new ArrayList<HashMap<String, Object>>();
					for (int j = 0; j < data2.size(); j++) {
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("multi",
								data2.getJSONObject(j).getString("multi"));
						map2.put("value",
								data2.getJSONObject(j).getString("value"));
						map2.put("name",
								data2.getJSONObject(j).getString("name"));

						JSONArray data3 = data2.getJSONObject(j).getJSONArray(
								"items");

						List<HashMap<String, Object>> listmap3 = new ArrayList<HashMap<String, Object>>();
						for (int k = 0; k < data3.size(); k++) {
							HashMap<String, Object> map3 = new HashMap<String, Object>();
							map3.put("value",
									data3.getJSONObject(k).getString("value"));
							map3.put("name",
									data3.getJSONObject(k).getString("name"));

							listmap3.add(map3);
						}
						map2.put("items", listmap3);
						listmap.add(map2);
					}

					map.put("cate", listmap);
					menuData.add(map);
				}

				// Order matters: getTitles creates the titles and per-tab lists that handlerTitles
				// and initListView read, and the filter button is shown only once the menu has
				// parsed.
				getTitles();
				handlerTitles();
				filterbtn.setVisibility(View.VISIBLE);

				initListView();

			} catch (Exception e) {
				// initListView may have shown the dialog before failing, so it is closed here.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				e.printStackTrace();
			}
			boolean cache = CacheUtil.check(this);
			if (cache) {
			}

		}
	}

	/**
	 * Requests page 1 of up to 3000 entries for the current tab, sending every category key with
	 * an empty value so no option filter applies; the reply goes to HandbookListResponseHandler.
	 */
	final void getList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("gameid", gameId);
		System.out.println(menuData.get(selectedPosition).get("value")
				.toString());
		params.put("name", menuData.get(selectedPosition).get("value")
				.toString());
		params.put("pagesize", "3000");
		params.put("page", "1");

		ArrayList<HashMap<String, Object>> listmap = (ArrayList<HashMap<String, Object>>) menuData
				.get(selectedPosition).get("cate");

		for (int i = 0; i < listmap.size(); i++) {
			params.put(listmap.get(i).get("value").toString(), "");
		}

		client.post("http://api.gameguide.example/index.php?c=data", params,
				new HandbookListResponseHandler(HandbookInfoActivity.this));

	}

	/**
	 * Loads the current tab's unfiltered entries from the cache key gameId_value when present,
	 * otherwise by the same request as getList but answered by HandbookListRetryResponseHandler.
	 */
	final void initListView() {
		String s = CacheUtil
				.readCache(cachePath,
						gameId
								+ "_"
								+ menuData.get(selectedPosition).get("value")
										.toString());
		if (s == null) {
			// The dialog is skipped when it is already showing, so it is not shown twice, and also
			// while isFilter is set.
			if (!loadingDialog.isShowing() && !isFilter) {
				loadingDialog.show();
			}

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			params.put("gameid", gameId);
			System.out.println(menuData.get(selectedPosition).get("value")
					.toString());
			params.put("name", menuData.get(selectedPosition).get("value")
					.toString());
			params.put("pagesize", "3000");
			params.put("page", "1");

			ArrayList<HashMap<String, Object>> listmap = (ArrayList<HashMap<String, Object>>) menuData
					.get(selectedPosition).get("cate");
			for (int i = 0; i < listmap.size(); i++) {
				params.put(listmap.get(i).get("value").toString(), "");
			}

			client.post("http://api.gameguide.example/index.php?c=data", params,
					new HandbookListRetryResponseHandler(
							HandbookInfoActivity.this));

		} else {
			try {
				if (s.startsWith("\ufeff")) {
					s = s.substring(1);
				}

				JSONObject jsonObject = JSONObject.parseObject(s);
				System.out.println(jsonObject.toString());
				JSONArray data = jsonObject.getJSONArray("data");
				itemlist = new ArrayList<HashMap<String, String>>();

				// Each entry keeps the string fields Title, Title_align, Image, Name, SubName and
				// Link; fields absent from the JSON become null.
				for (int i = 0; i < data.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Title", data.getJSONObject(i).getString("Title"));
					map.put("Title_align",
							data.getJSONObject(i).getString("Title_align"));
					map.put("Image", data.getJSONObject(i).getString("Image"));
					map.put("Name", data.getJSONObject(i).getString("Name"));
					map.put("SubName",
							data.getJSONObject(i).getString("SubName"));
					map.put("Link", data.getJSONObject(i).getString("Link"));

					itemlist.add(map);
				}

				petsBookAdapter = new PetsBookAdapter(HandbookInfoActivity.this,
						itemlist);
				mGridView.setAdapter(petsBookAdapter);

				// Stores the same reply under the _filter key as well, so a later tab switch
				// through filterRequest with clear false finds it without a request.
				CacheUtil.save(
						cachePath,
						gameId
								+ "_"
								+ menuData.get(selectedPosition).get("value")
										.toString() + "_filter", s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean cache = CacheUtil.check(this);
			if (cache) {
			}

		}
	}

	/**
	 * Shows the current tab's entries for the chosen options. With clear true, or with nothing
	 * under the tab's _filter key, it posts a request; otherwise it parses the cached text. The
	 * list must follow the tab's cate order, since entry i is paired with category i.
	 */
	private void filterRequest(List<HashMap<String, String>> list,
			boolean clear) {
		String s = CacheUtil
				.readCache(cachePath,
						gameId
								+ "_"
								+ menuData.get(selectedPosition).get("value")
										.toString() + "_filter");
		if (clear || (s == null)) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			params.put("gameid", gameId);
			System.out.println(menuData.get(selectedPosition).get("value")
					.toString());
			params.put("name", menuData.get(selectedPosition).get("value")
					.toString());
			params.put("pagesize", "3000");
			params.put("page", "1");

			ArrayList<HashMap<String, Object>> listmap = (ArrayList<HashMap<String, Object>>) menuData
					.get(selectedPosition).get("cate");

			// Sends each category's joined options under its value key, e.g. {color: "red,blue,"}
			// posts color=red,blue,; an empty list sends no category keys at all.
			for (int i = 0; i < list.size(); i++) {
				String key = listmap.get(i).get("value").toString();
				params.put(key, list.get(i).get(key));
			}

			client.post("http://api.gameguide.example/index.php?c=data", params,
					new HandbookFilterResponseHandler(HandbookInfoActivity.this));
		} else if (s != null) {
			try {
				if (s.startsWith("\ufeff")) {
					s = s.substring(1);
				}

				JSONObject jsonObject = JSONObject.parseObject(s);
				System.out.println(jsonObject.toString());
				JSONArray data = jsonObject.getJSONArray("data");
				itemlist = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < data.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Title", data.getJSONObject(i).getString("Title"));
					map.put("Title_align",
							data.getJSONObject(i).getString("Title_align"));
					map.put("Image", data.getJSONObject(i).getString("Image"));
					map.put("Name", data.getJSONObject(i).getString("Name"));
					map.put("SubName",
							data.getJSONObject(i).getString("SubName"));
					map.put("Link", data.getJSONObject(i).getString("Link"));

					itemlist.add(map);
				}

				petsBookAdapter = new PetsBookAdapter(HandbookInfoActivity.this,
						itemlist);
				mGridView.setAdapter(petsBookAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects tab names and gives every tab an empty selection list and an empty filter list, so
	 * later set(selectedPosition, ...) calls have a slot to replace.
	 */
	final void getTitles() {
		titles = new ArrayList<String>();

		for (int i = 0; i < menuData.size(); i++) {
			titles.add(menuData.get(i).get("name").toString());
		}

		saveList = new ArrayList<ArrayList<String>>();
		filterListList = new ArrayList<ArrayList<HashMap<String, String>>>();

		for (int i = 0; i < titles.size(); i++) {
			ArrayList<String> list = new ArrayList<String>();
			saveList.add(list);

			ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
			filterListList.add(aList);
		}

		System.out.println("nullsaveList-->" + saveList);
	}

	/**
	 * Builds the tab bar: two or more titles give equal-width buttons, one title gives a centered
	 * label, and no titles add nothing.
	 */
	final void handlerTitles() {
		if (titles.size() > 1) {
			for (int i = 0; i < titles.size(); i++) {
				Button btn = new Button(HandbookInfoActivity.this);
				btn.setTypeface(Typeface.MONOSPACE);
				// The first button uses the head background and starts selected, matching
				// selectedPosition 0; the last uses the foot background.
				if (i == 0) {
					btn.setBackgroundResource(R.drawable.handbook_title_btn_head_selector);
					btn.setSelected(true);
					btn.setTextColor(Color.WHITE);
				} else if (i == (titles.size() - 1)) {
					btn.setBackgroundResource(R.drawable.handbook_title_btn_foot_selector);
					btn.setTextColor(Color.parseColor("#ff1099c7"));
				} else {
					btn.setBackgroundResource(R.drawable.handbook_title_btn_selector);
					btn.setTextColor(Color.parseColor("#ff1099c7"));
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1.0F;
				btn.setPadding(0, 0, 0, 0);
				btn.setSingleLine();
				// The id is the tab index, which TitleClickListener reads back and passes to
				// findViewById to reach the other buttons.
				btn.setId(i);
				btn.setTypeface(Typeface.MONOSPACE);
				btn.setOnClickListener(new TitleClickListener());
				// Smaller text when more than three tabs share the row.
				if (titles.size() <= 3) {
					btn.setTextSize(15.5F);
				} else {
					btn.setTextSize(14.5F);
				}
				btn.setText(titles.get(i));

				btn.setLayoutParams(params);
				buttonLay.addView(btn);
			}
		} else if (titles.size() == 1) {
			TextView tv = new TextView(HandbookInfoActivity.this);
			tv.setTypeface(Typeface.MONOSPACE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(Typeface.MONOSPACE);
			tv.setText(titles.get(0));
			tv.setTextColor(Color.parseColor("#ff1099c7"));
			tv.setTextSize(22);
			buttonLay.addView(tv);
		}
	}

	/**
	 * Switches tabs: records the index, loads that tab's entries with its last saved filters, then
	 * marks only the pressed button as selected.
	 */
	private class TitleClickListener implements View.OnClickListener {
		TitleClickListener() {
		}

		@Override
		public void onClick(View v) {
			selectedPosition = v.getId();

			// clear is false, so a tab already cached under its _filter key is shown without a
			// request.
			filterRequest(
					(List<HashMap<String, String>>) filterListList
							.get(selectedPosition), false);

			for (int i = 0; i < titles.size(); i++) {
				if (v.getId() == i) {
					Button choose = (Button) v;
					choose.setSelected(true);
					choose.setTextColor(Color.WHITE);
				} else {
					Button choose = (Button) findViewById(i);
					choose.setSelected(false);
					choose.setTextColor(Color.parseColor("#ff1099c7"));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; data must then hold a "list" extra of strings of the form
		// index;option.
		switch (resultCode) {
		case RESULT_OK:
			ArrayList<String> arrayList = data.getStringArrayListExtra("list");
			saveList.set(selectedPosition, arrayList);

			System.out.println("saveList--->" + saveList);

			String[] strings = new String[arrayList.size()];
			ArrayList<HashMap<String, Object>> listmap = (ArrayList<HashMap<String, Object>>) menuData
					.get(selectedPosition).get("cate");

			// Each string is split on ';' into a row of category index and option.
			String[][] total = new String[arrayList.size()][];
			for (int j = 0; j < arrayList.size(); j++) {
				strings[j] = arrayList.get(j);

				total[j] = new String[j];
				total[j] = arrayList.get(j).split(";");
			}

			// Repeated passes of neighbour swaps order the rows by their first field, compared as
			// strings.
			for (int i = 0; i < total.length; i++) {
				for (int j = 0; j < total.length - 1; j++) {
					if ((total[j][0]).compareTo(total[j + 1][0]) > 0) {
						String[] job = total[j];
						total[j] = total[j + 1];
						total[j + 1] = job;
					}
				}
			}

			String[] filterStrings = new String[listmap.size()];

			// Joins the options of each category index with a trailing comma. Example: 0;red,
			// 1;big and 0;blue give "red,blue," for category 0 and "big," for category 1. The
			// first field must parse as an integer, or parseInt throws.
			for (int k = 0; k < listmap.size(); k++) {
				filterStrings[k] = "";
				for (int l = 0; l < total.length; l++) {

					if (Integer.parseInt(total[l][0]) == k) {
						filterStrings[k] = filterStrings[k] + total[l][1] + ",";
					}
				}
			}
			// Wraps each joined string in a map keyed by that category's value, in cate order,
			// which is the shape filterRequest expects.
			ArrayList<HashMap<String, String>> arrayList2 = new ArrayList<HashMap<String, String>>();
			for (int j = 0; j < filterStrings.length; j++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(listmap.get(j).get("value").toString(),
						filterStrings[j]);
				arrayList2.add(map);
			}

			filterListList.set(selectedPosition, arrayList2);
			System.out.println(arrayList2);

			// clear is true, which forces a fresh request so the new options apply instead of the
			// cached list.
			filterRequest(filterListList.get(selectedPosition), true);

			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("HandbookInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HandbookInfoActivity");
		MobclickAgent.onPause(this);
	}
}
