/*
 * Shows a fixed FAQ of four questions, each with one answer, as an expandable list on the game
 * detail screen. onCreateView fills the two parallel lists through initData and addInfo before the
 * layout is inflated. onViewCreated then binds MyAdapter, which reads those lists by position, and
 * opens the first question. A group-expand listener collapses every other group, so at most one
 * answer shows at a time.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情界面常见问题
 */
public class GameCommonQuestionFragment extends AsyncFragment {
	/**
	 * Set in onAttach by a cast, so this fragment can only be attached to a GameDetailActivity;
	 * any other host throws ClassCastException there.
	 */
	private GameDetailActivity mActivity;
	private String id;
	/**
	 * Parallel to childArray: entry i of childArray holds the answer lines for question i, and the
	 * adapter indexes both lists with the same group position.
	 */
	private List<String> groupArray;
	private List<List<String>> childArray;
	private ExpandableListView ed_lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both lists are rebuilt before initData each time the view is created, so a recreated
		// view does not list every question twice.
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<String>>();
		initData();
		return inflater.inflate(R.layout.fmt_game_comment_question, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so mActivity is set by the time onViewCreated hands
		// it to the adapter.
		mActivity = (GameDetailActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		id = getValue("gid");
		ed_lv = find(R.id.ed_lv);
		// 只保持一个分组展开
		ed_lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// The bound 4 matches the four groups added in initData, so it must change
				// whenever a question is added or removed.
				for (int i = 0; i < 4; i++) {
					// Collapsing an already collapsed group has no visible effect, so the loop can
					// collapse every other index without checking its state.
					if (groupPosition != i) {
						ed_lv.collapseGroup(i);
					}
				}
			}
		});
		MyAdapter adapter = new MyAdapter(mActivity);
		ed_lv.setAdapter(adapter);
		// Opens the first question when the view appears; index 0 exists because initData always
		// adds four groups.
		ed_lv.expandGroup(0);
	}

	/**
	 * Holds no data of its own: every count and text is read from the outer fragment's groupArray
	 * and childArray at call time.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		Activity activity;

		public MyAdapter(Activity activity) {
			this.activity = activity;
		}

		public int getGroupCount() {
			return groupArray.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Each FAQ entry built by addInfo has exactly one child, so this returns 1 for all
			// four groups.
			return childArray.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, and hasStableIds reports false, so the list does not treat them
		 * as lasting keys.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// convertView is ignored and a new row is inflated on each call; the title comes
			// straight from groupArray at this position.
			View view = View.inflate(mActivity, R.layout.ed_lv_head_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_title);
			tv.setText(groupArray.get(groupPosition));
			return view;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = View.inflate(mActivity, R.layout.ed_lv_child_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_content);
			tv.setText(childArray.get(groupPosition).get(childPosition));
			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	private void initData() {
		addInfo("1、怎样才能提现？", new String[] { "答：提现是必须绑定支付宝或银行卡，具体步骤：点击【商城】-【提现】-【提现到支付宝】-【支付宝账号】进行绑定，或【商城】-【提现】-【提现到银行卡】-【选择银行卡】进行绑定。" });
		addInfo("2、如何提交截图？", new String[] { "答：必须完成安装游戏的任务才能提交截图，达到游戏要求后，回到游戏详情页，填写正确的游戏信息，并按示例图提交游戏截图，每个用户只有一次提交机会，请在提交前反复核对信息，避免出错。提交后，预计在提交后24小时内审核，节假日顺延。发现作弊行为取消活动资格，情节严重者会封号，请慎重！" });
		addInfo("3、解析包出错", new String[] { "答：下载时出现了丢包或下载的安装包不完整，请删除安装包，在保证网络通畅的情况下重新下载。安装完之后不要立即开始玩，先回到样例乐园游戏详情页刷新下，显示完成后再玩。" });
		addInfo("4、为什么下载后显示未成功？", new String[] { "答：安卓5.0及以上需要开启有权查看应用使用情况的权限才能正常获取和记录玩家游戏时间，安卓5.0以下有可能是手机内存太小，无法正常记录游戏时间导致，请先清理内存再进行游戏。" });
	}

	/**
	 * Appends the question and a new list of its answer lines together, which keeps both lists the
	 * same length; for example one call with a one-element array adds group n and a child list of
	 * size 1 at index n.
	 */
	private void addInfo(String name, String[] desc) {
		groupArray.add(name);
		List<String> child = new ArrayList<String>();
		for (int i = 0; i < desc.length; i++) {
			child.add(desc[i]);
		}
		childArray.add(child);
	}
}
