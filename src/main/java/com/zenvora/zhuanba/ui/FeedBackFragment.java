/*
 * Builds one of two feedback screens, chosen by the "type" argument. "1" inflates a form with
 * title and content fields and a submit button; any other value inflates a pull-to-refresh list of
 * the user's past feedback. Both screens post through addRequestPost, and replies arrive in the
 * shared onResponse, which branches on the Tag's what value: 0 for a submission and 1 for a list
 * page. The list keeps all loaded pages in tempFeedBackBean and rebuilds feedback_list from it
 * after every reply. The views of the screen that was not inflated stay null, so code for one type
 * must not touch the other's views.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.MyFeedBackAdapter;
import com.zenvora.zhuanba.model.FeedBackListBean;
import com.zenvora.zhuanba.model.MyFeedBackModel;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackFragment extends AsyncFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Compiled in initFirstView, so only the form instance has it.
     */
    private Pattern emoji;
    private RequestParams params;

    private RequestParams params1;
    private EditText et_feedback_title;
    private EditText et_feedback_content;
    private TextView tv_length_progress;
    private TextView tv_feedback_submit;
    private Context mContext;
    private PullToRefreshListView lv_feedback_my;
    private ListView listview;
    private MyFeedBackAdapter feedBackAdapter;
    /**
     * The newest page returned, whether fresh or appended. Its state gates load-more, and its size
     * and page fields decide whether more pages exist.
     */
    private FeedBackListBean feedBackListBean;
    private List<MyFeedBackModel> feedback_list = new ArrayList<MyFeedBackModel>();
    private View mView;
    private View secView;
    private String type;
    /**
     * Sent only with load-more requests. It is set to one past the page held in tempFeedBackBean
     * just before each such request.
     */
    private int currentPage = 1;
    /**
     * Holds all pages gathered so far. A fresh reply replaces it and a load-more reply extends it;
     * feedback_list is always rebuilt from its info.
     */
    private FeedBackListBean tempFeedBackBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, the network check and the input method lookup, all of which run
        // after attach.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any value other than "1", including a missing argument, yields the list screen.
        type = this.getValue("type");
        if ("1".equals(type)) {
            mView = inflater.inflate(R.layout.fmt_feedback, container, false);
            initFirstView();
            return mView;
        } else {
            secView = inflater.inflate(R.layout.fmt_feedback_my, container, false);
            initSecView();
            return secView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView, type is still null, so this check fails and the uncreated list is
        // not touched. Afterwards, every time the list page becomes visible it refreshes.
        if ("2".equals(type) && isVisibleToUser) {
            lv_feedback_my.doPullRefreshing(true, 500);
        }
    }

    private void performFeedBackList(Tag tag, boolean hasPage) {
        params1 = new RequestParams();
        params1.addBodyParameter("uid", User.getUserInfo().getUid());
        params1.addBodyParameter("token", User.getUserInfo().getToken());
        // Without hasPage, no page parameter is sent at all.
        if (hasPage) {
            params1.addBodyParameter("page", currentPage + "");
        }
        addRequestPost("https://api.example/app/common/feedback_list/", params1, tag, false).request();
    }

    /**
     * 初始化结果
     */
    private void initSecView() {
        lv_feedback_my = (PullToRefreshListView) secView.findViewById(R.id.lv_feedback_my);
        lv_feedback_my.setPullRefreshEnabled(true);
        lv_feedback_my.setScrollLoadEnabled(true);
        lv_feedback_my.setVerticalScrollBarEnabled(false);
        listview = lv_feedback_my.getRefreshableView();
        listview.setVerticalScrollBarEnabled(false);
        listview.setDivider(null);
        feedBackAdapter = new MyFeedBackAdapter(feedback_list, mContext);
        listview.setAdapter(feedBackAdapter);

        lv_feedback_my.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // what 1 with no arg1 marks a fresh list, and onResponse uses that to replace
                // tempFeedBackBean.
                performFeedBackList(Tag.create(1), false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more is ignored until a successful page has arrived.
                if (feedBackListBean == null || !"success".equals(feedBackListBean.state)) {
                    return;
                }
                // Example: if tempFeedBackBean holds page 2, this request asks for page 3.
                currentPage = tempFeedBackBean.page.page + 1;
                performFeedBackList(Tag.create(1, REQUEST_LOAD_MORE), true);
            }
        });
    }

    /**
     * 初始化提交
     */
    private void initFirstView() {
        et_feedback_title = (EditText) mView.findViewById(R.id.et_feedbck_title);
        et_feedback_content = (EditText) mView.findViewById(R.id.et_feedback_content);
        tv_feedback_submit = (TextView) mView.findViewById(R.id.tv_feedback_submit);
        tv_length_progress = (TextView) mView.findViewById(R.id.tv_length_progress);
        et_feedback_title.setInputType(InputType.TYPE_CLASS_TEXT);
        et_feedback_title.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_feedback_title.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE);
        et_feedback_title.setOnEditorActionListener(this);

        // A match anywhere in the inserted text rejects the whole insertion.
        emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // source is only the text being inserted. Returning "" drops it, and returning
                // null accepts it unchanged.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    T.toast("暂时不支持表情输入哦");
                    return "";
                }
                return null;
            }
        }};
        // The filter applies to the content field only; the title has none.
        et_feedback_content.setFilters(filters);


        // Both fields share onTextChanged, which re-evaluates the whole form on every edit.
        et_feedback_title.addTextChangedListener(this);
        et_feedback_content.addTextChangedListener(this);
        tv_feedback_submit.setOnClickListener(this);


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isTitleOk = false;
        boolean isContentOk = false;
        boolean isTooLong = false;
        if (et_feedback_title.getText().toString().length() > 0) {
            isTitleOk = true;
        }
        if (et_feedback_content.getText().toString().length() > 0) {
            isContentOk = true;
        }
        // Length is counted in Java chars, which are UTF-16 units. Example: 181 chars of content
        // shows the count 181/180 in red and keeps submit disabled even when a title is present.
        if (et_feedback_content.getText().toString().length() > 180) {//超过180
            isTooLong = true;
        }
        int length = et_feedback_content.getText().toString().length();
        if (isTooLong) {
            T.toast("180字你还不满足？如果是真的,可以在这里反馈哦");
            String replyMsg = "<font color='#ff0000'><b>" + length + "</b></font>/180";
            tv_length_progress.setText(Html.fromHtml(replyMsg));
        } else {
            tv_length_progress.setText(length + "/180");
        }

        // Submit is enabled only when the title is non-empty and the content holds 1 to 180 chars.
        if (isTitleOk && isContentOk && !isTooLong) {
            tv_feedback_submit.setEnabled(true);
        } else {
            tv_feedback_submit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback_submit:
                T.encodeUnicode(et_feedback_content.getText().toString());
                params = new RequestParams();
                params.addBodyParameter("uid", User.getUserInfo().getUid());
                // Content and title are trimmed before sending.
                params.addBodyParameter("content", et_feedback_content.getText().toString().trim());
                params.addBodyParameter("title", et_feedback_title.getText().toString().trim());
                params.addBodyParameter("token", T.getToken());
                // what 0 routes the reply to the submission branch of onResponse.
                addRequestPost("https://api.example/app/common/feedback/", params, Tag.create(0), false).request();

                break;
        }
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        if (data.isSucceed()) {
            Tag tag = data.getTag();
            switch (tag.what) {
                case 0:
                    T.toast("反馈成功，我们审阅后会尽快处理与您联系！");
                    // Clearing the fields fires onTextChanged, which resets the counter to 0/180
                    // and disables submit.
                    et_feedback_title.setText("");
                    et_feedback_content.setText("");
                    break;
                case 1://反馈列表
                    feedBackListBean = new Gson().fromJson(data.getContent(), FeedBackListBean.class);
                    // A body that is not a success returns early, leaving the refresh indicators
                    // and load-more state as they were.
                    if (feedBackListBean == null || !"success".equals(feedBackListBean.state)) {
                        return;
                    }
                    lv_feedback_my.onPullDownRefreshComplete();
                    if (tag.arg1 == REQUEST_LOAD_MORE) {
                        // A load-more reply is merged only when its page number is past the one
                        // held, so a repeated page is not appended twice. Example: with page 2
                        // held, a page 3 reply appends its items and records 3; a second page 3
                        // reply is ignored.
                        if (feedBackListBean.page.page > tempFeedBackBean.page.page) {
                            tempFeedBackBean.info.addAll(feedBackListBean.info);
                            tempFeedBackBean.page.setPage(feedBackListBean.page.getPage());
                        }
                    } else {
                        // A fresh list discards everything gathered before and turns load-more
                        // back on.
                        lv_feedback_my.setScrollLoadEnabled(true);
                        tempFeedBackBean = feedBackListBean;
                    }
                    // The model list is rebuilt from every accumulated entry, not just the new
                    // page.
                    feedback_list.clear();
                    List<FeedBackListBean.FeedBackListInfo> feedBackInfos = tempFeedBackBean.info;
                    if (feedBackInfos != null && feedBackInfos.size() != 0) {
                        for (int i = 0; i < feedBackInfos.size(); i++) {
                            // dateline and reply_time are multiplied by 1000 before conversion, so
                            // they arrive in seconds. Long.parseLong throws if either is not
                            // numeric, and an empty reply_time gives an empty date instead of
                            // being parsed. The fourth argument is true for any status other than
                            // "1".
                            feedback_list.add(new MyFeedBackModel(feedBackInfos.get(i).push_title,
                                    feedBackInfos.get(i).push_content,
                                    T.millisecondToTime((Long.parseLong(feedBackInfos.get(i).dateline)) * 1000, "yyyy-MM-dd"),
                                    !"1".equals(feedBackInfos.get(i).status),
                                    feedBackInfos.get(i).content.equals("") ? "" : feedBackInfos.get(i).content,
                                    feedBackInfos.get(i).reply_time.equals("") ? "" : T.millisecondToTime(Long.parseLong(feedBackInfos.get(i).reply_time) * 1000, "yyyy-MM-dd")));
                        }
                    }
                    feedBackAdapter.notifyDataSetChanged();

                    // A null info on the newest page means nothing was returned.
                    if (feedBackListBean.info == null) {
                        lv_feedback_my.onPullDownRefreshComplete();
                        T.toast("暂时没有您的反馈信息哦");
                        return;
                    }
                    // Load-more turns off when the page is short of pagesize or is the last page.
                    // Example: with pagesize 10 and 7 items returned, no further page is
                    // requested.
                    if (feedBackListBean.info.size() < feedBackListBean.page.pagesize || feedBackListBean.page.page == feedBackListBean.page.page_total) {
                        lv_feedback_my.onPullUpRefreshComplete();
                        lv_feedback_my.setScrollLoadEnabled(false);
                    } else {
                        lv_feedback_my.onPullUpRefreshComplete();
                        lv_feedback_my.setScrollLoadEnabled(true);
                    }
                    break;

            }

        } else {
            // Any failed request disables load-more on the list screen.
            if ("2".equals(type)) {
                lv_feedback_my.setScrollLoadEnabled(false);
            }
            if (T.checkNet(mContext)) {
                // The form screen has no list, so this check lets a failed submission skip it.
                if (lv_feedback_my != null) {
                    lv_feedback_my.onPullDownRefreshComplete();
                }
                T.toast("您当前网络连接较慢，请稍后重试！");
            } else {
                T.toast("网络连接失败，请稍后重试");
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action hides the keyboard and reports the event as handled. Other actions
        // return false and get default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //标题输入完成后收起软键盘
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_feedback_title.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }
}
