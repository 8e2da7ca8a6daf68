/*
 * Shows the check-in screen: today's date taken from the server, the score balance, a check-in
 * button and a pull-to-refresh history of past check-ins. onCreate requests the server time (tag
 * what 1) and starts a history refresh (what 0). Tapping the button posts a check-in (what 2),
 * whose success updates and saves the score, locks the button and pulls the history again. Every
 * reply arrives in onResponse keyed by Tag.what, and allRequestFinished closes both refresh
 * indicators. The history is replaced on pull-down and appended on pull-up, and the first entry's
 * pubdate is used to detect a refresh that brings nothing new.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.CheckHistoryBean;
import com.zenvora.zhuanba.model.CheckInBackBean;
import com.zenvora.zhuanba.model.TimeBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CheckInActivity extends AsyncActivity implements View.OnClickListener {
    /**
     * Read once when the activity object is constructed, so every request below sends the uid that
     * was current at that moment.
     */
    private String uid = User.getUserInfo().getUid();
    private RequestParams params;
    private TextView checkinedBtn, currentDateTV, currentDayTV, currentWeekTV, tv_account_qb;
    private String toastText;
    private ListView mListView;
    private TimeBean mTimeBean;
    private List<Map<String, Object>> groupData;
    private QuickAdapter mAdapter;
    private PullToRefreshListView mPullListView;
    /**
     * checkHistoryBean is the accumulated list; firstHistoryBean is the last replacing refresh,
     * whose first pubdate each new refresh is compared against.
     */
    private CheckHistoryBean checkHistoryBean,firstHistoryBean;
    /**
     * Set after a successful check-in so that the next history reply reattaches the adapter to the
     * list view.
     */
    private boolean isRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_check_in);
        App.list.add(this);
        setTitle("签到记录");
        setLeft(R.drawable.slt_ic_back);
        initViews();
        initTimeData();
    }

    private void initTimeData(){
        params = new RequestParams();
        params.addBodyParameter("op", "time");
        // The date panel is filled from this server time in the what 1 branch, not from the device
        // clock.
        addRequestPost("https://api.sign-service.example/app/common/get_time/", params, Tag.create(1), false).request();
    }


    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    private void initViews() {
        groupData = New.list();
        mAdapter = new QuickAdapter(this, groupData,
                R.layout.item_chekin_history, new String[] {"pubdate", "add_score"},
                new int[] {R.id.tv_checkinTime, R.id.tv_ub_credit});
        checkinedBtn = (TextView) findViewById(R.id.tv_checkin_btn);
        currentDateTV = (TextView) findViewById(R.id.tv_checkin_date);
        currentDayTV = (TextView) findViewById(R.id.tv_checkin_day);
        currentWeekTV = (TextView) findViewById(R.id.tv_cur_weekday);
        tv_account_qb = (TextView) findViewById(R.id.tv_account_qb);
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_check_in_history);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                params = new RequestParams();
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("token", T.getToken());
                // Page parameters come from checkHistoryBean, and arg1 REQUEST_LOAD_MORE sends the
                // reply into the append branch of onResponse.
                addRequestPost("https://api.sign-service.example/app/user/user_sign_log/", DataController.buildLoadMoreUrl(params, checkHistoryBean,true), Tag.create(
                        0, REQUEST_LOAD_MORE)).request();

            }
        });
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mPullListView.doPullRefreshing(true, 500);
        checkinedBtn.setOnClickListener(this);
        // A score of -1 shows as zero; from 100000 up the balance is shown in 万 using integer
        // division, so 234567 reads "23万U币"; below that it is grouped, e.g. "12,345U币".
        if(User.getUserInfo().getScore()==-1){
            tv_account_qb.setText("0U币");
        }else if(User.getUserInfo().getScore()/100000>=1){
            tv_account_qb.setText((User.getUserInfo().getScore()/10000)+"万U币");
        }else{
            tv_account_qb.setText(NumberFormat.getIntegerInstance().format(User.getUserInfo().getScore())+"U币");
        }
    }

    private void performRequest() {
        params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", T.getToken());
        addRequestPost("https://api.sign-service.example/app/user/user_sign_log/", params, Tag.create(
                0), true).request();
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
                CheckHistoryBean tmpBean = New.parse(
                        data.getContent(), CheckHistoryBean.class);
                if (tmpBean.isSuccess()) {
                    if(tag.arg1==REQUEST_LOAD_MORE){
                        // Appends the next page onto checkHistoryBean, which the loop below then
                        // redraws in full.
                        DataController.loadMore(checkHistoryBean,tmpBean);
                    }else {
                        // a refresh whose first entry matches the first loaded one brings nothing new
                        if(checkHistoryBean==null||firstHistoryBean==null||!firstHistoryBean.getInfo().getData().get(0).getPubdate().equals(tmpBean.getInfo().getData().get(0).getPubdate())){
                            mPullListView.setScrollLoadEnabled(true);
                            checkHistoryBean = tmpBean;
                            firstHistoryBean=tmpBean;
                        }else{
                            T.toast("暂时没有新内容哦!");
                            mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().getData().size(), tmpBean));
                            // This break skips the redraw, the button update and the empty check,
                            // so the list and the button stay as they were.
                            break;
                        }
                    }
                    groupData.clear();
                        for (CheckHistoryBean.CheckHistoryInfo item : checkHistoryBean.getInfo().getData()) {
                            Map<String, Object> map = New.map();
                            map.put("pubdate", item.getPubdate());
                            map.put("add_score",item.getAdd_score()+"U币");
                            groupData.add(map);
                        }
                        mAdapter.notifyDataSetChanged();
                    if(isRefresh){
                        // Setting the adapter again makes the list view rebuild from the refreshed
                        // rows after a check-in; the flag is cleared so later refreshes skip this
                        // step.
                        mListView.setAdapter(mAdapter);
                        isRefresh=false;
                    }
                        // The button follows the is_sign flag of the latest response and is
                        // disabled with 已签到 once today's check-in is recorded.
                        if(tmpBean.getInfo().getIs_sign()){
                            checkinedBtn.setEnabled(false);
                            checkinedBtn.setText("已签到");
                        }else{
                            checkinedBtn.setEnabled(true);
                            checkinedBtn.setText("签到");
                        }

                    }

                    // With no history, scroll loading is turned off because there is nothing to
                    // page from.
                    if (checkHistoryBean == null || checkHistoryBean.getInfo().getData().isEmpty()) {
                        mPullListView.setScrollLoadEnabled(false);

                    } else {
                        mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().getData().size(), tmpBean));
                    }
                    break;

            case 1:
                mTimeBean = New.parse(data.getContent(),
                        TimeBean.class);
                if (mTimeBean.isSuccess()) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(T.stringtoDate(mTimeBean.getInfo()));
                    int curYear = c.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, hence the +1: a January date gives 0 and
                    // shows as 1月.
                    int curMonth = c.get(Calendar.MONTH) + 1;
                    int curDay = c.get(Calendar.DATE);
                    currentDateTV.setText(curYear + "年" + curMonth + "月");
                    currentDayTV.setText(curDay+"");
                    currentWeekTV.setText(T.calendarToWeek(c));
                }
                break;

            case 2:
                CheckInBackBean mCheckInBackBean = New.parse(
                        data.getContent(), CheckInBackBean.class);
                // Re-enabled before the result is checked so that a failed check-in leaves the
                // button usable; on success it is disabled again below.
                checkinedBtn.setEnabled(true);
                if (mCheckInBackBean.isSuccess()) {
                    T.toast("恭喜！已成功签到!");
                    // The new balance is the cached score plus sign_score parsed as a long, and
                    // parseLong throws if that text is not a number; e.g. 99990 plus 20 gives
                    // 100010, shown as "10万U币".
                    long score=Long.parseLong(mCheckInBackBean.getInfo().getSign_score())+User.getUserInfo().getScore();
                    if(score/100000>=1){
                        tv_account_qb.setText((score/10000)+"万U币");
                    }else{
                        tv_account_qb.setText(NumberFormat.getIntegerInstance().format(score)+"U币");
                    }
                    // The new score is written into the cached profile and persisted, so later
                    // reads of User see it.
                    User.getUserInfo().setScore(score);
                    User.putUserBean();
                    checkinedBtn.setEnabled(false);
                    checkinedBtn.setText("已签到");
                    // Pulling again loads the new history entry, and isRefresh makes that reply
                    // reattach the adapter.
                    mPullListView.doPullRefreshing(true, 500);
                    isRefresh=true;
                    T.updateUserInfo(User.getUserInfo().getUid());
                } else {
                    T.toast(mCheckInBackBean.getMsg());
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkin_btn:
                params = new RequestParams();
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("platform", "2");
                params.addBodyParameter("token", T.getToken());
                addRequestPost("https://api.sign-service.example/app/user/user_sign/", params,
                        Tag.create(2), false).request();
                // Disabled right after sending, so further taps cannot post another check-in
                // before the reply arrives; the what 2 branch decides its final state.
                checkinedBtn.setEnabled(false);
                break;

            default:
                break;
        }

    }
}
