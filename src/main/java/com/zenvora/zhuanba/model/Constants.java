/*
 * Central table of server endpoint strings. Each endpoint is one of a few base hosts joined to a
 * path: the main host serves content, game, gift and activity calls, a separate account host
 * serves login, wallet, ranking and betting calls, and a third host serves the mini-game lists.
 * Every value is a compile-time constant, so callers get it inlined and must be rebuilt when one
 * changes.
 */
package com.zenvora.zhuanba.model;

public class Constants {

    /**
     * Nested only for grouping and referenced as Constants.Url.NAME; neither class holds state.
     */
    public static class Url {

        /**
         * Most paths below are built on this base by plain string concatenation, so it must keep
         * its trailing slash or every derived path is malformed.
         */
        public static final String API_HOST ="https://api-main.example/app/";                    //主要请求
        /**
         * These mini-game endpoints are complete strings rather than joins onto a base, so moving
         * that host means editing all three lines.
         */
        public static final String API_H5_BANNER ="https://h5-games.example/ajax/hd_game/";        //小游轮播
        public static final String MINI_GAME_LIST ="https://h5-games.example/ajax/app_game_list/"; //小游戏列表
        public static final String MINI_GAME_HOT_LIST ="https://h5-games.example/ajax/hot_game/";  //小游戏列表

        /**
         * Trailing slashes vary from path to path and are kept exactly as written; the joined
         * string is what callers receive.
         */
        public static final String USER_SIGN =API_HOST + "user/user_sign/";                    //开始签到
        public static final String USER_SIGN_LIST =API_HOST + "user/user_sign_log/";                    //签到记录

        /**
         * Share logging and the recommendation config both live under common on the main host.
         */
        public static final String SHARE =API_HOST + "common/share_log/";                    //分享日志
        public static final String GET_NEW_EVENT_GAME =API_HOST + "common/get_recommend_config/";

        public static final String GRAB_RED_PACKET =API_HOST + "red_packet/user_red_packet";//发送userInfo到服务器

        //测试环境的推荐配置
        public static final String GET_NEW_EVENT_GAME_TEST ="http://192.168.8.199:81/app/" + "common/get_recommend_config/";

        public static final String NEW_SIGN_IN = API_HOST + "user/new_user_sign";        //新用户签到

        //获取微信红包的id
        public static final String GET_WECHAT_VIEW_ID = API_HOST + "common/get_wx_red_packet_config";
        //用户分享获取汇率
        public static final String USER_SHARE_APP = API_HOST + "red_packet/share";


        public static final String GET_TIME =API_HOST + "common/get_time/";                   //获取服务器时间

        /**
         * The common group: banner, feedback submit and list, and the upgrade check, all ending
         * with a slash.
         */
        public static final String BANNER_INFO =API_HOST + "common/banner_info/";            //获取轮播信息
        public static final String FEEDBACK =API_HOST + "common/feedback/";                  //提交反馈
        public static final String GET_FEEDBACK_LIST =API_HOST + "common/feedback_list/";   //意见反馈列表
        public static final String UPGRADE =API_HOST + "common/upgrade/";                    //检查升级

        /**
         * Game list, detail, comment and like paths share the game/ prefix on API_HOST.
         */
        public static final String GAME_LIST =API_HOST + "game/game_list/";                    //游戏列表
        public static final String GAME_DETAIL =API_HOST + "game/game_info/";                //游戏详情
        public static final String GAME_COMMENT =API_HOST + "game/game_comment/";            //游戏评论
        public static final String GAME_COMMENT_LIST =API_HOST + "game/game_comment_list/";  //游戏评论列表
        public static final String GAME_LIKE =API_HOST + "game/game_like/";                  //游戏点赞
        public static final String GAME_DOWN =API_HOST + "game/game_down/";                  //游戏下载次数+1



        /**
         * Second base host; the account, wallet, prize and betting paths below join onto it the
         * same way as API_HOST does, so it too must end with a slash.
         */
        public static final String ACCOUNT_API_HOST_YUU1 ="https://api-account.example/app_api/";                   //新接口请求

        public static final String REGUSER_STATUE =ACCOUNT_API_HOST_YUU1 + "app_reguser_statue/";             //检测注册用户状态
        /**
         * The check, login, bind and register paths have no trailing slash, unlike the status and
         * profile paths around them.
         */
        public static final String ACCOUNT_CHECK =ACCOUNT_API_HOST_YUU1 + "check_user";                      //检测用户
        public static final String ACCOUNT_LOGIN =ACCOUNT_API_HOST_YUU1 + "app_login";                       //登录
        public static final String ACCOUNT_BINDING_UPGRADE =ACCOUNT_API_HOST_YUU1 + "login_yuu1";            //绑定已有账号
        public static final String ACCOUNT_REG =ACCOUNT_API_HOST_YUU1 + "reg_yuu1";                          //注册
        public static final String ACCOUNT_RESET_PWD_V =ACCOUNT_API_HOST_YUU1 + "reset_password/";           //重置密码
        /**
         * User profile and message paths on the account host, each ending with a slash.
         */
        public static final String USER_INFO =ACCOUNT_API_HOST_YUU1 + "user_info/";                          //获取用户信息
        public static final String EDIT_USER_INFO =ACCOUNT_API_HOST_YUU1 + "edit_user_info/";                //编辑用户信息
        public static final String USER_ACCOUNT =ACCOUNT_API_HOST_YUU1 + "user_account/";                    //获取账号信息
        public static final String USER_MSG =ACCOUNT_API_HOST_YUU1 + "user_message/";                        //获取用户消息
        public static final String USER_MSG_INFO =ACCOUNT_API_HOST_YUU1 + "user_message_info/";              //获取用户消息详情


        /**
         * Withdrawal and recharge both go to the account host, not API_HOST, so changing the main
         * host leaves these calls untouched.
         */
        public static final String APPLY_WITHDRAW =ACCOUNT_API_HOST_YUU1 + "tixian/";                        //申请提现
        public static final String DO_RECHARGE =ACCOUNT_API_HOST_YUU1 + "do_recharge/";                      //充值

        public static final String USER_PRIZE =ACCOUNT_API_HOST_YUU1 + "user_prize/";                        //获取用户中奖信息

        /**
         * Gift paths switch back to API_HOST even though they sit among account-host entries;
         * check the base of each constant rather than its position.
         */
        public static final String GIFT_LIST =API_HOST + "gift/gift_list/";                                  //礼包列表
        public static final String GIFT_GET =API_HOST + "gift/get_gift/";                                    //领取
        public static final String GIFT_DETAIL =API_HOST + "gift/gift_info/";                                //礼包详情
        public static final String GIFT_AMOY =API_HOST + "gift/get_used_gift/";                              //已领取

        /**
         * Trial-play prize paths use the account host; PRIZE_DETAIL alone has no trailing slash.
         */
        public static final String PRIZE_LIST =ACCOUNT_API_HOST_YUU1 + "prize_list/";                        //游戏试玩列表
        public static final String PRIZE_GET =ACCOUNT_API_HOST_YUU1 + "get_prize/";                          //开始试玩
        public static final String PRIZE_DETAIL =ACCOUNT_API_HOST_YUU1 + "prize_info";                       //试玩详情

        /**
         * User and activity paths on API_HOST; the three comment reads fetch a list, one comment's
         * info, and a single comment.
         */
        public static final String USER_ACTIVITY =API_HOST + "user/user_activity/";                          //用户活动
        public static final String USER_CENTER =API_HOST + "user/u_center/";                                 //用户个人中心
        public static final String ACTIVITY_LIST =API_HOST + "activity/activity_list/";                      //游戏活动
        public static final String ACTIVITY_INFO =API_HOST + "activity/activity_info/";                      //游戏活动详情
        public static final String ACTIVITY_COMMENT_LIST =API_HOST + "activity/activity_comment_list/";      //游戏活动评论列表
        public static final String ACTIVITY_COMMENT_INFO =API_HOST + "activity/activity_comment_info/";      //游戏活动评论信息
        public static final String ACTIVITY_COMMENT_FLOOR =API_HOST + "activity/get_one_comment/";           //获取单条评论
        public static final String ACTIVITY_COMMENT =API_HOST + "activity/activity_comment/";                //游戏活动评论
        /**
         * GET_PUSH_NOTICE breaks the run of API_HOST activity paths by using the account host.
         */
        public static final String GET_PUSH_NOTICE =ACCOUNT_API_HOST_YUU1 + "push_notice/";                  //获取跑马灯数据
        public static final String USER_TASK =API_HOST + "user/user_task/";                                  //用户任务

        /**
         * The game_demo group: daily timed tasks and today's random tasks each come as a fetch and
         * save pair, so a screen reads with a GET constant and submits with the matching save one.
         */
        public static final String GET_DAILY_TASK =API_HOST + "game_demo/get_game_time_task/";               //用户游戏每日任务列表
        public static final String POST_DAILY_TASK =API_HOST + "game_demo/save_user_time_task_info/";      //提交用户游戏日常试玩任务列表
        public static final String GET_GAME_TASK_CONFIG =API_HOST + "game_demo/get_game_task_config/";     //获取游戏今日随机任务游戏列表
        public static final String SUBMIT_GAME_TASK_CONFIG =API_HOST + "game_demo/save_user_task_info/";   //提交用户游戏今日随机任务
        public static final String GET_GAME_TASK =API_HOST + "game_demo/get_game_task/";                     //获取用户游戏今日随机任务


        /**
         * This block mixes both hosts: AD_TASK, CHECK_TASK, USER_GIFT and EDIT_ADDRESS use
         * API_HOST, while GET_WEB_EVENT and the recharge and credit lookups use the account host.
         */
        public static final String AD_TASK =API_HOST + "ad_task/request_platform_order/";                   //顶替任务
        public static final String CHECK_TASK =API_HOST + "task/check_task/";                                //审核任务
        public static final String GET_WEB_EVENT =ACCOUNT_API_HOST_YUU1 + "getAppToJson";                    //返回官网活动列表
        public static final String USER_GIFT =API_HOST + "user/user_gift/";                                  //查看用户自己的礼包
        public static final String EDIT_ADDRESS =API_HOST + "user/edit_address/";                            //修改用户自己的地址
        public static final String GET_RECHARGE =ACCOUNT_API_HOST_YUU1 + "recharge_data/";                    //获取充值界面的项目
        public static final String GET_PAY_CREDIT =ACCOUNT_API_HOST_YUU1 + "get_pay_credit/";                 //获取用户阿么有

        /**
         * Growth-plan fetch and reward-claim paths, both on the account host.
         */
        public static final String GET_GROWUP_PLAN =ACCOUNT_API_HOST_YUU1 + "get_gameplan/";                      //获取成长计划
        public static final String GET_GROWUP_REWARD =ACCOUNT_API_HOST_YUU1 + "get_gameplan_reward/";                     //领取成长计划奖励


        public static final String GET_TODAY_MUSTBE =ACCOUNT_API_HOST_YUU1 + "today_task/";                    //获取今日必做任务
        public static final String GET_TODAY_MUSTBE_UBI =ACCOUNT_API_HOST_YUU1 + "get_user_coin/";             //获取今日必做开启领i币

        public static final String GET_INVITE_DETAIL =ACCOUNT_API_HOST_YUU1 + "invite_detail/";             //获取邀请明细
        public static final String GET_INVITE_TOTAL =ACCOUNT_API_HOST_YUU1 + "invite_total/";             //获取邀请二维码
        public static final String GET_INVITE_BANG_RANK =ACCOUNT_API_HOST_YUU1 + "invit_rank/";             //获取邀请排行版
        public static final String GET_GAME_ADD_TASK =ACCOUNT_API_HOST_YUU1 + "get_add_task/";                //获取游戏追加任务列表
        public static final String GET_WEALTH_BANG_RANK =ACCOUNT_API_HOST_YUU1 + "mobile_game_rank/";        //获取财富排行版

        /**
         * Betting group on the account host: get_djc_time, set_bet, get_pre_bet, bet_list, bet_now
         * and profit_and_loss have no trailing slash, while the rank paths have one.
         */
        public static final String GET_QUIZ_RANK_TIME =ACCOUNT_API_HOST_YUU1 + "get_djc_time";                           //获取猜大小倒计时
        public static final String SET_BET =ACCOUNT_API_HOST_YUU1 + "set_bet";                                //下注
        public static final String GET_PRE_BET =ACCOUNT_API_HOST_YUU1 + "get_pre_bet";                        //获取预测玩法弹窗
        public static final String GET_QUIZ_RANK =ACCOUNT_API_HOST_YUU1 + "get_rank_user/";                   //获取猜歌谜排行版
        public static final String BET_LIST =ACCOUNT_API_HOST_YUU1 + "bet_list";                              //获取猜大小游戏列表
        public static final String BET_NOW =ACCOUNT_API_HOST_YUU1 + "bet_now";                                 //获取游戏开奖动画
        public static final String PROFIT_AND_LOSS =ACCOUNT_API_HOST_YUU1 + "profit_and_loss";               //获取个人中心盈亏投注第一条数据

        public static final String GET_QUIZ_USER_RANK =ACCOUNT_API_HOST_YUU1 + "get_user/";                  //获取猜谜中自己的排名

        /**
         * Bound-account lookup and binding form a read and write pair on the account host.
         */
        public static final String GET_WITHDRAW_ACCOUNT =ACCOUNT_API_HOST_YUU1 + "get_bound_account_by_uid/";        //获取绑定的提现账户
        public static final String BIND_WITHDRAW_ACCOUNT =ACCOUNT_API_HOST_YUU1 + "bound_pay_account/";        //绑定提现账号

        /**
         * Avatar upload path, also on the account host.
         */
        public static final String EDIT_PHOTO =ACCOUNT_API_HOST_YUU1 + "edit_photo/";        //提交头像

    }

}
