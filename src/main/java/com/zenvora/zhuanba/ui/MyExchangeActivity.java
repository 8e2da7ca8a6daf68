/*
 * Shows a user's exchange records as three swipeable pages, each a MyExchangeFragment whose "type"
 * argument ("100", "1" or "2") picks the records it requests. A RadioGroup tab bar and the
 * ViewPager follow each other in both directions through two listeners. onCreate reads the
 * launching intent's "type" extra and selects the matching page. initViews has to run before that,
 * because it creates the pager and attaches its adapter.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.MyExchangeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyExchangeActivity extends AsyncActivity {

	private RadioGroup menuGroup;
	private ViewPager mPager;
	private PullToRefreshListView mPullListView;

	private MyExchangeBean firstBean;
	private MyExchangeBean mBean;
	private RequestParams params;
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private List<Map<String, Object>> mData;
	private ListView mListView;
	private QuickAdapter mAdapter;
	private Intent newIntent;
	private String type;

	private RelativeLayout rl_more;
	/**
	 * Read once, when the activity instance is constructed, before onCreate runs.
	 */
	private String uid = User.getUserInfo().getUid();

	private LinearLayout null_layout;
	private TextView null_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newIntent = getIntent();
		// A missing or unrecognised value matches none of the branches below, so the pager stays
		// on its default first page.
		type = newIntent.getStringExtra("type");
		App.list.add(this);
		setContentView(R.layout.act_myexchange);
		setTitle("兑换记录");
		setLeft(R.drawable.slt_ic_back);

		initViews();
		// These values are the same "type" arguments given to the fragments in initViews, so for
		// example "1" opens index 1, the recharge page.
		if ("100".equals(type)) {
			mPager.setCurrentItem(0);
		} else if ("1".equals(type)) {
			mPager.setCurrentItem(1);
		} else if ("2".equals(type)) {
			mPager.setCurrentItem(2);
		}
	}

	@Override
	public void onLeftClick(View view) {
		super.onLeftClick(view);
		onBackPressed();
	}

	private void initViews() {
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有兑奖信息~");
		menuGroup = find(R.id.menuGroup);
		mPager = find(R.id.vp_content);

		// "type" is sent as a request parameter by the fragment, and "null_string" is inserted
		// into the fragment's empty-list message.
		MyExchangeFragment mWithdrawFragment = new MyExchangeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("null_string", "提现");
		bundle.putString("type", "100");

		mWithdrawFragment.setArguments(bundle);
		MyExchangeFragment mRechargeFragment = new MyExchangeFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("null_string", "充值");
		bundle1.putString("type", "1");
		mRechargeFragment.setArguments(bundle1);
		MyExchangeFragment mChangeFragment = new MyExchangeFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("null_string", "兑换");
		bundle2.putString("type", "2");
		mChangeFragment.setArguments(bundle2);
		// Clearing first means a second call would not add duplicate pages. The order of adding
		// fixes the page indices 0, 1 and 2 that both listeners below rely on.
		if (fragments != null) {
			fragments.clear();
			fragments.add(mWithdrawFragment);
			fragments.add(mRechargeFragment);
			fragments.add(mChangeFragment);
		}
		NewImActivityAdapter adapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
		// A limit of 3 keeps all three fragments alive, so each keeps its loaded list when the
		// user swipes away and back.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		// Swiping checks the matching tab. That check fires onCheckedChanged, which asks for the
		// index already shown, so the round trip stops there.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					menuGroup.check(R.id.rb_withdraw);
					break;
				case 1:
					menuGroup.check(R.id.rb_recharge);
					break;
				case 2:
					menuGroup.check(R.id.rb_change);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Tapping a tab moves the pager. Ids not listed here are ignored.
		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_withdraw:
					mPager.setCurrentItem(0);
					break;
				case R.id.rb_recharge:
					mPager.setCurrentItem(1);
					break;
				case R.id.rb_change:
					mPager.setCurrentItem(2);
					break;
				}
			}
		});

	}

}
