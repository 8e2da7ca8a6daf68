/*
 * Shows the user's joined activities in a pull-to-refresh list, with a promotional banner image.
 * MyEventActivity only sets up the screen and stores its banner ImageView and itself in static
 * fields; the nested MyEventFragment does the loading. A pull-down posts uid/token to
 * user_activity with tag 0, and a pull-up posts the load-more params with arg1 4096. Every tag 0
 * response that reaches the end of its branch is followed by a tag 1 request to getAppToJson for
 * the banner, so the empty view and scroll-loading are settled only once both results are known.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.ActivityBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.WebEventBean;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.util.List;
import java.util.Map;

public class MyEventActivity extends AsyncActivity {

    /**
     * Static so the static nested fragment can reach the banner view and the activity context;
     * they hold the most recently created MyEventActivity and are set in onCreate.
     */
    private static ImageView iv_img;
    private static MyEventActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.list.add(this);
        setTitle("我的活动");
        setLeft(R.drawable.slt_ic_back);
        setContentView(R.layout.act_myevent);
        iv_img = find(R.id.iv_img);
        mContext = this;
    }

    @Override
    public void onLeftClick(View v) {// 看父类
        super.onLeftClick(v);
        finish();
    }

    /**
     * Turns each ActivityInfo into a row map; the fifth view, tv_text04, is filled by setViewValue
     * instead of from a map value.
     */
    public static class MyEventFragment extends PullListFragment implements AdapterView.OnItemClickListener, QuickAdapter.ViewBinder {

        private LinearLayout null_layout;
        private TextView null_text;
        private String uid = User.getUserInfo().getUid();
        private RequestParams params;
        private QuickAdapter adapter;
        /**
         * mActivityBean is the data shown; tmpBean is the latest parsed tag 0 response, kept as a
         * field because the tag 1 branch reads it to set scroll-loading; firstBean is set only
         * together with mActivityBean on an accepted refresh.
         */
        private ActivityBean mActivityBean, tmpBean, firstBean;
        private WebEventBean webEventBean;
        private List<Map<String, Object>> groupData;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            null_layout = find(R.id.null_layout);
            null_text = find(R.id.null_text);
            null_text.setText("暂时没有您参加活动数据！");
            setMode(2);
            groupData = New.list();
            // The empty key "" pairs with tv_text04, which setViewValue fills itself.
            adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_list_newevents, new String[]{"icon", "shortname",
                    "aname", "total", ""}, new int[]{R.id.iv_img, R.id.tv_text01, R.id.tv_text02, R.id.tv_text03, R.id.tv_text04});
            setAdapter(adapter);
            adapter.setViewBinder(this);
            setOnItemClickListener(this);
            getPullToRefreshList().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    performRequest();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Builds the next-page request from the params of the last pull-down together
                    // with mActivityBean.
                    addRequestPost("https://mobile.example/app/user/user_activity/",
                            DataController.buildLoadMoreUrl(params, mActivityBean, false), Tag.create(0, 4096), true)
                            .request();
                }

            });
            getPullToRefreshList().doPullRefreshing(true, 500);
        }

        private void performRequest() {
            params = new RequestParams();
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("token", T.getToken());
            addRequestPost("https://mobile.example/app/user/user_activity/", params, Tag.create(0), false).request();
        }

        private void performWebRequest() {
            // A local RequestParams, so the params field used by load-more is left untouched.
            RequestParams params = new RequestParams();
            params.addBodyParameter("platform", "2");
            addRequestPost("https://www.portal.example/app_api/getAppToJson", params, Tag.create(1), false).request();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row maps come from onResponse, which puts "id" there; it is passed on to
            // EventsDetailActivity.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            String mId = (String) map.get("id");
            String state = (String) map.get("state");
            Intent intent = new Intent(getActivity(), EventsDetailActivity.class);
            intent.putExtra("id", mId);
            intent.putExtra("state", state);
            startActivity(intent);

        }

        @Override
        public void onResponse(IAsync.ResponseData data) {
            super.onResponse(data);
            Tag tag = data.getTag();
            switch (tag.what) {
                case 0:
                    tmpBean = New.parse(data.getContent(), ActivityBean.class);
                    if (tmpBean.isSuccess()) {
                        if (tag.arg1 == 4096) {
                            DataController.loadMore(mActivityBean, tmpBean);
                        } else {
                            // A refresh whose first entry has the same id as the current first
                            // entry, while rows are already shown, counts as nothing new: the
                            // toast shows and break leaves the switch, so performWebRequest is
                            // skipped and the list and banner stay as they were.
                            if (mActivityBean != null && firstBean != null
                                    && mActivityBean.getInfo().get(0).getId().equals(tmpBean.getInfo().get(0).getId())
                                    && ! groupData.isEmpty()) {
                                T.toast("暂时没有新内容哦!");
                                getPullToRefreshList().setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
                                break;
                            } else {
                                getPullToRefreshList().setScrollLoadEnabled(true);
                                mActivityBean = tmpBean;
                                firstBean = tmpBean;
                            }
                        }
                        // Rebuilt in full from mActivityBean, so the rows always follow
                        // mActivityBean in order.
                        groupData.clear();
                        for (ActivityBean.ActivityInfo info : mActivityBean.getInfo()) {
                            Map<String, Object> map = New.map();
                            map.put("aname", info.getAname());
                            map.put("icon", info.getHotpic());
                            map.put("shortname", info.getShortname());
                            map.put("total", info.getTotal_join_user() + "人参加");
                            map.put("id", info.getId());
                            groupData.add(map);
                        }
                        adapter.notifyDataSetChanged();

                    }
                    // Runs after every tag 0 response, success or failure, except the nothing-new
                    // case, so the banner is reloaded with each list load.
                    performWebRequest();
                    break;
                case 1:
                    webEventBean = New.parse(data.getContent(), WebEventBean.class);
                    if (webEventBean.isSuccess()) {
                        // The banner always uses the first entry of the web response; the click
                        // listener reads webEventBean only when tapped, so it opens the content,
                        // url and share_img of the latest response.
                        iv_img.setVisibility(View.VISIBLE);
                        ViewHelper.display(iv_img, webEventBean.getInfo().get(0).getActive_img());
                        iv_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("content", webEventBean.getInfo().get(0).getContent());
                                intent.putExtra("url", webEventBean.getInfo().get(0).getUrl());
                                intent.putExtra("share_img", webEventBean.getInfo().get(0).getShare_img());
                                startActivity(intent);
                            }
                        });
                    } else {
                        iv_img.setVisibility(View.GONE);
                    }
                    // The empty view shows only when neither the list nor the banner has entries;
                    // otherwise scroll-loading follows T.isLoadMore with the size of the latest
                    // list page, or 0 when that response failed.
                    if ((mActivityBean == null || mActivityBean.getInfo().isEmpty())
                            && (webEventBean == null || webEventBean.getInfo().isEmpty())) {// 异常
                        // 或者
                        // 没有数据的时候
                        null_layout.setVisibility(View.VISIBLE);
                        getPullToRefreshList().setScrollLoadEnabled(false);
                    } else {
                        null_layout.setVisibility(View.GONE);
                        getPullToRefreshList().setScrollLoadEnabled(T.isLoadMore(tmpBean.isSuccess() ? tmpBean.getInfo().size() : 0, tmpBean));
                    }
                    break;
            }
        }

        @Override
        public boolean setViewValue(View parent, View view, Object data, int position) {
            // position indexes mActivityBean directly, which holds because groupData is built from
            // mActivityBean in the same order.
            ActivityBean.ActivityInfo info = mActivityBean.getInfo().get(position);
            // Every row gets the same "已参加" label on a blue background regardless of its data;
            // returning false for other views leaves them to the adapter.
            if (view.getId() == R.id.tv_text04) {
                TextView tv_text04 = (TextView) view.findViewById(R.id.tv_text04);
                tv_text04.setText("已参加");
                tv_text04.setBackgroundResource(R.drawable.shape_btn_blue);
                return true;
            }
            return false;
        }
    }
}
