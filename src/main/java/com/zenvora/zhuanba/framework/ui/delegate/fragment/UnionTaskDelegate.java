/*
 * Loads the list of union platforms and shows it in a RecyclerView, with an empty view when there
 * is nothing to show. platformList is shared by the adapter, the response callback and the click
 * listener. initWidget must run before firstRun, because firstRun's callbacks use rvAdapter,
 * ll_empty and tv_empty, which initWidget assigns. firstRun posts platform "2" to AD_LIST and
 * refills the list in place. Tapping a row opens either that platform's app list page or the
 * offers wall.
 */
package com.zenvora.zhuanba.framework.ui.delegate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valneno.pointwall.QSdkManager;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.adapter.UnionTaskAdapter;
import com.zenvora.zhuanba.framework.bean.UnionTaskListBean;
import com.zenvora.zhuanba.framework.constants.UrlConstant;
import com.zenvora.zhuanba.framework.library.http.callback.NetCallback;
import com.zenvora.zhuanba.framework.library.http.exception.CommonException;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.zenvora.zhuanba.util.T;
import com.zy.phone.sdk.SDKActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 联盟任务：各联盟平台的列表（名称、说明、评分、奖励、图标）
 */
public class UnionTaskDelegate extends AppDelegate {

    private RecyclerView rv_union_task;
    private LinearLayout ll_empty;
    private TextView tv_empty;
    private UnionTaskAdapter rvAdapter;
    /**
     * The adapter is built on this same list instance, so it must only be changed in place
     * (clear/addAll); assigning a new list would leave the adapter showing the old one.
     */
    private List<UnionTaskListBean.InfoBean> platformList = new ArrayList<>();

    @Override
    public int getRootLayoutId() {
        return R.layout.second_fm_union_task;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        rv_union_task = get(R.id.rv_union_task);
        ll_empty = get(R.id.ll_empty);
        tv_empty = get(R.id.tv_empty);

        rv_union_task.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_union_task.setItemAnimator(new DefaultItemAnimator());
        rvAdapter = new UnionTaskAdapter(getActivity(), R.layout.item_union_task, platformList);
        rv_union_task.setAdapter(rvAdapter);
        // 平台带应用推荐页地址的打开推荐页，否则打开积分墙
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes platformList directly, which is valid because it is the
                // adapter's own data list.
                UnionTaskListBean.InfoBean item = platformList.get(position);
                // A null or empty applist_url sends the user to the offers wall. Otherwise
                // SDKActivity opens that URL with the current token and the row's app code.
                if (TextUtils.isEmpty(item.getApplist_url())) {
                    QSdkManager.showOffers(getActivity(), null);
                } else {
                    SDKActivity.open(getActivity(), item.getApplist_url(), T.getToken(), item.getApp_code());
                }
            }
        });
    }

    /**
     * 页面创建后请求一次联盟平台列表
     */
    public void firstRun() {
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fieldMap.put("platform", "2");

        Mango.getInstance()
                .baseUrl(UrlConstant.API_HOST)
                .post(getActivity(), UrlConstant.AD_LIST, fieldMap, UnionTaskListBean.class,
                        new NetCallback<UnionTaskListBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, UnionTaskListBean data) {
                        super.onResponse(call, data);
                        // The list is cleared before the state check, so a response that is not a
                        // success ends with no rows rather than the previous ones.
                        platformList.clear();
                        // The state is compared literally. For example, state "fail", or "success"
                        // with a null info, leaves the list empty and shows the empty view.
                        if ("success".equals(data.getState()) && data.getInfo() != null) {
                            platformList.addAll(data.getInfo());
                        }
                        rvAdapter.notifyDataSetChanged();
                        // The empty view is toggled from the list itself, so a successful response
                        // with an empty info still shows it.
                        ll_empty.setVisibility(platformList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                        // On failure platformList is not cleared, so rows from an earlier response
                        // stay in the list while the empty view shows the exception message.
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText(exception.getMessage());
                    }
                });
    }
}
