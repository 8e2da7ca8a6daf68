/*
 * Holds two API base URLs, relative endpoint paths, and three web page URLs as interface
 * constants.
 */
package com.zenvora.zhuanba.framework.constants;

public interface UrlConstant {
    String ACCOUNT_API_HOST_YUU1 = "https://www.gameportal.example/app_api/";
    String API_HOST = "https://assistant.apphost.example/app/";

    String AD_LIST = "ad_task/request_platform_order/";

    String ZXW_URL = "http://h5.gameportal.example/?zb";
    String FLSD_URL = "http://m.gameportal.example/flsd/?zb";
    String CZG_URL = "http://shop.gameportal.example/?zb";

    String GAME_LIST = "game/game_list/";


}
