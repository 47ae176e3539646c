/*
 * Loads the forum header for CommunityInfoFragment. On HTTP 200 it strips a byte-order mark and
 * maps the JSON "data" object into a CommunityHeaderBean. It then copies the bean's fields into
 * the owner, loads the forum icon, fills the title and counts and binds the menu grid. It caches
 * the raw response under a key ending in the site name. With refreshAfter true it then starts the
 * favourites, top-thread and thread-list loads, after fid is set.
 */
package com.cyririo.template.community;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyririo.template.adapter.CommunityMenuAdapter;
import com.cyririo.template.modules.CommunityHeaderBean;
import com.cyririo.template.util.CacheUtil;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 首先请求头部数据的网络请求监听
 */
class HeaderResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	 final CommunityInfoFragment owner;
	private final boolean refreshAfter;
	 HeaderResponseHandler(CommunityInfoFragment owner, boolean refreshAfter) {
		this.owner=owner;
		this.refreshAfter=refreshAfter;
	}
	 @Override
		public void onSuccess(int statusCode, Header[] headers, byte[] data) {
			if (statusCode == 200) {
				try {
					String responseData = new String(data, "UTF-8");
					if (responseData.startsWith("\uFEFF")) {
						responseData = responseData.substring(1);
					}
					System.out.println("headerdata_response-->"+responseData);
					JSONObject jsonObj = JSONObject.parseObject(responseData);
					String dataStr = jsonObj.getString("data");
					// A response without "data" yields a null bean, replaced below by an empty one
					// so the getters that follow don't throw.
					owner.headerBean=JSON.parseObject(dataStr, CommunityHeaderBean.class);
					System.out.println("-->"+owner.headerBean);
					if(owner.headerBean==null){
						owner.headerBean=new CommunityHeaderBean();
					}
					//从bean中获取数据
					owner.fid=owner.headerBean.getFid();
					owner.imageUrl=owner.headerBean.getImageurl();
					owner.forumTitle=owner.headerBean.getTitle();
					owner.todayPosts=owner.headerBean.getTodayposts();
					owner.threads=owner.headerBean.getThreads();
					owner.yesterdayPosts=owner.headerBean.getYesterdayposts();
					owner.menuList=owner.headerBean.getMenu();
					
					//为了处理空指针异常
					if(owner.menuList==null){
						owner.menuList=new ArrayList<>();
					}
					//显示图片，设置三个数目，设置名称，菜单适配器
					/**
					 * imageLoader由universalImageLoader提供，
					 * 用于做图片的异步加载
					 */
					owner.imageLoader.displayImage(owner.imageUrl, owner.forumIcon, owner.imageOptions, owner.imageListener);
				
					owner.forumName.setText(owner.forumTitle);
					owner.attentionCount.setText(owner.threads);
					owner.threadCount.setText(owner.todayPosts);
					owner.todayCount.setText(owner.yesterdayPosts);
					owner.headTitle.setText(owner.forumTitle);
						
					CommunityMenuAdapter menuAdapter = new CommunityMenuAdapter(owner.getActivity(),
							owner.menuList);
					owner.menuGrid.setAdapter(menuAdapter);
					//将数据保存到本地
					CacheUtil.save(owner.tempDataPath, "community_header_data_"+owner.siteName, responseData);	
					
					// Favourites come first; FavoriteResponseHandler compares against the fid just
					// copied into the owner.
					if(refreshAfter==true){
						//首先加载我关注的社区列表
						owner.loadFavorites();
						//加载板块信息，文章列表
						owner.loadTopThreads();
						owner.loadThreadList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Failures leave the header views as they were and start no follow-up loads.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
			
		}
}
