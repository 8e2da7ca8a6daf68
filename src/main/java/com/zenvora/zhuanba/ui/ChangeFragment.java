/*
 * Shows a points-mall screen: a two-column pull-to-refresh grid of prizes under a header of
 * shortcut tiles, plus the user's current score. Every resume posts a user-info request (tag what
 * 1) whose reply refreshes the score label, while the grid loads prizes under tag what 0. A
 * pull-down replaces the shown list, and a pull-up appends the next page through DataController.
 * onResponse turns each prize into a map keyed by the adapter's column names, so groupData, the
 * adapter and the grid all share that one list. allRequestFinished ends both refresh indicators
 * once every pending request has answered.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.framework.ui.activity.BrowserActivity;
import com.zenvora.zhuanba.model.PrizeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.UserBean;
import com.zenvora.zhuanba.util.ActivityUtil;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.HeaderGridView;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshGridView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class ChangeFragment extends AsyncFragment implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private View mView;
    private LayoutInflater inflater;
    private RequestParams params;
    /**
     * mBean holds the list being shown and grows on each load-more; firstBean is set only when a
     * pull-down replaces that list. Both stay null until the first successful refresh, which lets
     * that first response through the duplicate check.
     */
    private PrizeBean mBean, firstBean;
    private PullToRefreshGridView ptr_grid;
    private HeaderGridView mGridView;
    /**
     * Rows behind the adapter; onResponse clears and refills this same instance and never replaces
     * it, because the adapter keeps a reference to it.
     */
    private List<Map<String, Object>> groupData;
    private QuickAdapter adapter;

    private LinearLayout null_layout;
    private TextView null_text;
    private String null_string;
    private RelativeLayout rl_btn,rl_all_head,rl_withdraw;
    private RelativeLayout rl_recharge, rl_physicals,rl_more;
    private TextView tv_score;

    public static ChangeFragment newInstance() {
        Bundle args = new Bundle();
        ChangeFragment fragment = new ChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fmt_change, container, false);
        mView.setOnTouchListener(this);
        this.inflater = inflater;
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("积分商城");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked again on every resume, so the score label is refreshed each time the fragment
        // returns to the foreground.
        requestUser();
    }

    private void requestUser() {
        params = new RequestParams();
        String uid = User.getUserInfo().getUid();
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("token", T.getToken());
        // Tag what 1 routes the reply to the user-info branch of onResponse.
        addRequestPost("https://www.points-mall.example/app_api/user_info/", params, Tag.create(1),
                false).request();
    }

    private void initViews() {
        // The header is inflated with no parent so it can be handed to addHeaderView below; all of
        // its tiles share this fragment as their click listener.
        rl_all_head = (RelativeLayout) inflater.inflate(R.layout.shop_all_head, null);
        rl_btn=(RelativeLayout) mView.findViewById(R.id.rl_btn);
        rl_withdraw = (RelativeLayout) rl_all_head.findViewById(R.id.rl_withdraw);
        rl_recharge = (RelativeLayout) rl_all_head.findViewById(R.id.rl_recharge);
        rl_physicals = (RelativeLayout) rl_all_head.findViewById(R.id.rl_physicals);
        rl_more=(RelativeLayout) rl_all_head.findViewById(R.id.rl_more);
        rl_btn.setOnClickListener(this);
        rl_withdraw.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_physicals.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        tv_score=(TextView) mView.findViewById(R.id.tv_score);
        null_string = "兑换";
        null_layout = (LinearLayout) mView.findViewById(R.id.null_layout);
        null_text = (TextView) null_layout.findViewById(R.id.null_text);
        null_text.setText("暂时没有" + null_string + "数据！");
        ptr_grid = (PullToRefreshGridView) mView.findViewById(R.id.ptr_grid);

        groupData = New.list();
        // The from and to arrays pair by index: "name" fills tv_title, "remain" fills tv_remind,
        // "price" fills tv_score and "icon" fills iv_img. The other keys put into each map are
        // only read back in onItemClick.
        adapter = new QuickAdapter(getActivity(), groupData,
                R.layout.item_physicals_change_list, new String[] {"name", "remain","price","icon"},
                new int[] {R.id.tv_title, R.id.tv_remind,R.id.tv_score,R.id.iv_img});
        mGridView = ptr_grid.getRefreshableView();
        mGridView.setOnItemClickListener(this);
        mGridView.setNumColumns(2);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalScrollBarEnabled(false);
        mGridView.setSelector(R.drawable.transparent);
        mGridView.setVerticalSpacing(0);
        mGridView.setHorizontalSpacing(0);
        ptr_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                performRequest();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Load-more reuses the prize-list endpoint, and DataController derives the next
                // page's parameters from mBean; arg1 REQUEST_LOAD_MORE makes onResponse append
                // instead of replace.
                addRequestPost("https://www.points-mall.example/app_api/prize_list/",
                        DataController.buildLoadMoreUrl(initParams(), mBean),
                        Tag.create(0, REQUEST_LOAD_MORE), false)
                        .request();

            }
        });
        // The header takes grid position 0, which is why onItemClick skips that position.
        mGridView.addHeaderView(rl_all_head);
        mGridView.setAdapter(adapter);
        // Starts the first pull-down, which reaches performRequest through the refresh listener
        // above.
        ptr_grid.doPullRefreshing(true, 500);
    }

    private RequestParams initParams() {
        // Builds a fresh parameter set on each call, stores it in the shared params field and asks
        // for prize type 1; both the refresh path and the load-more path start from it.
        params = new RequestParams();
        params.addBodyParameter("type", "1");
        return params;
    }

    private void performRequest() {
        addRequestPost("https://www.points-mall.example/app_api/prize_list/", initParams(),
                Tag.create(0), false).request();

    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();

        switch (tag.what) {
            case 0:
                PrizeBean tmpBean = New.parse(data.getContent(),
                        PrizeBean.class);
                // Only the success flag gates the update; on failure the grid keeps its previous
                // rows and only the emptiness check below runs.
                if (tmpBean.isSuccess()) {
                    if (tag.arg1 == REQUEST_LOAD_MORE) {
                        // Appends the new page's items onto mBean, so the loop below redraws the
                        // whole accumulated list.
                        DataController.loadMore(mBean, tmpBean);
                    } else {
                        // a refresh whose first item matches the current one brings nothing new
                        if(tmpBean==null||firstBean==null||!mBean.getInfo().get(0).getId().equals(tmpBean.getInfo().get(0).getId())){
                            ptr_grid.setScrollLoadEnabled(true);
                            // A differing first item makes the new response both the shown list
                            // and the baseline for the next comparison.
                            mBean = tmpBean;
                            firstBean = tmpBean;
                        }else{
							T.toast("暂时没有新内容哦!");
							ptr_grid.setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(), mBean));
							// This break leaves the switch, skipping the redraw and the empty
							// check, so the grid keeps what it had; scroll loading stays on only
							// if T.isLoadMore allows it for the returned page size.
							break;
						}
                    }
                    groupData.clear();
                    for (PrizeBean.PrizeInfo info: mBean.getInfo()) {
                        Map<String, Object> map = New.map();
                        map.put("name", info.getName());
                        map.put("icon", info.getIcon());
                        map.put("remain", info.getRemain()+"");
                        // Consume is formatted with locale grouping, so 12500 shows as "12,500" in
                        // a locale that groups with commas.
                        map.put("price", NumberFormat.getIntegerInstance().format(info.getConsume()) +"");
                        map.put("id", info.getId());
                        map.put("consume_text", "兑换");
                        // The raw number is kept next to the formatted price, and it is what the
                        // detail screen receives.
                        map.put("consume", info.getConsume());
                        groupData.add(map);
                    }

						if (rl_all_head.getVisibility() == View.GONE) {
							rl_all_head.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();

                }

                // A missing or empty list shows the placeholder text and turns scroll loading off,
                // since there is no page to continue from.
                if (mBean == null || mBean.getInfo().isEmpty()) {
                    null_layout.setVisibility(View.VISIBLE);
                    ptr_grid.setScrollLoadEnabled(false);
                    mGridView.setBackgroundColor(getResources().getColor(
                            R.color.white));
                } else {
                    null_layout.setVisibility(View.GONE);
					ptr_grid.setScrollLoadEnabled(T.isLoadMore(tmpBean.isSuccess() ? tmpBean.getInfo().size() : 0, tmpBean));
                }
                break;
            case 1:
                UserBean mUserBean = New
                        .parse(data.getContent(), UserBean.class);
                if (mUserBean.isSuccess()) {
                    // On success the parsed user replaces the cached profile and is persisted
                    // before the score is read back from it for the label.
                    User.init(mUserBean);
					User.putUserBean();
                    // Uses the default number format plus the unit, e.g. 12345 shows as "12,345U币"
                    // where commas group digits.
                    tv_score.setText(NumberFormat.getInstance().format(User.getUserInfo().getScore())+"U币");
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn:
                Intent intent=new Intent(getActivity(),MyExchangeActivity.class);
                // Opens the exchange history with "100" as its type extra.
                intent.putExtra("type","100");
                startActivity(intent);
                break;
            case R.id.rl_withdraw:
                ActivityUtil.gotoNewActivity(getActivity(), WithdrawActivity.class);
                break;
            case R.id.rl_recharge:
                Intent rechargeIntent = new Intent(getActivity(),
                        RechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.rl_physicals:
                Intent physicalsIntent = new Intent(getActivity(),
                        PhysicalsChangeActivity.class);
                startActivity(physicalsIntent);
                break;
            case R.id.rl_more:
                ActivityUtil.gotoNewActivity(getActivity(), BrowserActivity.class, "url", "http://shop.points-mall.example/?zb");
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, so touches do not pass
        // through to whatever lies behind the fragment.
        return true;
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        // Both completions are called whichever direction started the request, so this one
        // callback ends either spinner.
        ptr_grid.onPullDownRefreshComplete();
        ptr_grid.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the header view, which has no row map behind it.
        if(position!=0){
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            String mId = String.valueOf(map.get("id"));
            String mName = String.valueOf(map.get("name"));
            String mIcon = String.valueOf(map.get("icon"));
            // Every extra is sent as a string, so consume, stored as a number, arrives as its
            // decimal text.
            String mConsume = String.valueOf(map.get("consume"));
            Intent intent = new Intent();
            intent.setClass(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("id", mId);
            intent.putExtra("name", mName);
            intent.putExtra("icon", mIcon);
            intent.putExtra("consume", mConsume);
            startActivity(intent);
        }
    }
}
