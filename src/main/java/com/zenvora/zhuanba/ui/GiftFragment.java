/*
 * Builds the gift-search home tab: a header with the avatar and two search entry points, above a
 * two-page ViewPager holding a mobile-game and a web-game GiftListFragment that stays in step with
 * a RadioGroup. onCreateView only inflates the layout and takes its context from the static
 * MainActivity.mInstance. onViewCreated then finds the avatar and calls initViews, which wires the
 * listeners and creates both list fragments with their request arguments. onActivityResult
 * refreshes one of the two lists.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页的搜礼包fragment
 * 
 */
public class GiftFragment extends AsyncFragment {
	private RadioGroup menuGroup;
	private ViewPager mPager;
	private GiftListFragment webGift, phoneGift;
	/**
	 * Created once in the constructor, then cleared and refilled on every initViews call, so it
	 * never holds more than the two list fragments.
	 */
	private ArrayList<BaseFragment> fragments;
	private View mView;
	private Context mContext;
	private ArrayList<Map<String, Object>> groupData;
	private Activity mActivity;
	private RoundedImageView iv_avatar;
	private RelativeLayout ll_search;
	private TextView v_title;
	/**
	 * Guard for onPageSelected: it is set while the radio button for the new page is being
	 * checked, so a page change that arrives during that check is ignored.
	 */
	private boolean mBroadcasting = false;

	public GiftFragment() {
		fragments = new ArrayList<BaseFragment>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fmt_gift, container, false);
		mContext = MainActivity.mInstance;
		mActivity = MainActivity.mInstance;

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("搜礼包");
		// The avatar must be found before initViews, which reads iv_avatar straight away.
		iv_avatar = (RoundedImageView) mView.findViewById(R.id.ic_avatar);
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With request code 1, result 1 reloads the mobile-game list (page 0) and result 2 reloads
		// the web-game list (page 1); any other pair is ignored.
		if(requestCode==1&&resultCode==1)
		phoneGift.refresh();
		else if(requestCode==1&&resultCode==2)
		webGift.refresh();
	}

	public void initViews() {
		// The user's picture is used only when logged in with a non-empty picture URL; otherwise
		// the default avatar drawable is shown.
		if (User.isLogin()
				&& !TextUtils.isEmpty(User.getUserInfo().getHpic()))
			ViewHelper.display(iv_avatar, User.getUserInfo().getHpic());
		else {
			iv_avatar.setBackgroundResource(R.drawable.ic_default_avatar);
		}
		iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到我的页面
				ActivityUtil.gotoNewActivity(getActivity(), MainActivity.class);
				MainActivity.mInstance.switchTab(3);
			}
		});
		ll_search = (RelativeLayout) mView.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 搜索按钮
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		v_title = (TextView) mView.findViewById(R.id.v_title);
		v_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 文字搜索框
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// Unlike the ll_search entry, this launch tags its origin with from=Gift.
				intent.putExtra("from", "Gift");
				startActivity(intent);
			}
		});
		menuGroup = (RadioGroup) mView.findViewById(R.id.menuGroup);
		mPager = (ViewPager) mView.findViewById(R.id.vp_content);
		// Each list fragment receives its empty-state label, its gifttype and a serializable
		// params map that GiftListFragment reads in onViewCreated to build its requests. uid and
		// token are added only if the user is logged in when this runs, so a later login does not
		// reach these maps.
		phoneGift = new GiftListFragment();
		Bundle bd = new Bundle();
		bd.putString("null_string", "手游礼包");
		bd.putString("gifttype", "1");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("platform", "2");
		if (User.isLogin()) {
			String uid = User.getUserInfo().getUid();
			map.put("uid", uid);
			map.put("token", T.getToken());
		}
		map.put("gifttype", "1");
		bd.putSerializable("params", map);
		phoneGift.setArguments(bd);

		webGift = new GiftListFragment();
		Bundle bd1 = new Bundle();
		bd1.putString("null_string", "页游礼包");
		bd1.putString("gifttype", "2");
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("platform", "2");
		if (User.isLogin()) {
			String uid = User.getUserInfo().getUid();
			map1.put("uid", uid);
			map1.put("token", T.getToken());
		}
		map1.put("gifttype", "2");
		bd1.putSerializable("params", map1);
		webGift.setArguments(bd1);
		if (fragments != null) {
			fragments.clear();
			fragments.add(phoneGift);
			fragments.add(webGift);
		}
		NewImActivityAdapter adapter = new NewImActivityAdapter(
				getChildFragmentManager(), fragments);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (!mBroadcasting) {
					mBroadcasting = true;
					// Page 0 maps to menu01 and page 1 to menu02; other positions leave the group
					// unchanged.
					switch (position) {
					case 0:
						menuGroup.check(R.id.menu01);
						break;
					case 1:
						menuGroup.check(R.id.menu02);
						break;
					default:
						break;
					}
					mBroadcasting = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		menuGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This is the reverse direction of the sync: a checked radio id selects
						// its page, while onPageSelected checks the matching button.
						switch (checkedId) {
						case R.id.menu01:
							mPager.setCurrentItem(0);
							break;
						case R.id.menu02:
							mPager.setCurrentItem(1);
							break;
						default:
							break;
						}
					}
				});

	}
}
