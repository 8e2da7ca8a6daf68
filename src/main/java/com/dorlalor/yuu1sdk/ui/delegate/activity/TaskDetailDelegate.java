/*
 * Drives the task detail screen. A pull-to-refresh triggers an encrypted POST for the task
 * identified by the intent's "gid" extra, and handleData fills the header, the account and level
 * rows, and a tabbed pager of reward and rank fragments. A download bar offers to download,
 * install or open the game APK; FileDownloader callbacks move the progress button through its
 * numbered states. package_name and the two download views are static, so refreshView can update
 * the bar without an instance. A second POST claims the task reward, and success triggers a full
 * reload.
 */
package com.dorlalor.yuu1sdk.ui.delegate.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlalor.yuu1sdk.bean.BaseBean;
import com.dorlalor.yuu1sdk.bean.TaskDetailBean;
import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.zenvora.zhuanba.framework.library.fresco.Peach;
import com.zenvora.zhuanba.framework.library.http.callback.NetCallback;
import com.zenvora.zhuanba.framework.library.http.exception.CommonException;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.dorlalor.yuu1sdk.router.Yuu1SDK;
import com.dorlalor.yuu1sdk.ui.fragment.ExtraRewardFragment;
import com.dorlalor.yuu1sdk.ui.fragment.RankListFragment;
import com.dorlalor.yuu1sdk.ui.fragment.RewardListFragment;
import com.dorlalor.yuu1sdk.ui.view.DownloadProgressButton;
import com.dorlalor.yuu1sdk.utils.RSAUtil;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class TaskDetailDelegate extends AppDelegate {
    private TabLayout tl_task_detail;
    private ViewPager vp_task_detail;
    /**
     * The tab titles from the response; the pager takes its page count from this list, so
     * fragments must hold at least as many entries.
     */
    private List<String> titles = new ArrayList<>();
    public List<SupportFragment> fragments = new ArrayList<>();
    private TabTitlePager mAdapter;
    /**
     * Static so the static refreshView can reach it; it holds the view of the most recently
     * created delegate.
     */
    private static LinearLayout ll_download;
    private Button bt_play, bt_get_reward;
    private static DownloadProgressButton bt_download;
    private TextView tv_title, tv_name, tv_size, tv_reward, tv_tip, tv_time, tv_range, tv_acc_game, tv_level, tv_vip_level, tv_name_level, tv_name_vip_level;
    private SimpleDraweeView sdv_icon;
    private LinearLayout ll_acc, ll_level;
    private String strategy;
    private AlertDialog.Builder builder;
    private String apk_url = "";
    /**
     * Set from the response's app_id. It is used as the installed-package check, the launch target
     * and the base name of the downloaded ".apk" file.
     */
    public static String package_name = "";
    private String gid;
    private SmartRefreshLayout srl_detail;

    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_activity_task_detail");
    }

    public void initVp(FragmentManager fm) {
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // The task id used by every request and passed to each tab fragment.
        gid = getActivity().getIntent().getStringExtra("gid");
        tl_task_detail = get(ResReflectUtil.getId("tl_task_detail"));
        vp_task_detail = get(ResReflectUtil.getId("vp_task_detail"));
        ll_download = get(ResReflectUtil.getId("ll_download"));
        bt_play = get(ResReflectUtil.getId("bt_play"));
        bt_get_reward = get(ResReflectUtil.getId("bt_get_reward"));
        bt_download = get(ResReflectUtil.getId("bt_download"));
        tv_title = get(ResReflectUtil.getId("tv_title"));
        tv_name = get(ResReflectUtil.getId("tv_name"));
        tv_size = get(ResReflectUtil.getId("tv_size"));
        sdv_icon = get(ResReflectUtil.getId("sdv_icon"));
        tv_reward = get(ResReflectUtil.getId("tv_reward"));
        tv_tip = get(ResReflectUtil.getId("tv_tip"));
        tv_time = get(ResReflectUtil.getId("tv_time"));
        tv_range = get(ResReflectUtil.getId("tv_range"));
        ll_acc = get(ResReflectUtil.getId("ll_acc"));
        tv_acc_game = get(ResReflectUtil.getId("tv_acc_game"));
        tv_level = get(ResReflectUtil.getId("tv_level"));
        tv_name_level = get(ResReflectUtil.getId("tv_name_level"));
        tv_name_vip_level = get(ResReflectUtil.getId("tv_name_vip_level"));
        tv_vip_level = get(ResReflectUtil.getId("tv_vip_level"));
        ll_level = get(ResReflectUtil.getId("ll_level"));
        srl_detail = get(ResReflectUtil.getId("srl_detail"));
        // Button listeners are wired before the first refresh so that the download and reward
        // buttons work as soon as data arrives.
        initView();
        srl_detail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });
        // Starts a refresh after a 100 ms delay; this fires the listener above and performs the
        // first data load.
        srl_detail.autoRefresh(100);
    }

    private void requestData() {
        // Builds a query-style string such as
        // "channel_app_id=A&uid=U&gid=G&device_id=D&platform=1". The whole string is encrypted and
        // sent as the single "params" form field.
        String params = "channel_app_id=" + Yuu1SDK.app_id + "&uid=" + Yuu1SDK.userId + "&gid=" + gid + "&device_id=" + Tools.getDeviceId(getActivity()) + "&platform=1";
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fieldMap.put("params", RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        LogUtil.e(RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        Mango.getInstance().baseUrl("https://api.example/cpl_api/")
                .post(getActivity(), "game_task_detail", fieldMap, TaskDetailBean.class, new NetCallback<TaskDetailBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, TaskDetailBean responseData) {
                        super.onResponse(call, responseData);
                        // Only status 1 counts as success. Any other status shows the server
                        // message and closes the screen, because the page cannot be shown without
                        // task data.
                        if (responseData.getStatus() == 1) {
                            handleData(responseData.getData().getData_list());
                        } else {
                            Tools.toastAnyway(getActivity(), responseData.getMsg());
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                        Tools.toastAnyway(getActivity(), exception.getMessage());
                        getActivity().finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so the refresh spinner always
                        // stops.
                        if (srl_detail.isRefreshing()) {
                            srl_detail.finishRefresh();
                        }
                    }
                });
    }

    private void handleData(TaskDetailBean.DataBean.DataListBean data) {
        // These three values must be stored before onResume below, because the download bar reads
        // package_name and the download and strategy actions read the other two.
        package_name = data.getApp_id();
        apk_url = data.getUrl_android();
        strategy = data.getPlay_strategy();
        onResume();
        Peach.with(sdv_icon).load(data.getIcon());
        tv_name.setText(data.getGname());
        tv_title.setText(data.getGname());
        tv_size.setText("大小：" + data.getSize());
        // With no illegal_reason, play_info is treated as HTML and reduced to plain text; the
        // flagged overload is required from Android N. Otherwise the reason is shown in red in the
        // same view.
        if (TextUtils.isEmpty(data.getIllegal_reason())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_tip.setText(Html.fromHtml(data.getPlay_info(), Html.FROM_HTML_MODE_LEGACY).toString());
            } else {
                tv_tip.setText(Html.fromHtml(data.getPlay_info()).toString());
            }
        } else {
            tv_tip.setText(data.getIllegal_reason());
            tv_tip.setTextColor(Color.RED);
        }
        // The reward is turned into a string, run through simplifyMoney, and shown with a leading
        // "+".
        tv_reward.setText("+" + Tools.simplifyMoney(data.getReward() + ""));
        tv_time.setText(data.getPlay_deadline());
        tv_range.setText(data.getPlay_range());
        // Without a game_uid the account and level rows are hidden; the rows are filled only when
        // the user has a bound game account.
        if (TextUtils.isEmpty(data.getGame_uid())) {
            ll_acc.setVisibility(View.GONE);
            ll_level.setVisibility(View.GONE);
        } else {
            ll_acc.setVisibility(View.VISIBLE);
            ll_level.setVisibility(View.VISIBLE);
            tv_acc_game.setText(data.getGame_uid());
            // The two title entries label the level row and the VIP row. task_type "0" shows the
            // game level and "1" shows a simplified credit value; any other code leaves the row
            // unchanged.
            if (data.getTask_unit() != null) {
                if (data.getTitle() != null) {
                    tv_name_level.setText(data.getTitle().get(0) + ":");
                    tv_name_vip_level.setText(data.getTitle().get(1) + ":");
                }
                switch (data.getTask_unit().getTask_type()) {
                    case "0"://游戏等级
                        tv_level.setText(data.getGame_level_user().getLevel());
                        break;
                    case "1"://信用值
                        tv_level.setText(Tools.simplifyMoney(data.getGame_level_user().getCredit()));
                        break;
                    default:
                        break;
                }
                // recharge_type "0" shows the VIP level text and "1" shows the simplified recharge
                // amount.
                switch (data.getRecharge_unit().getRecharge_type()) {
                    case "0":
                        tv_vip_level.setText(data.getGame_level_vip());
                        break;
                    case "1"://充值金额
                        tv_vip_level.setText(Tools.simplifyMoney(data.getRecharge_money()));
                        break;
                    default:
                        break;
                }
            }
        }
        //tab
        titles.clear();
        // Tab names come from the task title list in response order.
        for (TaskDetailBean.DataBean.DataListBean.TaskTitleListBean taskTitleListBean : data.getTaskTitle_list()) {
            titles.add(taskTitleListBean.getTask_name());
        }
        fragments.clear();
        // The number of titles selects the page types and their type codes. For example, 3 titles
        // give reward "0", extra reward "2" and rank "3", and 4 titles insert reward "1" after the
        // first page. Any other count adds no fragments.
        switch (titles.size()) {
            case 1:
                fragments.add(RewardListFragment.newInstance("0", gid));
                break;
            case 2:
                fragments.add(RewardListFragment.newInstance("0", gid));
                fragments.add(RewardListFragment.newInstance("1", gid));
                break;
            case 3:
                fragments.add(RewardListFragment.newInstance("0", gid));
                fragments.add(ExtraRewardFragment.newInstance("2", gid));
                fragments.add(RankListFragment.newInstance("3", gid));
                break;
            case 4:
                fragments.add(RewardListFragment.newInstance("0", gid));
                fragments.add(RewardListFragment.newInstance("1", gid));
                fragments.add(ExtraRewardFragment.newInstance("2", gid));
                fragments.add(RankListFragment.newInstance("3", gid));
                break;
            default:
                break;
        }
        // Each title is added as a tab in list order.
        for (int i = 1; i <= titles.size(); i++) {
            tl_task_detail.addTab(tl_task_detail.newTab().setText(titles.get(i - 1)));
        }
        vp_task_detail.removeAllViewsInLayout();
        //设置适配器
        mAdapter = new TabTitlePager(getActivity().getSupportFragmentManager());
        //viewpage绑定适配器
        vp_task_detail.setAdapter(mAdapter);
        //将tablayout和viewpage绑定在一起
        tl_task_detail.setupWithViewPager(vp_task_detail);
        // A new listener is attached on each call to handleData. Selecting a page makes that
        // fragment reload its own data according to its concrete type.
        vp_task_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.e(position + "vp");
                if (fragments.get(position) != null) {
                    if (fragments.get(position) instanceof RewardListFragment) {
                        ((RewardListFragment) fragments.get(position)).requestData();
                    } else if (fragments.get(position) instanceof ExtraRewardFragment) {
                        ((ExtraRewardFragment) fragments.get(position)).requestData();
                    } else if (fragments.get(position) instanceof RankListFragment) {
                        ((RankListFragment) fragments.get(position)).requestData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the first tab after the adapter is set.
        vp_task_detail.setCurrentItem(0);
    }

    public void onResume() {
        // If the package is already installed, the download bar is hidden, leaving only the play
        // and reward actions.
        if (Tools.isApkInstalled(getActivity(), package_name)) {
            ll_download.setVisibility(View.GONE);
        } else {
            ll_download.setVisibility(View.VISIBLE);
            File file = new File(Tools.getApkStoragePath(), package_name + ".apk");
            // An APK file left from an earlier download puts the button in state 0 with install
            // text. The name check stops package_name from pointing the file lookup outside the
            // APK storage directory.
            if (isPlainFileName(package_name) && file.exists()) {
                bt_download.setState(0);
                bt_download.setCurrentText("安装");
            } else {
                bt_download.setCurrentText("立即下载");
            }
        }
    }

    /**
     * Static twin of onResume that only toggles the bar's visibility, using the shared context and
     * the static view; it does not change the button's state or text.
     */
    public static void refreshView() {
        if (Tools.isApkInstalled(Mango.getInstance().context, package_name)) {
            ll_download.setVisibility(View.GONE);
        } else {
            ll_download.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        bt_download.setCurrentText("立即下载");
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button states: 0 and 2 start or resume the download, 1 pauses the task recorded
                // in downId, and 3 (set on completion) ignores clicks.
                switch (bt_download.getState()) {
                    case 0://未下载
                        startDownload();
                        break;
                    case 1://下载中
                        FileDownloader.getImpl().pause(downId);
                        break;
                    case 2://已暂停
                        startDownload();
                        break;
                    default:
                        break;
                }
            }
        });
        bt_get_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReward();
            }
        });
        bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the game using the package name taken from the last detail response.
                Tools.openApplication(getActivity(), package_name);
            }
        });
    }

    private void requestReward() {
        String params = "channel_app_id=" + Yuu1SDK.app_id + "&uid=" + Yuu1SDK.userId + "&gid=" + gid + "&device_id=" + Tools.getDeviceId(getActivity()) + "&platform=1";
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fieldMap.put("params", RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        LogUtil.e(RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        Mango.getInstance().baseUrl("https://api.example/cpl_api/")
                .post(getActivity(), "receive_task_reward", fieldMap, BaseBean.class, new NetCallback<BaseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, BaseBean responseData) {
                        super.onResponse(call, responseData);
                        // On a successful claim, the refresh re-runs requestData, which rebuilds
                        // the whole page with the updated reward state. A failed claim only shows
                        // a message and keeps the screen open.
                        if (1 == responseData.getStatus()) {
                            Tools.toastAnyway(getActivity(), "已成功领取奖励");
                            srl_detail.autoRefresh();
                        } else {
                            Tools.toastAnyway(getActivity(), responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                        Tools.toastAnyway(getActivity(), exception.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Serves pages from the outer fragments list and titles list, so both lists must be filled
     * before the adapter is attached.
     */
    public class TabTitlePager extends FragmentStatePagerAdapter {
        private LayoutInflater mInflater;

        public TabTitlePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows titles, not fragments; getItem indexes fragments by the same
            // position.
            return titles.size();
        }

        //此方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed whenever the
            // adapter is notified, so pages are recreated instead of reused.
            return POSITION_NONE;
        }
    }

    public void showStrategy() {
        // An empty or null strategy from the last response shows a short notice instead of an
        // empty dialog.
        if (TextUtils.isEmpty(strategy)) {
            Tools.toastAnyway(getActivity(), "暂时没有攻略");
        } else {
            showSimpleDialog(strategy);
        }
    }

    /**
     * 创建简单对话框
     */

    private void showSimpleDialog(String content) {
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("试玩攻略");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The strategy text is HTML. It is converted and then reduced to plain text, using the
            // flagged overload from Android N onward.
            builder.setMessage(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString());
        } else {
            builder.setMessage(Html.fromHtml(content).toString());
        }
        //设置对话框的按钮
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog closes through its single button, a back press or a touch outside it.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The id returned by FileDownloader for the current task; the click handler passes it to pause
     * while the button is in state 1.
     */
    private int downId;

    /**
     * Accepts a name only when it is non-null and has no '/', '\\' or NUL character. For example,
     * "com.game.demo" passes and "../x" is rejected, so the name stays a single file name within
     * the storage directory.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    public void startDownload() {
        // A rejected package name resets the button to its initial download state and starts no
        // task.
        if (!isPlainFileName(package_name)) {
            bt_download.setState(0);
            bt_download.setCurrentText("立即下载");
            return;
        }
        // The APK is saved as "<package_name>.apk" in the shared storage directory, which is the
        // same path onResume checks to offer installation.
        downId = FileDownloader.getImpl().create(apk_url)
                .setPath(Tools.getApkStoragePath() + File.separator + package_name + ".apk")
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        bt_download.setCurrentText("连接资源中...");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag,
                                             boolean isContinue, int soFarBytes, int totalBytes) {
                        bt_download.setCurrentText("已连接");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        bt_download.setState(1);
                        // Progress is shown as a percentage; for example, 250 of 1000 bytes gives
                        // a fraction of 0.25 and shows 25.
                        float fraction = (float) soFarBytes / totalBytes;
                        bt_download.setProgressText("下载中", 100 * fraction);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        bt_download.setProgressText("下载中", 100);
                        // State 3 makes further clicks do nothing while the installer is opened
                        // with the downloaded file's path.
                        bt_download.setState(3);
                        bt_download.setCurrentText("安装中");
                        Tools.installApk(getActivity(), task.getPath());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // State 2 lets the next click call startDownload again to resume.
                        bt_download.setState(2);
                        bt_download.setCurrentText("已暂停");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // An error returns the button to state 0, so the next click starts a fresh
                        // download.
                        bt_download.setState(0);
                        bt_download.setText("立即下载");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
