/*
 * Collects the request base address, the endpoint names for SDK init and the earning-task
 * features, and the RSA key strings used elsewhere in the SDK.
 */
package com.dorlalor.yuu1sdk.constants;

/**
 * As interface fields these are implicitly public static final compile-time constants, inlined
 * into any class that reads them. The public key text keeps newline characters between its chunks,
 * so its parser must accept or strip them.
 */
public interface Constants {
    //请求地址
   String BASE_URL =  "https://www.sdk-host.example/cpl_api/";

    //初始化
    String INIT_SDK = "init_channel_user";
    //RSA_PUBLIC_KEY 秘钥
    String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtosAFnjmG0a+SQxBN3er\n" +
            "u0fldi0nWD1RPQSpn/cLO+ligoiVim5yV9rL658hqdx/aqKFK4xPew4Zgm9I4dtN\n" +
            "ro8HcLoNW2Sx3Yge7lHAijO+ir8bJIKUbP2G4Dq/3oFp4hw2sCJojZsMlphMZLGp\n" +
            "6CVOBL1ehHIu+WCTu+Qn48jfgelN0eZlwmhynbF4RvPfE4dqbg2NNAo1i45wD/eU\n" +
            "PK9fjw4T0m/vljiwQ0QNVP1IdBtwhJC4yxxF5ERHpec0/WmnffIF1Nk/c9WZVmx8\n" +
            "pRHD1hEqDq1+nyUmdVuHXhVMYZf2/4Eab1DTFEIckU/ZhFAaJEELCCpdPNIePjsC\n" +
            "9QIDAQAB";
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
