/*
 * Lists daily tasks given through the constructor, showing each task's name, a current/total count
 * and a completion badge. Tapping a row acts on the exact task name. Sign-in and invite open their
 * screens, and two names switch the main screen to tab index 1. The shopping task opens a browser
 * and writes two preference flags ten seconds later. The no-argument constructor leaves the data
 * null, and the list is then empty.
 */
package com.zenvora.zhuanba.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.ui.activity.BrowserActivity;
import com.zenvora.zhuanba.model.TodayTaskBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;

import java.util.List;

public class TodayTaskFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private View mView;
	private ListView lv;
	private MyAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * The constructor's list is kept by reference, not copied, and the adapter reads it on every
	 * call.
	 */
	private List<TodayTaskBean.TodayTaskInfo> mData;

	/**
	 * 每日任务
	 */
	@SuppressLint({ "NewApi", "ValidFragment" })
	public TodayTaskFragment(List<TodayTaskBean.TodayTaskInfo> mData) {
		this.mData = mData;
	}
	
	/**
	 * Leaves mData null, so getCount returns 0 and no rows appear.
	 */
	public TodayTaskFragment() {
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fmt_todaytask, container,
				false);

		this.inflater = inflater;

		initView();

		return mView;
	}
	
	

	private void initView() {
		lv = (ListView) mView.findViewById(R.id.lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setSelector(R.drawable.slt_item_selector);
		lv.setOnItemClickListener(this);  
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mData == null) ? 0
					: mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled convertView brings its cached ViewHolder; only new rows are inflated and have
		 * their three TextViews looked up.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (null == convertView) {
				view = View.inflate(getActivity(),
						R.layout.today_task_list_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_title.setText(mData.get(position)
					.getMission_name());
			// For example, current 2 and total 5 shows "2/5".
			holder.tv_content.setText(mData.get(position)
					.getCurrent()
					+ "/"
					+ mData.get(position).getTotal());
			// Only a single_state of exactly "0" counts as unfinished. Both branches set the text
			// and every color because a recycled view keeps the previous row's colors.
			if (mData.get(position).getSingle_state()
					.equals("0")) {
				holder.tv_state.setText("去完成");
				holder.tv_state.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.invitation));
				holder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.text_color));
				holder.tv_content.setTextColor(getActivity().getResources().getColor(R.color.black));
			} else {
				holder.tv_state.setText("已完成");
				holder.tv_state.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_blue));
				holder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.white));
				holder.tv_content.setTextColor(getActivity().getResources().getColor(R.color.red));
			}

			return view;
		}

		class ViewHolder {
			private TextView tv_title;
			private TextView tv_content;
			private TextView tv_state;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The constant comes first in each comparison, so a null mission name matches nothing and
		// the tap does nothing.
		if("签了个到".equals(mData.get(position).getMission_name())){
			startActivity(new Intent(getActivity(),NewSignInActivity.class));//签到
		}else if("邀了个请".equals(mData.get(position).getMission_name())){
			startActivity(new Intent(getActivity(), ShareToFriendsActivity.class));//邀请好友
		}else if("赚了个钱".equals(mData.get(position).getMission_name())){
			MainActivity.mInstance.switchTab(1);
		}else if("超了个购".equals(mData.get(position).getMission_name())){
			ActivityUtil.gotoNewActivity(getActivity(), BrowserActivity.class, "url", "http://gou.portal.example/?zb");
			// The write runs on the main thread ten seconds after the browser opens, whether or
			// not this fragment still exists.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SharedPreferencesHelper.putString("buy_time", "3");
					SharedPreferencesHelper.putString("hasLookBuy", "1");
				}
			}, 10000);
		}else if("联了个盟".equals(mData.get(position).getMission_name())){
			MainActivity.mInstance.switchTab(1);
		}
		
	}  

}
