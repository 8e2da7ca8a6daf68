/*
 * Message center with two tabs: system messages loaded from the server and push messages stored in
 * the local database. MsgFragment pages through the user's messages by uid and token and keeps the
 * merged result in mBean, mirrored into mData for its adapter. Tapping one of its rows redraws
 * that title in light gray and opens MyMessageDetailActivity. PushMsgFragment reads every stored
 * MessageModel once, when its view is created. A tap launches whatever Intent
 * DataController.getClassByLinkTo builds for the row. The activity itself only sets up the title
 * bar, wires the back button and adds both tabs.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.MessageModel;
import com.zenvora.zhuanba.model.MsgBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.util.List;
import java.util.Map;

public class MyMessageActivity extends TabsActivity{
	private Bundle bd;
	private MsgFragment personalFragment;

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	/**
	 * No refresh listener is set, so the rows are a snapshot taken in onViewCreated. Messages
	 * stored later appear only when the view is created again.
	 */
	public static class PushMsgFragment extends PullListFragment implements AdapterView.OnItemClickListener{
		private List<Map<String,Object>> groupData;
		private LinearLayout null_layout;
		private TextView null_text;
		private QuickAdapter quickAdapter;
		private ListView mListView;

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			null_layout=find(R.id.null_layout);
			null_text = find(R.id.null_text);
			null_text.setText("暂时没有您的推送消息！");
			groupData = New.list();
			setMode(7);
			// A null or empty result leaves the adapter unset and shows the empty view instead.
			List<MessageModel> models=DatabaseHelper.findAll(MessageModel.class);
			mListView = getPullToRefreshList().getRefreshableView();
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mListView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setSelector(R.drawable.transparent);
			if(models!=null&&models.size()>0){
				null_layout.setVisibility(View.GONE);
				for(MessageModel msg:models){
					Map<String,Object> map = New.map();
					map.put("title", msg.getTitle());
					map.put("content", msg.getContent());
					map.put("type", msg.getType());
					map.put("id", msg.getId());
					groupData.add(map);
				}
				// Keys map to views by position: title, content and type fill tv_title, tv_content
				// and tv_check. id stays in the row map only for clicks.
				quickAdapter = new QuickAdapter(getActivity(), groupData,
						R.layout.item_msg_push,new String[]{"title",
						"content","type"},new int[]{R.id.tv_title,
						R.id.tv_content,R.id.tv_check});
				mListView.setAdapter(quickAdapter);
				mListView.setOnItemClickListener(this);
			}else{
				null_layout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, Object> map = (Map<String, Object>) (parent
					.getItemAtPosition(position));
			gotoActivity(map);
		}
		/**
		 * A null Intent from getClassByLinkTo means the tap does nothing. FLAG_ACTIVITY_CLEAR_TOP
		 * removes the activities above an existing instance of the target in its task.
		 */
		public void gotoActivity(Map<String, Object> map){
			String type = (String) map.get("type");
			String id = (String) map.get("id");
			String title = (String) map.get("title");
			Intent intent = DataController.getClassByLinkTo(getActivity(), type, id, title);
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
			}
		}
	}
	
	public static class MsgFragment extends PullListFragment 
			implements AdapterView.OnItemClickListener{
		private MsgBean mBean;
		private MsgBean firstBean;
		/**
		 * Read once, when the fragment object is created, and reused by every refresh.
		 */
		private String uid = User.getUserInfo().getUid();
		/**
		 * Assigned by each refresh and passed to DataController.buildLoadMoreUrl on pull-up, so
		 * load-more relies on a refresh having run first.
		 */
		private RequestParams params;
		private LinearLayout null_layout;
		private TextView null_text;
		private List<Map<String, Object>> mData;
		private QuickAdapter mAdapter;
		private ListView mListView;
		private String type;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, Object> map = (Map<String, Object>) (parent
					.getItemAtPosition(position));
			// Sets state_to to "0" on the tapped row and redraws right away. The binder draws any
			// value other than 1 in light gray, so the title changes colour before the detail
			// screen opens.
			mData.get(position).put("state_to", "0");
			mAdapter.notifyDataSetChanged();
			gotoActivity(map);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initViews();
		}
		private void initViews(){
			null_layout=find(R.id.null_layout);
			null_text = find(R.id.null_text);
			null_text.setText("暂时没有您的系统消息！");
			mData = New.list();
			mAdapter = new QuickAdapter(getActivity(), mData, R.layout.item_account_msg_center,
                    new String[] { "title","time"},
                    new int[] {R.id.tv_title,R.id.tv_time});
            setMode(2);
            mListView = getPullToRefreshList().getRefreshableView();
            mListView.setDivider(null);
            mListView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setSelector(R.drawable.transparent);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            // Only tv_title is custom-bound, and the row's state_to in mData must parse as an
            // integer. Example: "1" draws black, while "0" after a tap draws light gray. Other
            // views return false and keep the default binding.
            mAdapter.setViewBinder(new QuickAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View parent, View view, Object data,
						int position) {
					if (view.getId() == R.id.tv_title) { 
						TextView tv_title = (TextView) view;
						int stateTo = Integer.parseInt(mData.get(position)
												.get("state_to").toString());
						if(stateTo==1){
						tv_title.setTextColor(getResources().getColor(R.color.black));
						}else{
						tv_title.setTextColor(getResources().getColor(R.color.label_font_light_gray));
						}
						tv_title.setText(data.toString());
						return true;
					}else {
						return false;
					}
				}
			});
            getPullToRefreshList().setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							performRequest();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// arg1 REQUEST_LOAD_MORE marks a load-more request
							addRequestPost(
									"https://msg.example/app_api/user_message/",
									DataController.buildLoadMoreUrl(params, mBean),
									Tag.create(0, REQUEST_LOAD_MORE)).request();
						}
					});
            getPullToRefreshList().doPullRefreshing(true, 500L);
		}
		/**
		 * Builds a new RequestParams each time. The token is fetched from T at request time, while
		 * uid is the value captured when the fragment was created.
		 */
		private void performRequest() {
			params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("token", T.getToken());
			addRequestPost("https://msg.example/app_api/user_message/", params,
					Tag.create(0)).request();
		}
		@Override
        public void onResponse(IAsync.ResponseData data) {
            super.onResponse(data);
            Tag tag = data.getTag();
            switch (tag.what) {
                case 0:
                	MsgBean tmpBean = New.parse(data.getContent(),
    						MsgBean.class);
    				if (tmpBean.isSuccess()) {
    					// Merges the page into mBean; refreshdata then redraws the merged list.
    					if (tag.arg1 == REQUEST_LOAD_MORE) {
    						DataController.loadMore(mBean, tmpBean);
    					} else {
    						// The duplicate check compares against firstBean, the first page of
    						// the last accepted refresh. The return skips both the rebuild and the
    						// empty-state block below, so load-more is set here from the new
    						// response instead.
    						if ((firstBean != null && tmpBean != null)
    								&& (firstBean.getInfo().get(0).getId().equals(
    										tmpBean.getInfo().get(0).getId()))) {
    							T.toast("暂时没有新内容哦!");
    							getPullToRefreshList().setScrollLoadEnabled(
    									T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
    							return;
    						} else {
    							// Re-enabled first; the empty-state block below turns it off again
    							// if the new result is empty.
    							getPullToRefreshList().setScrollLoadEnabled(true);
    							mBean = tmpBean;
    							firstBean = tmpBean;
    						}
    					}
    					refreshdata();
    				}
    				// Also runs for a response that was not a success, showing the empty view if
    				// nothing has loaded yet. Load-more is decided from the size of tmpBean, the
    				// last page received, not the merged total. Example: after pages of 20 and 5
    				// items, the count passed is 5.
    				if (mBean == null || mBean.getInfo().isEmpty()) {
    					getPullToRefreshList().setScrollLoadEnabled(false);
    					null_layout.setVisibility(View.VISIBLE);
    				} else {
    					getPullToRefreshList().setScrollLoadEnabled(
    							T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
    					null_layout.setVisibility(View.GONE);
    				}
                    break;
            }
        }
		/**
		 * Rebuilds mData from mBean as a whole. status_to is copied into state_to for the title
		 * colour, and id is kept for the detail screen.
		 */
		public void refreshdata(){
			mData.clear();
			for (MsgBean.MsgInfo info : mBean.getInfo()) {
				Map<String, Object> map = New.map();
				map.put("title", info.getTitle());
				map.put("time", info.getDateline());
				map.put("state_to", info.getStatus_to());
				map.put("id", info.getId());
				mData.add(map);
			}
			mAdapter.notifyDataSetChanged();
		}
		/**
		 * Stops the pull indicator once the base class reports the requests finished, for both
		 * pull-down and pull-up.
		 */
		@Override
		public void allRequestFinished(
				Map<Object, IAsync.ResponseData> requestData) {
			super.allRequestFinished(requestData);
			onRefreshComplete();
		}
		/**
		 * String.valueOf turns a missing map value into the text "null" instead of throwing.
		 */
		public void gotoActivity(Map<String, Object> map){
			String id = String.valueOf(map.get("id"));
			String title = String.valueOf(map.get("title"));
			String time = String.valueOf(map.get("time"));
			Intent intent = new Intent(getActivity(), MyMessageDetailActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			intent.putExtra("time", time);
			startActivity(intent);
		}
	}
	@Override
	public void init(Bundle savedInstanceState) {
		setLeft(R.drawable.slt_ic_back);
		setTitle("消息中心");
		personalFragment=new MsgFragment();
		personalFragment.setArguments(bd);
		addTab("系统消息", personalFragment);
		addTab("推送消息", new PushMsgFragment());
	}
}
