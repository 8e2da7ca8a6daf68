package com.dorlalor.yuu1sdk.constants;

/**
 * Shared request values: the base address, the endpoint names, and the RSA public key, whose text
 * keeps its embedded line breaks.
 */
public interface Constants {
    //请求地址
   String BASE_URL =  "http://www.sdk-host.example/cpl_api/";

    //初始化
    String INTT_SDK = "init_channel_user";
    //RSA_PUBLIC_KEY 秘钥
    String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuUJTjnXTSjCy3G1j/Jwm\n" +
            "N1Xgkr7bipcGR9XRgistrL5DSNRvBEF6RlhXaG71gQOT/CkW/rF5MujHhROdPuMJ\n" +
            "ECIjYN4ZuPzdoXO3ZHbofQ3hQXaSkwuvzlJ6+S4JR0QwmzbRMJ3nBmtv3eGhoenY\n" +
            "FrSAngHZx7zabIaSeJsUT83h3+a8jO+aMWF5Rg1VM5Jys975VJJqgrKQhGzk6Y88\n" +
            "1kbGHOf7voeoPg8tjFi7vZt5wrGxV4fxIsknC18RtZu34cSCAiy4qXs/E1sWyz0w\n" +
            "zG4TO7FXjGHoOHpEKYoiIF4nElOBexj8fEnTqMPdf68Bc8NUxENRa+GTiup4VO8z\n" +
            "lwIDAQAB";
    //RSA_PRIVATE_KEY 秘钥
    String RSA_PRIVATE_KEY = "";

    //赚钱模块
    //赚钱的任务列表
    String USER_GAME_LIST = "user_game_task_list";
    //赚钱的任务的任务详情
    String GAME_TASK_DETAIL = "game_task_detail";
    //赚钱任务领取详情
    String GET_TASK_REWARD_DETAIL = "get_task_reward_detail";
    //赚钱领取操作
    String GET_REWARD = "receive_task_reward";
    //游戏平台详情
    String GAME_TASK_LIST = "game_task_list";

}
