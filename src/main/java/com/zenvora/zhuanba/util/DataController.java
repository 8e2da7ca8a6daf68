/*
 * Helpers for paged lists and navigation. loadMore merges a newly fetched page into the list
 * already held. The buildLoadMoreUrl variants ask for the page after the current one, as a query
 * string or as body parameters, optionally with the logged-in user's uid. getClassByLinkTo turns a
 * link code into an Intent for a detail screen. The current page read from a bean is used both to
 * build the next request and to check its response.
 */
package com.zenvora.zhuanba.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.ui.EventsDetailActivity;
import com.zenvora.zhuanba.ui.GameDetailActivity;
import com.zenvora.zhuanba.ui.GiftDetailActivity;

public class DataController {

    private void setState(TextView tv,
                          String text, @ColorRes int textColor,
                          @DrawableRes int bg, boolean clickable) {
        tv.setText(text);
        tv.setTextColor(App.getInstance().getResources().getColorStateList(textColor));
        tv.setBackgroundResource(bg);
        tv.setEnabled(clickable);
    }

    public static <T extends BaseBean> boolean loadMore(T baseData, T newData) {
        // Merges only when both responses succeeded and the new page is later. With page 2 held, a
        // page-3 response is appended and its page info copied, while a repeated page-2 response
        // returns false and changes nothing.
        if (baseData != null && baseData.isSuccess()
                && newData != null && newData.isSuccess()
                && newData.getCurrentPage() > baseData.getCurrentPage()) {
            baseData.getList().addAll(newData.getList());
            baseData.setPage(newData.getPage());
            return true;
        }
        return false;
    }

    public static <T extends BaseBean> boolean loadMore(T baseData, String json) {
        // The target class comes from baseData's runtime class, so baseData must be non-null.
        Class<T> clazz = (Class<T>) baseData.getClass();

        T newData = New.parse(json, clazz);

        return DataController.loadMore(baseData, newData);
    }

    public static <T extends BaseBean> void refresh(Class<T> clazz, String json) {

    }

    public static String buildLoadMoreUrl(String url, BaseBean bean, boolean uid) {
        int page = bean.getCurrentPage() + 1;
        // Appends with '&', so url must already contain a query string. If the current page is 1,
        // this adds '&page=2'.
        url += "&page=" + page;
        // uid is added only when asked for and a user is logged in. Otherwise it is quietly left
        // out.
        if (uid && User.isLogin()) {
            url += "&uid=" + User.getUserInfo().getUid();
        }

        return url;
    }

    public static RequestParams buildLoadMoreUrl(RequestParams params, BaseBean bean, boolean uid) {
        int page = bean.getCurrentPage() + 1;
        params.addBodyParameter("page", page + "");
        if (uid && User.isLogin()) {
            params.addBodyParameter("uid", User.getUserInfo().getUid());
        }

        return params;
    }

    public static RequestParams buildLoadMoreUrl(RequestParams params, BaseBean bean) {
        int page = bean.getCurrentPage() + 1;
        params.addBodyParameter("page", page + "");

        return params;
    }


    public static String buildLoadMoreUrl(String url, BaseBean bean) {

        return DataController.buildLoadMoreUrl(url, bean, false);
    }

    public static String buildUrl(String url, boolean uid) {

        if (uid && User.isLogin()) {
            url += "&uid=" + User.getUserInfo().getUid();
        }

        return url;
    }

    public static Intent getClassByLinkTo(Context ctx, String link_to, String link_id) {
        return DataController.getClassByLinkTo(ctx, link_to, link_id, "");
    }

    public static Intent getClassByLinkTo(Context ctx, String link_to, String link_id, String link_type) {
        // Codes '1', '2' and '3' open the game, gift and event detail screens with link_id as
        // 'id'. Any other code, including null, returns null, which callers must check.
        Intent intent = null;
        if ("1".equals(link_to)) {
            intent = new Intent(ctx, GameDetailActivity.class);
            intent.putExtra("id", link_id);
        } else if ("2".equals(link_to)) {
            intent = new Intent(ctx, GiftDetailActivity.class);
            intent.putExtra("id", link_id);
            // 礼包类型未知：结果码 0 不让任何列表刷新
            intent.putExtra("type", "0");
        } else if ("3".equals(link_to)) {
            intent = new Intent(ctx, EventsDetailActivity.class);
            intent.putExtra("id", link_id);
        }

        return intent;
    }

    public static void setGiftBtnStatus(TextView btn, String text, @ColorRes int txtColor, @DrawableRes int bg, boolean enable, int status) {
        switch (status) {
            default:
                return;
        }
    }
}
