/*
 * Shows a four-tab invite-detail screen: a ViewPager holds one InviteFriendListFragment per friend
 * level, 1 to 4, and a RadioGroup of tabs mirrors it. A page-change listener checks the matching
 * radio button and a checked-change listener moves the pager, so either control drives the other.
 * The "type" extra from the launching Intent picks the starting tab once both listeners are
 * installed.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;

import java.util.ArrayList;

/**
 * 
 * @ClassName: InviteDetailActivity
 * @Description: 邀请详细页面
 */
public class InviteDetailActivity extends AsyncActivity{

	private RadioGroup	menuGroup;
	private ViewPager	mPager;
	private View		mView;
	/**
	 * Starting level from the Intent extras; when it is not empty it must be numeric, because it
	 * goes through Integer.parseInt.
	 */
	private String		type;

	private ArrayList<BaseFragment>	fragments	= new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invitedetail);
		type = getIntent().getExtras().getString("type");
		initViews();
		setTitle("邀请明细");
		setLeft(R.drawable.slt_ic_back);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		finish();
	}

	private void initViews() {
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		mPager = (ViewPager) findViewById(R.id.vp_content);

		// Each fragment gets its level as "type", which it sends to the server as "level", and a
		// label that it puts into its empty-list message.
		InviteFriendListFragment friend1 = new InviteFriendListFragment();
		Bundle bd1 = new Bundle();
		bd1.putString("null_string", "一级好友");
		bd1.putString("type", "1");
		friend1.setArguments(bd1);

		InviteFriendListFragment friend2 = new InviteFriendListFragment();
		Bundle bd2 = new Bundle();
		bd2.putString("null_string", "二级好友");
		bd2.putString("type", "2");
		friend2.setArguments(bd2);

		InviteFriendListFragment friend3 = new InviteFriendListFragment();
		Bundle bd3 = new Bundle();
		bd3.putString("null_string", "三级好友");
		bd3.putString("type", "3");
		friend3.setArguments(bd3);

		InviteFriendListFragment friend4 = new InviteFriendListFragment();
		Bundle bd4 = new Bundle();
		bd4.putString("null_string", "四级好友");
		bd4.putString("type", "4");
		friend4.setArguments(bd4);

		// This order fixes the pager positions: index 0 is level 1 and index 3 is level 4, and
		// both listeners below rely on that.
		if (fragments != null) {
			fragments.clear();
			fragments.add(friend1);
			fragments.add(friend2);
			fragments.add(friend3);
			fragments.add(friend4);
		}

		NewImActivityAdapter adapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Position 2, for example, checks rb_friend_3, whose checked listener asks for
				// page 2 again, so the pair settles on one tab.
				switch (position) {
					case 0:
						menuGroup.check(R.id.rb_friend_1);
						break;
					case 1:
						menuGroup.check(R.id.rb_friend_2);
						break;
					case 2:
						menuGroup.check(R.id.rb_friend_3);
						break;
					case 3:
						menuGroup.check(R.id.rb_friend_4);
						break;
				}

			}
		});

		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
					case R.id.rb_friend_1:
						mPager.setCurrentItem(0);
						break;
					case R.id.rb_friend_2:
						mPager.setCurrentItem(1);
						break;
					case R.id.rb_friend_3:
						mPager.setCurrentItem(2);
						break;
					case R.id.rb_friend_4:
						mPager.setCurrentItem(3);
						break;
				}

			}
		});

		/** 根据传入的type选中对应的标签 */
		setRadioButtonChecked();

	}

	/** 根据不同标识跳转到不同的页面 */
	private void setRadioButtonChecked() {
		// This runs after the listeners are set, so checking a button also moves the pager: type
		// "3" parses to 3, checks rb_friend_3, and the checked listener shows page 2. An empty
		// type or a number outside 1 to 4 changes nothing.
		if (!TextUtils.isEmpty(type)) {
			int i = Integer.parseInt(type);
			switch (i) {
				case 1:
					menuGroup.check(R.id.rb_friend_1);
					break;
				case 2:
					menuGroup.check(R.id.rb_friend_2);
					break;
				case 3:
					menuGroup.check(R.id.rb_friend_3);
					break;
				case 4:
					menuGroup.check(R.id.rb_friend_4);
					break;
				default:
					break;
			}
		}
	}
}
