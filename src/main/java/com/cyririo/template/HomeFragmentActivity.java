/*
 * Shows three tab fragments in one container, making each the first time it is shown and after
 * that only hiding and showing it, so a tab keeps its state between switches. A tab click goes
 * through onClick to showTab, except the third tab while loggedIn is false, which opens login
 * first. onActivityResult then throws away the old third fragment so that a new one is built. A
 * connectivity receiver stays registered from onCreate until onDestroy. The static session fields
 * hold one session that every screen reads and writes directly.
 */
package com.cyririo.template;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.activity.LoginActivity;
import com.cyririo.template.community.CommunityInfoFragment;
import com.cyririo.template.community.IndexFragment;
import com.cyririo.template.community.PersonalFragment;
import com.cyririo.template.receiver.NetState;

/**
 * 主界面
 * The home, community and personal tabs, and the session that the whole app reads.
 * The personal tab needs a login; request 4 (login) comes back here and shows it with the new session.
 */
public class HomeFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These fields are static, so they outlive this activity; other screens read token and
	 * loggedIn straight from here.
	 */
	public static String token = "";
	public static String uid = "";
	public static String avatarUrl = "";
	public static String username = "";
	public static String nickname = "";
	public static boolean loggedIn = false;
	public static int postCount;
	public static int pmCount;

	/**
	 * Index i here must match tabs[i] and the fragment type that showTab picks for that index: 0
	 * index, 1 community, 2 personal.
	 */
	private final int[] tabIds = { R.id.tab_index, R.id.tab_community, R.id.tab_personal };
	private final Fragment[] tabs = new Fragment[3];
	private NetState netState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		netState = new NetState();
		// This is paired with the unregisterReceiver in onDestroy; unregistering a receiver that
		// was never registered throws.
		registerReceiver(netState, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netState);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i]) {
				// Index 2 is the personal tab, the only tab that needs a login.
				if (i == 2 && !loggedIn) {
					startActivityForResult(new Intent(this, LoginActivity.class), 4);
				} else {
					showTab(i);
				}
			}
		}
	}

	void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// Every tab button's selected state is reset on each call, so only the button of the
			// shown tab stays highlighted.
			findViewById(tabIds[i]).setSelected(i == index);
			if (tabs[i] != null) {
				transaction.hide(tabs[i]);
			}
		}
		if (tabs[index] == null) {
			// Fragments are made lazily: the first showTab(i) adds a new one, and later calls only
			// show it.
			tabs[index] = index == 0 ? new IndexFragment() : index == 1 ? new CommunityInfoFragment() : new PersonalFragment();
			transaction.add(R.id.home_content, tabs[index]);
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4) {
			// Removing the cached personal fragment makes showTab(2) build a fresh one after
			// login, rather than showing the old instance.
			if (tabs[2] != null) {
				getSupportFragmentManager().beginTransaction().remove(tabs[2]).commit();
				tabs[2] = null;
			}
			if (resultCode == RESULT_OK) {
				showTab(2);
			} else {
				// A cancelled login always falls back to tab 0, whichever tab was showing before.
				showTab(0);
			}
		}
	}
}
