/*
 * Search screen that queries one of three catalogues (games, gift bags or mini games), picked from
 * the "from" extra, and shows the hits in a scroll-loading list backed by the shared row list
 * mData. Submitting a non-empty query stores it in key and starts a pull-down refresh, and that
 * listener posts the first page. Scrolling posts further pages built from the saved params and the
 * current bean. onResponse routes each reply by the Tag's what value, replaces or merges the bean,
 * rebuilds mData and toggles the empty and hot-games panels. A separate startup request fills the
 * recommended-games grid.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.GameBean;
import com.zenvora.zhuanba.model.GiftBagBean;
import com.zenvora.zhuanba.model.MiniGameBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.InputMethodUtil;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.MyGridView;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AsyncActivity implements View.OnClickListener {

    private EditText edt_text;
    private TextView v_search;

    private PullToRefreshListView mPullListView;
    private ListView mListView;

    private MyGridView gv_likegame;

    private LinearLayout null_layout;
    private LinearLayout ll_home_hot;
    private TextView null_text;
    /**
     * Last submitted query. requestSearch sets it before starting the refresh, so the pull-down
     * listener always reads the newest text.
     */
    private String key;

    /**
     * One map per result row, shared by reference with mListAdapter. Every successful response
     * clears it and refills it from the whole current bean.
     */
    private List<Map<String, Object>> mData;
    private List<Map<String, Object>> mLikeGameData;

    /**
     * Accumulated result of the current search for each mode. A first-page reply replaces it, a
     * load-more reply is merged into it, and a failed reply sets it to null.
     */
    private GiftBagBean mGiftBagBean;
    private GameBean mGameBean;
    private MiniGameBean mMiniGameBean;

    private GameBean likeGameBean;

    private QuickAdapter mListAdapter, mLikeGameAdapter;

    /**
     * Body of the latest first-page request. It is kept so that load-more requests repeat the same
     * query.
     */
    private RequestParams params;

    private String from;
    /**
     * Request and response id of the active mode: 0 for games, 1 for gift bags and 3 for mini
     * games. The value 2 is used by the recommended-games request.
     */
    private int tag = 0;

    public static final String KEY_GAME = "Game";

    public static final String KEY_GIFT = "Gift";

    public static final String KEY_MINI_GAME = "Mini_Game";

    private DialogHelper dh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        if (from == null) {//礼包页的搜索栏不带from，按礼包搜索
            from = KEY_GIFT;
        }

        setContentView(R.layout.act_gift_search);

        setLeft(R.drawable.slt_ic_back);

        // from must already be resolved here, because initView chooses the hint, adapter, click
        // handler and tag from it.
        initView();

    }

    /**
     * Builds the body for a first-page search and also stores it in params for later load-more
     * calls. Games mode (tag 0) sends only platform and name. Every other mode also sends uid and
     * token when a user is logged in. For example, a logged-in gift search for "abc" sends uid,
     * token, platform and name.
     */
    private RequestParams initParams(int tag, String key) {

        if (tag == 0) {

            params = new RequestParams();
            params.addBodyParameter("platform", "2");
            params.addBodyParameter("name", key);

        } else {

            params = new RequestParams();

            if (User.isLogin()) {
                params.addBodyParameter("uid", User.getUserInfo().getUid());
                params.addBodyParameter("token", T.getToken());
            }

            params.addBodyParameter("platform", "2");
            params.addBodyParameter("name", key);
        }

        return params;
    }

    private void initView() {

        gv_likegame = (MyGridView) findViewById(R.id.gv_likegame);
        v_search = find(R.id.v_search);
        edt_text = find(R.id.edt_text);
        mPullListView = find(R.id.ptr_list);
        ll_home_hot = find(R.id.ll_home_hot);

        null_layout = find(R.id.null_layout);
        null_text = find(R.id.null_text);

        null_text.setText("亲！你太前卫了，换个关键词搜索把！");

        v_search.setOnClickListener(this);

        mData = New.list();
        mLikeGameData = New.list();

        // Manual pulling is off, so the list refreshes only when requestSearch starts it. Scroll
        // loading starts enabled, and each search response then decides whether more pages may
        // load.
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);

        if (KEY_GAME.equals(from)) {

            edt_text.setHint("请输入游戏名称");

            tag = 0;

            // The from-keys line up by position with the view ids. The empty key pairs with
            // v_download, which the binder hides, and "score" is shown in tv_gold.
            mListAdapter = new QuickAdapter(this, mData, R.layout.item_game_list, new String[]
                    {"name", "icon", "escore", "size", "mdown", "score", ""}, new int[]
                    {R.id.tv_name, R.id.iv_icon, R.id.rb_score, R.id.tv_size, R.id.tv_count, R.id.tv_gold, R.id.v_download});

            mListAdapter.setViewBinder(new QuickAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View parent, View view, Object data, int position) {
                    boolean set = true;
                    // The score is parsed through its string form, so it must be numeric text such
                    // as "4.5". The binder returns true for views it handled itself and false for
                    // the rest.
                    if (view.getId() == R.id.rb_score) {
                        RatingBar rb = (RatingBar) view;
                        rb.setRating(Float.valueOf(data.toString()));
                    } else if (view.getId() == R.id.v_download) {
                        view.setVisibility(View.GONE);
                    } else {
                        set = false;
                    }
                    return set;
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Rows are the maps built by handleGameData. "id" is bound to no view and
                    // travels in the map only for this lookup.
                    Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);

                    String mId = String.valueOf(data.get("id"));

                    Intent mIntent = new Intent(SearchActivity.this, GameDetailActivity.class);
                    mIntent.putExtra("id", mId);
                    startActivity(mIntent);

                }
            });


        } else

        if (KEY_GIFT.equals(from)) {

            edt_text.setHint("请输入礼包名称");

            tag = 1;

            // "consume" pairs with tv_btn, and the binder below always hides that view.
            mListAdapter = new QuickAdapter(this, mData, R.layout.item_list_bag_new, new String[]
                    {"icon", "name", "content", "remain", "consume"}, new int[]
                    {R.id.iv_img, R.id.tv_name, R.id.tv_content, R.id.tv_remain, R.id.tv_btn});

            mListAdapter.setViewBinder(new QuickAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View parent, View view, Object data,
                                            int position) {
                    boolean set = true;
                    if (view.getId() == R.id.tv_btn) {
                        view.setVisibility(View.GONE);
                    } else {
                        set = false;
                    }
                    return set;
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);

                    String mId = String.valueOf(data.get("id"));
                    // "type" is the gift type that handleGiftData stored, passed on together with
                    // the id.
                    String type = String.valueOf(data.get("type"));

                    Intent mIntent = new Intent(SearchActivity.this, GiftDetailActivity.class);
                    mIntent.putExtra("id", mId);
                    mIntent.putExtra("type", type);
                    startActivity(mIntent);
                }
            });
        } else if (KEY_MINI_GAME.equals(from)) {

            // Mini-game mode reuses the game row layout, showing the description in tv_size and
            // the click count in tv_count.
            tag = 3;

            mListAdapter = new QuickAdapter(this, mData, R.layout.item_game_list, new String[]
                    {"name", "icon", "desc", "number"}, new int[]
                    {R.id.tv_name, R.id.iv_icon, R.id.tv_size, R.id.tv_count});
        }

        //设置适配器
        mListView.setAdapter(mListAdapter);

        // Pull-down always starts a fresh first page, with new params built from key. Pull-up
        // reuses the saved params and current bean. Its Tag carries arg1 4096 so that onResponse
        // merges the page instead of replacing the results.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (KEY_GAME.equals(from)) {

                    addRequestPost("https://api.example/app/game/game_list/", initParams(tag, key), Tag.create(tag), false).request();

                }

                else if (KEY_GIFT.equals(from)) {
                    addRequestPost("https://api.example/app/gift/gift_list/", initParams(tag, key), Tag.create(tag), false).request();
                }

                else if (KEY_MINI_GAME.equals(from)) {

                    addRequestPost("https://minigame.example/ajax/app_game_list/", initParams(tag, key), Tag.create(tag), false).request();

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (KEY_GAME.equals(from)) {

                    // Relies on a bean from an earlier successful page. onResponse turns scroll
                    // loading off whenever that bean is null or empty.
                    addRequestPost("https://api.example/app/game/game_list/", DataController.buildLoadMoreUrl(params, mGameBean), Tag.create(tag, 4096)).request();

                } else if (KEY_GIFT.equals(from)) {
                    addRequestPost("https://api.example/app/gift/gift_list/", DataController.buildLoadMoreUrl(params, mGiftBagBean), Tag.create(tag, 4096)).request();
                }

                else if (KEY_MINI_GAME.equals(from)) {

                    addRequestPost("https://minigame.example/ajax/app_game_list/", DataController.buildLoadMoreUrl(params, mMiniGameBean), Tag.create(tag, 4096)).request();

                }

            }
        });

        // Recommended-games grid, filled once by the startup request (tag 2) and opening the game
        // detail on tap.
        mLikeGameAdapter = new QuickAdapter(this, mLikeGameData, R.layout.item_search_gift_other, new
                String[]{"name", "icon", "count"}, new int[]{R.id.tv_name, R.id.ic_icon, R.id.tv_sum});

        gv_likegame.setAdapter(mLikeGameAdapter);

        gv_likegame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);

                String mId = String.valueOf(data.get("id"));

                Intent mIntent = new Intent(SearchActivity.this, GameDetailActivity.class);
                mIntent.putExtra("id", mId);
                startActivity(mIntent);
            }
        });

        //监听键盘回车
        edt_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch();
                    return true;
                }
                return false;
            }
        });

        // A local params object, so the startup request leaves the field used for load-more
        // untouched. Tag 2 routes its reply to the recommended-games branch.
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "2");
        addRequestPost("https://api.example/app/game/game_like/", params, Tag.create(2)).request();

        InputMethodUtil.showInputMethod(this, edt_text, 100L);

    }

    @Override
    public void onResponse(IAsync.ResponseData resp) {

        super.onResponse(resp);

        Tag tag = resp.getTag();

        // what equals the tag given at request time: 0, 1 and 3 are search modes and 2 is
        // recommendations.
        switch (tag.what) {

            case 0:

                GameBean tmpGameBean = New.parse(resp.getContent(), GameBean.class);

                if (tmpGameBean.isSuccess()) {
                    // An arg1 of 4096 marks a load-more page, which is merged into mGameBean. Any
                    // other reply becomes the new mGameBean. Either way handleGameData rebuilds
                    // every row from the whole bean.
                    if (tag.arg1 == 4096)

                        DataController.loadMore(mGameBean, tmpGameBean);

                    else mGameBean = tmpGameBean;

                    handleGameData();

                    //有得到数据
                    null_layout.setVisibility(View.GONE);
                    ll_home_hot.setVisibility(View.GONE);

                } else {

                    //没数据,清空数据
                    mData.clear();
                    mGameBean = null;
                    mListAdapter.notifyDataSetChanged();
                    mPullListView.setScrollLoadEnabled(false);
                    null_layout.setVisibility(View.VISIBLE);

                }

                // Final decision on the empty panel and scroll loading. Whether more pages exist
                // is judged from the page just received, not the merged total. For example, with 3
                // items merged onto 10, T.isLoadMore is given 3.
                if (mGameBean == null || mGameBean.getInfo().isEmpty()) {
                    null_layout.setVisibility(View.VISIBLE);
                    mPullListView.setScrollLoadEnabled(false);
                } else {
                    null_layout.setVisibility(View.GONE);
                    mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpGameBean.getInfo().size(), tmpGameBean));
                }
                break;

            case 1:

                GiftBagBean tmpGiftBagBean = New.parse(resp.getContent(), GiftBagBean.class);

                if (tmpGiftBagBean.isSuccess()) {

                    // Same replace-or-merge rule as games, applied to mGiftBagBean.
                    if (tag.arg1 == 4096)

                        DataController.loadMore(mGiftBagBean, tmpGiftBagBean);

                    else mGiftBagBean = tmpGiftBagBean;

                    handleGiftData();

                    //有搜到数据
                    null_layout.setVisibility(View.GONE);
                    ll_home_hot.setVisibility(View.GONE);

                } else {

                    //没搜到数据

                    mData.clear();
                    mGiftBagBean = null;
                    mListAdapter.notifyDataSetChanged();
                    mPullListView.setScrollLoadEnabled(false);
                    null_layout.setVisibility(View.VISIBLE);

                }

                if (mGiftBagBean == null || mGiftBagBean.getInfo().isEmpty()) {
                    null_layout.setVisibility(View.VISIBLE);
                    mPullListView.setScrollLoadEnabled(false);
                } else {
                    null_layout.setVisibility(View.GONE);
                    // As with games, load-more is judged from the size of the latest gift page
                    // only.
                    mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpGiftBagBean.getInfo().size(), tmpGiftBagBean));
                }

                break;

            case 2:

                likeGameBean = New.parse(resp.getContent(), GameBean.class);

                // The hot panel appears only when recommendations load. A successful search reply
                // hides it again.
                if (likeGameBean.isSuccess()) {

                    handleLikeGameData();

                    ll_home_hot.setVisibility(View.VISIBLE);

                } else {

                    ll_home_hot.setVisibility(View.GONE);

                }

                break;

            case 3:

                MiniGameBean tmpMiniGameBean = New.parse(resp.getContent(), MiniGameBean.class);

                if (tmpMiniGameBean.isSuccess()) {
                    // Same replace-or-merge rule, applied to mMiniGameBean.
                    if (tag.arg1 == 4096)

                        DataController.loadMore(mMiniGameBean, tmpMiniGameBean);

                    else mMiniGameBean = tmpMiniGameBean;

                    handleMiniGameData();

                    //有得到数据
                    null_layout.setVisibility(View.GONE);
                    ll_home_hot.setVisibility(View.GONE);

                } else {

                    //没数据,清空数据
                    mData.clear();
                    mMiniGameBean = null;
                    mListAdapter.notifyDataSetChanged();
                    mPullListView.setScrollLoadEnabled(false);
                    null_layout.setVisibility(View.VISIBLE);

                }

                if (mMiniGameBean == null || mMiniGameBean.getInfo().isEmpty()) {
                    null_layout.setVisibility(View.VISIBLE);
                    mPullListView.setScrollLoadEnabled(false);
                } else {
                    null_layout.setVisibility(View.GONE);
                    // Load-more is judged from the size of the latest mini-game page.
                    mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpMiniGameBean.getInfo().size(), tmpMiniGameBean));
                }
                break;
        }
    }

    /**
     * Rebuilds every row from the merged mGiftBagBean. Keys must match the gift adapter's
     * from-array, plus "id" and "type" for the click handler. remain is turned into a string by
     * concatenation.
     */
    private void handleGiftData() {
        mData.clear();

        for (GiftBagBean.GiftBagInfo mInfo : mGiftBagBean.getInfo()) {

            Map<String, Object> map = New.map();
            map.put("name", mInfo.getName());
            map.put("icon", mInfo.getIcon());
            map.put("remain", "" + mInfo.getRemain());
            map.put("id", mInfo.getId());
            map.put("content", mInfo.getContent());
            map.put("consume", mInfo.getConsume());
            map.put("type", mInfo.getGifttype());

            mData.add(map);
        }

        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the grid's rows. The download count gets a suffix, so a count of 120 is shown as
     * "120次下载".
     */
    private void handleLikeGameData() {

        mLikeGameData.clear();

        for (GameBean.GameInfo mInfo : likeGameBean.getInfo()) {
            Map<String, Object> map = new HashMap<>();

            map.put("icon", mInfo.getIcon());
            map.put("name", mInfo.getName());
            map.put("count", mInfo.getCount_dl() + "次下载");
            map.put("id", mInfo.getId());

            mLikeGameData.add(map);
        }

        mLikeGameAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every row from the merged mGameBean. "escore" feeds the rating bar, and "mdown" and
     * "score" get text suffixes. For example, a count of 35 becomes "35人下载" and 20 points becomes
     * "20U币".
     */
    private void handleGameData() {

        mData.clear();

        for (GameBean.GameInfo gameinfo : mGameBean.getInfo()) {

            Map<String, Object> map = New.map();

            map.put("name", gameinfo.getName());
            map.put("icon", gameinfo.getIcon());
            map.put("escore", gameinfo.getScore());
            map.put("size", gameinfo.getSize());
            map.put("mdown", gameinfo.getCount_dl() + "人下载");
            map.put("score", gameinfo.getDl_back_jifen() + "U币");
            map.put("id", gameinfo.getId());

            mData.add(map);

        }

        mListAdapter.notifyDataSetChanged();

    }

    /**
     * Keys follow the mini-game adapter's from-array. "id" and "h5src" are carried in each map but
     * bound to no view.
     */
    private void handleMiniGameData() {

        mData.clear();

        for (MiniGameBean.MiniGameInfo mInfo : mMiniGameBean.getInfo()) {

            Map<String, Object> map = New.map();

            map.put("name", mInfo.getName());
            map.put("icon", mInfo.getIcon());
            map.put("number", mInfo.getClick());
            map.put("desc", mInfo.getGame_desc());
            map.put("id", mInfo.getId());
            map.put("h5src", mInfo.getH5src());

            mData.add(map);

        }

        mListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.v_search:
                requestSearch();
                break;
        }
    }

    //请求搜索
    private void requestSearch() {

        key = edt_text.getText().toString();

        if (!TextUtils.isEmpty(key)) {

            mPullListView.doPullRefreshing(true, 500L);

            mPullListView.setVisibility(View.VISIBLE);

            InputMethodUtil.closeInputMethod(this);
        } else {

            T.toast("您还没输入搜索内容呢！");

        }

    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> map) {
        // Both refresh indicators are completed whichever direction ran, so neither stays in its
        // loading state. The network toast is shown only when no connection is available.
        super.allRequestFinished(map);

        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();

        if (!T.isNetworkAvailable()) {
            T.toast("当前网络不稳定!");
        }
    }

}
