/*
 * Fetches rank-list details for one task position of a game and renders them as leaderboard tables
 * in a RecyclerView. requestData posts an RSA-encrypted query to the get_task_reward_detail
 * endpoint and parses the reply as RankListBean. On success, handleData rebuilds taskList into a
 * type 1 header, a type 3 title for each task, and type 2 table rows padded out to each task's
 * rank_size. initWidget must run before any response arrives, because it creates rvAdapter over
 * taskList.
 */
package com.dorlalor.yuu1sdk.ui.delegate.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlalor.yuu1sdk.adapter.RankListAdapter;
import com.dorlalor.yuu1sdk.bean.RankListBean;
import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.zenvora.zhuanba.framework.library.http.callback.NetCallback;
import com.zenvora.zhuanba.framework.library.http.exception.CommonException;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.dorlalor.yuu1sdk.router.Yuu1SDK;
import com.dorlalor.yuu1sdk.utils.RSAUtil;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RankListDelegate extends AppDelegate {
    
    private RecyclerView rv_task_detail;
    private LinearLayoutManager linearLayoutManager;
    private RankListAdapter rvAdapter;
    /**
     * Holds every displayed row; handleData clears and refills it. Each row's type is set when it
     * is built: 1 for the header, 2 for a table row and 3 for a task title.
     */
    private List<RankListBean.DataBean.TaskListBean> taskList = new ArrayList<>();
    private List<RankListBean.DataBean.TaskListBean> taskList_temp = new ArrayList<>();
    
    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_fm_reward_list");
    }
    
    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        rv_task_detail = get(ResReflectUtil.getId("rv_task_detail"));
        initRecyclerView();
        initData();
    }
    
    /**
     * The plain parameter string of app id, user id, gid, device id, position and platform=1 is
     * RSA-encrypted and sent as the one form field params. The reply arrives asynchronously and is
     * parsed as RankListBean.
     */
    public void requestData(String position, String gid) {
        String params = "channel_app_id=" + Yuu1SDK.app_id
            + "&uid=" + Yuu1SDK.userId + "&gid=" + gid + "&device_id=" + Tools.getDeviceId(getActivity()) + "&position=" + position + "&platform=1";
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fieldMap.put("params", RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        LogUtil.e(RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        
        Mango.getInstance()
            .baseUrl("https://www.sdk-host.example/cpl_api/")
            .post(
                getActivity(),
                "get_task_reward_detail",
                fieldMap,
                RankListBean.class,
                new NetCallback<RankListBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, RankListBean responseData) {
                        super.onResponse(call, responseData);
                        handleData(responseData);
                    }
                    
                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        // Unlike a non-1 status, a transport failure toasts the exception message
                        // as well as logging it.
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                        Tools.toastAnyway(getActivity(), exception.getMessage());
                    }
                    
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
            );
    }
    
    /**
     * Rebuilds the tables from a status 1 response; any other status toasts msg and leaves the
     * rows as they are. For each task it adds a title row, then a label row and numbered rank
     * rows. Example: rank_size 3 with an empty rank_list gives a title, a label row and blank
     * ranks 1 to 3, so a response with one such task yields 1 + 1 + 1 + 3 = 6 rows.
     */
    private void handleData(RankListBean responseData) {
        if (1 == responseData.getStatus()) {
            if (responseData.getData().getTask_list() != null) {
                taskList.clear();
                RankListBean.DataBean.TaskListBean taskListBean = new RankListBean.DataBean.TaskListBean(1);
                taskListBean.setTitle(responseData.getData().getTask_demand());
                taskList.add(taskListBean);
                for (int i = 0; i < responseData.getData().getTask_list().size(); i++) {
                    // Task titles use type 3 here, and the table rows use type 2.
                    RankListBean.DataBean.TaskListBean titleRow = new RankListBean.DataBean.TaskListBean(3);
                    titleRow.setTitle(responseData.getData().getTask_list().get(i).getTitle());
                    taskList.add(titleRow);
                    // A null or empty rank_list goes to the else branch below. When rank_size is
                    // smaller than the entry count, the inner check fails and the task gets only
                    // its title row.
                    if (responseData.getData().getTask_list().get(i).getRank_list() != null && responseData.getData().getTask_list().get(i).getRank_list().size() > 0) {
                        //单独处理排行榜有空缺数据
                        if (responseData.getData().getTask_list().get(i).getRank_size() >= responseData.getData().getTask_list().get(i).getRank_list().size()) {
                            //获取到的数据长度少于实际排名数，要做对应处理
                            RankListBean.DataBean.TaskListBean labelRow = new RankListBean.DataBean.TaskListBean(2);
                            // Pads the table out to rank_size. With rank_size 5 and three entries,
                            // the label row is followed by filled ranks 1–3 and blank ranks 4–5,
                            // six type 2 rows in all.
                            labelRow.setRank_num("名次");
                            labelRow.setAcc("游戏账号");
                            labelRow.setTime("上榜时间");
                            taskList.add(labelRow);
                            // Each filled row takes its rank number from list position j + 1, not
                            // from the entry, and copies the account, timestamp and status from
                            // that entry.
                            for (int j = 0; j < responseData.getData().getTask_list().get(i).getRank_list().size(); j++) {
                                RankListBean.DataBean.TaskListBean rankRow = new RankListBean.DataBean.TaskListBean(2);
                                rankRow.setRank_num("" + (j + 1));
                                rankRow.setAcc(responseData.getData().getTask_list().get(i).getRank_list().get(j).getAccount());
                                rankRow.setTime(responseData.getData().getTask_list().get(i).getRank_list().get(j).getTimestamp());
                                rankRow.setStatus(responseData.getData().getTask_list().get(i).getRank_list().get(j).getStatus());
                                taskList.add(rankRow);
                            }
                            // Adds rank_size minus the entry count blank rows; the enclosing check
                            // keeps that count at zero or more.
                            for (int k = 0; k < responseData.getData().getTask_list().get(i).getRank_size() - responseData.getData().getTask_list().get(i).getRank_list().size(); k++) {
                                RankListBean.DataBean.TaskListBean blankRow = new RankListBean.DataBean.TaskListBean(2);
                                // Blank ranks continue after the last filled one: with two
                                // entries, k = 0 gives rank 3.
                                blankRow.setRank_num("" + (responseData.getData().getTask_list().get(i).getRank_list().size() + k + 1));
                                blankRow.setAcc("");
                                blankRow.setTime("");
                                blankRow.setStatus("");
                                taskList.add(blankRow);
                            }
                        }
                    } else {
                        //空白……
                        RankListBean.DataBean.TaskListBean labelRow = new RankListBean.DataBean.TaskListBean(2);
                        labelRow.setRank_num("名次");
                        labelRow.setAcc("游戏账号");
                        labelRow.setTime("上榜时间");
                        taskList.add(labelRow);
                        // With rank_size 0 the table holds only the label row.
                        for (int m = 0; m < responseData.getData().getTask_list().get(i).getRank_size(); m++) {
                            RankListBean.DataBean.TaskListBean blankRow = new RankListBean.DataBean.TaskListBean(2);
                            blankRow.setRank_num("" + (m + 1));
                            blankRow.setAcc("");
                            blankRow.setTime("");
                            blankRow.setStatus("");
                            taskList.add(blankRow);
                        }
                    }
                }
                // Notifies once after the whole list is rebuilt; a null task_list skips both the
                // clear and this refresh.
                rvAdapter.notifyDataSetChanged();
            }
        } else {
            Tools.toastAnyway(getActivity(), responseData.getMsg());
        }
    }
    
    private void initData() {
    }
    
    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_task_detail.setLayoutManager(linearLayoutManager);
        rv_task_detail.setItemAnimator(new DefaultItemAnimator());
        rv_task_detail.setHasFixedSize(true);
        // rvAdapter is built over taskList here, so initWidget must call this before requestData's
        // response can reach handleData.
        rvAdapter = new RankListAdapter(getActivity(), taskList);
        rvAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        rv_task_detail.setAdapter(rvAdapter);
    }
}
