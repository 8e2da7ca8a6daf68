/*
 * Recharge screen with five tabs, each a RechargeFragment for one category, which is passed in its
 * arguments as "type" together with an empty-state label as "null_string". The fragments are
 * placed in a ViewPager through NewImActivityAdapter. Two listeners keep the RadioGroup and the
 * pager on the same index, 0 to 4 in the order rb_hf, rb_ll, rb_qb, rb_jwk, rb_aqy. onCreate also
 * adds the activity to App.list.
 */
package com.zenvora.zhuanba.ui;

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

public class RechargeActivity extends AsyncActivity {

	private List<Map<String, Object>> mData;

	private RequestParams params;

	private QuickAdapter mAdapter;

	private ListView mListView;

	private RelativeLayout rl_more;

	private PullToRefreshListView mPullListView;

	private MyExchangeBean mBean;

	private MyExchangeBean firstBean;

	private LinearLayout null_layout;

	private TextView null_text;

	private RadioGroup menuGroup;

	private ViewPager mPager;

	/**
	 * Read from the current user when the activity object is constructed, before onCreate runs,
	 * and not updated afterwards.
	 */
	private String uid = User.getUserInfo().getUid();

	/**
	 * Page order in this list sets the pager indices that both listeners in initViews map to radio
	 * buttons.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.list.add(this);
		setContentView(R.layout.act_recharge);
		setTitle("充值");
		setLeft(R.drawable.slt_ic_back);
		initViews();
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		onBackPressed();
	}

	private void initViews() {
		null_layout = find(R.id.null_layout);
		null_text = find(R.id.null_text);
		null_text.setText("暂时没有兑奖信息~");
		menuGroup = find(R.id.menuGroup);
		mPager = find(R.id.vp_content);
		// Every tab uses the same fragment class and differs only in the "type" and "null_string"
		// arguments set here.
		RechargeFragment hf = new RechargeFragment();
		Bundle bd = new Bundle();
		bd.putString("null_string", "话费");
		bd.putString("type", "huafei");
		hf.setArguments(bd);
		RechargeFragment ll = new RechargeFragment();
		Bundle bd1 = new Bundle();
		bd1.putString("null_string", "流量");
		bd1.putString("type", "liuliang");
		ll.setArguments(bd1);
		RechargeFragment qb = new RechargeFragment();
		Bundle bd2 = new Bundle();
		bd2.putString("null_string", "Q币");
		bd2.putString("type", "qb");
		qb.setArguments(bd2);
		RechargeFragment jwk = new RechargeFragment();
		Bundle bd3 = new Bundle();
		bd3.putString("null_string", "骏网卡");
		bd3.putString("type", "junwangka");
		jwk.setArguments(bd3);
		RechargeFragment aqy = new RechargeFragment();
		Bundle bd4 = new Bundle();
		bd4.putString("null_string", "爱奇艺");
		bd4.putString("type", "aiqiyi");
		aqy.setArguments(bd4);
		if (fragments != null) {
			// Clears the list first so that a repeated call does not duplicate pages. The add
			// order fixes page indices 0 to 4.
			fragments.clear();
			fragments.add(hf);
			fragments.add(ll);
			fragments.add(qb);
			fragments.add(jwk);
			fragments.add(aqy);
		}
		NewImActivityAdapter adapter = new NewImActivityAdapter(
				getSupportFragmentManager(), fragments);
		// Keeps up to three pages alive on each side of the current one. With five pages, at page
		// 0 pages 1 to 3 stay alive and page 4 is recreated when it is reached.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		// keep the tab bar and the pager in sync in both directions
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking a button fires onCheckedChanged, which calls setCurrentItem on the page
				// that is already current. That does not select the page again, so the two
				// listeners do not loop.
				switch (position) {
				case 0:
					menuGroup.check(R.id.rb_hf);
					break;
				case 1:
					menuGroup.check(R.id.rb_ll);
					break;
				case 2:
					menuGroup.check(R.id.rb_qb);
					break;
				case 3:
					menuGroup.check(R.id.rb_jwk);
					break;
				case 4:
					menuGroup.check(R.id.rb_aqy);
					break;
				default:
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
		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unknown ids leave the pager on its current page.
				switch (checkedId) {
				case R.id.rb_hf:
					mPager.setCurrentItem(0);
					break;
				case R.id.rb_ll:
					mPager.setCurrentItem(1);
					break;
				case R.id.rb_qb:
					mPager.setCurrentItem(2);
					break;
				case R.id.rb_jwk:
					mPager.setCurrentItem(3);
					break;
				case R.id.rb_aqy:
					mPager.setCurrentItem(4);
					break;
				default:
					break;
				}
			}
		});
	}
}
