/*
 * Keeps the signed-in account as process-wide static state: mBean caches the UserBean and isLogin
 * flags the session, both backed by a serialized copy under the "User" key in
 * SharedPreferencesHelper. login broadcasts a user-changed intent, optionally persists the bean,
 * registers the uid as the push alias and then calls init, which merges the new data into the
 * cached bean. isLogin and getUserInfo reload the stored bean when the cache is empty. logout
 * drops the cache, broadcasts again and clears the preference store except for three keys.
 */
package com.zenvora.zhuanba.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvora.zhuanba.receiver.GlobalReceiver;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

public final class User implements Serializable {

    /**
     * The shared instance carries no fields; all account state is static, so calling methods
     * through it or statically behaves the same.
     */
    public static User getInstance() {
        return mInstance;
    }

    private static User mInstance = new User();

    private static boolean isLogin = false;

    private static final long serialVersionUID = 112957598117090548L;


    /**
     * bean and bean.getInfo() must be non-null, because both are dereferenced without a check.
     */
    public static UserBean login(Context context, UserBean bean, boolean isSaveToLocal) {
        if (context != null) {
            context.sendBroadcast(new Intent(GlobalReceiver.ACTION_ON_USER_CHANGED));
        }
        // The flag is set before saving, so the stored copy records whether it was kept for
        // automatic login.
        bean.setAutoLogin(isSaveToLocal);
        if (isSaveToLocal) {
            // A write failure is caught inside putUserBean and only printed, so login still goes
            // on.
            putUserBean(bean);
        }
        // The uid becomes the push alias; the callback body is empty, so the registration result
        // is ignored.
        JPushInterface.setAlias(context, bean.getInfo().getUid(), new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }
        });
        return init(bean);
    }

    /**
     * Merge rule when a bean is cached: a string field is copied only when the incoming value is
     * non-empty, and an int field only when it is not -1; otherwise the cached value stays. For
     * example, a cached nickname "A" with score 30 and an incoming nickname "" with score -1 keep
     * both, while an incoming score of 0 replaces 30.
     */
    public static UserBean init(UserBean bean) {
        isLogin = true;
        // With no cached bean, or one without info, the incoming bean itself becomes the cache.
        if (mBean != null && mBean.getInfo() != null) {
            UserBean.UserInfo info = mBean.getInfo();

            if (!TextUtils.isEmpty(bean.getInfo().getCode())) {
                info.setCode(bean.getInfo().getCode());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getDetail_address())) {
                info.setDetail_address(bean.getInfo().getDetail_address());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getHpic())) {
                info.setHpic(bean.getInfo().getHpic());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getNickname())) {
                info.setNickname(bean.getInfo().getNickname());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getPhone())) {
                info.setPhone(bean.getInfo().getPhone());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getQq())) {
                info.setQq(bean.getInfo().getQq());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getReceiver())) {
                info.setReceiver(bean.getInfo().getReceiver());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getSex())) {
                info.setSex(bean.getInfo().getSex());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getToken())) {
                info.setToken(bean.getInfo().getToken());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getUid())) {
                info.setUid(bean.getInfo().getUid());
            }

            if (!TextUtils.isEmpty(bean.getInfo().getUsername())) {
                info.setUsername(bean.getInfo().getUsername());
            }

            if (bean.getInfo().getIs_complete() != -1) {
                info.setIs_complete(bean.getInfo().getIs_complete());
            }

            if (bean.getInfo().getIs_sign() != -1) {
                info.setIs_sign(bean.getInfo().getIs_sign());
            }

            if (bean.getInfo().getMessage() != -1) {
                info.setMessage(bean.getInfo().getMessage());
            }

            if (bean.getInfo().getTask_ver() != -1) {
                info.setTask_ver(bean.getInfo().getTask_ver());
            }

            if (bean.getInfo().getScore() != -1) {
                info.setScore(bean.getInfo().getScore());
            }

            // user_share is always overwritten: the incoming boolean is stored as 1 or 0, and
            // there is no keep-existing case.
            if (bean.getInfo().getUser_share()) {
                info.setUser_share(1);
            } else {
                info.setUser_share(0);
            }
            mBean.setInfo(info);
        } else {
            mBean = bean;
        }
        return mBean;
    }

    /**
     * context is dereferenced here without a check, so it must be non-null.
     */
    public static void logout(Context context) {
        isLogin = false;
        mBean = null;
        context.sendBroadcast(new Intent(GlobalReceiver.ACTION_ON_USER_CHANGED));
        // These three values are read before clearall and written back after it, so they survive
        // logout while every other key in that store is removed; if one was absent, its default (0
        // or "0") is written.
        int tempVersionCode = SharedPreferencesHelper.getInt("VersionCode", 0, true);
        String isNewUser = SharedPreferencesHelper.getString("isNewUser", "0", true);
        String newUserCanWithdraw = SharedPreferencesHelper.getString("newUserCanWithdraw", "0", true);
        SharedPreferencesHelper.clearall(true);
        SharedPreferencesHelper.putInt("VersionCode", tempVersionCode, true);
        SharedPreferencesHelper.putString("isNewUser", isNewUser, true);
        SharedPreferencesHelper.putString("newUserCanWithdraw", newUserCanWithdraw, true);
    }

    /**
     * With an empty cache, a bean stored by an earlier login is loaded and the session counts as
     * logged in; otherwise the flag is returned unchanged.
     */
    public static boolean isLogin() {
        if (mBean == null && getUserBean() != null) {
            mBean = getUserBean();
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Returns null when nothing is cached or stored. Otherwise getUserBean yields the cached bean
     * and init merges it into itself, which sets the login flag and rewrites user_share as 1 or 0.
     */
    public static UserBean.UserInfo getUserInfo() {
        UserBean.UserInfo info = null;
        if (mBean != null || getUserBean() != null) {
            init(getUserBean());
            info = mBean.getInfo();
        }
        return info;
    }

    private static void putUserBean(UserBean bean) {
        try {
            SharedPreferencesHelper.putObject("User", bean, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void putUserBean() {
        putUserBean(mBean);
    }

    /**
     * Reads from storage only when the cache is empty. A read or class failure is printed and
     * leaves mBean null, which callers treat as logged out.
     */
    private static UserBean getUserBean() {
        if (mBean == null) {
            try {
                mBean = (UserBean) SharedPreferencesHelper.getObject("User", mBean, true);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mBean;
    }

    public static UserBean mBean;
}
