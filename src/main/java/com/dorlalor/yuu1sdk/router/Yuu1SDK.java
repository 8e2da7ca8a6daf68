/*
 * Singleton entry point where getInstance returns the one shared object. Its init stores the
 * channel credentials in static fields, starts the networking, image and download helpers, and
 * prepares the storage folders. It then registers the user with the server. The show methods open
 * the task list, return a task fragment or open one game's detail screen; they do not read the
 * values that init stores.
 */
package com.dorlalor.yuu1sdk.router;

import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.dorlalor.yuu1sdk.bean.BaseBean;
import com.zenvora.zhuanba.framework.library.fresco.Peach;
import com.zenvora.zhuanba.framework.library.http.callback.NetCallback;
import com.zenvora.zhuanba.framework.library.http.exception.CommonException;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.dorlalor.yuu1sdk.ui.activity.TaskDetailActivity;
import com.dorlalor.yuu1sdk.ui.activity.TaskListActivity;
import com.dorlalor.yuu1sdk.ui.fragment.Yuu1TaskFragment;
import com.dorlalor.yuu1sdk.utils.RSAUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class Yuu1SDK {

    public  Context context;
    /**
     * Static, so the values from the latest init call can be read without holding the instance.
     */
    public static String app_id,app_key,userId;

    /**
     * @param context
     * @param app_id  渠道id
     * @param app_key 渠道key
     * @param uid     渠道用户id
     * @param isDebug 调试
     */
    public void init(Context context, String app_id, String app_key, String uid, boolean isDebug) {
        this.context = context;
        Yuu1SDK.app_id=app_id;
        Yuu1SDK.app_key=app_key;
        Yuu1SDK.userId=uid;
        // Mango is initialised and its debug flag set before requestInit posts through it.
        Mango.getInstance().init(context);
        Mango.getInstance().setDebug(isDebug);
        Peach.init(context);
        FileDownloader.setup(context);


        if (Tools.externalStorageExist()){//判断内存是否正确挂载

            // Uses mkdir rather than mkdirs, so the base folder must be created first; the
            // apk_download folder below can only be made once its parent exists.
            File files_yuu1=new File(Tools.getExternalStoragePath());//设置存储路径中的文件夹
            if (!files_yuu1.exists()){
                files_yuu1.mkdir();
            }

            File apk_yuu1=new File(Tools.getExternalStoragePath(),"apk_download");//设置存储路径中的apk_download文件夹下的文件
            if (!apk_yuu1.exists()){
                apk_yuu1.mkdir();
            }//分别判断这两都存不存在，如果存在，就拿来用，不存在，就创建后再用
        }

        // Registration runs last, after all setup above, and sends the device id from Tools along
        // with the credentials.
        requestInit(context,app_id,app_key,uid,Tools.getDeviceId(context));

    }

    private void requestInit(Context context,String app_id, String channel_app_key, String uid, String deviceId) {

        // For app_id 7, key k, uid u and device d this builds
        // channel_app_id=7&channel_app_key=k&uid=u&device_id=d&platform=1, with the values joined
        // exactly as given.
        String init_params = "channel_app_id=" + app_id + "&channel_app_key=" + channel_app_key + "&uid=" + uid + "&device_id=" + deviceId+"&platform=1";
        Map<String, Object> map = new LinkedHashMap<>();
        // The whole string goes through RSAUtil.encryptByPublicKeyWithBase64ForSplit and is sent
        // as the only form field, params.
        map.put("params", RSAUtil.encryptByPublicKeyWithBase64ForSplit(init_params));

        LogUtil.e(RSAUtil.encryptByPublicKeyWithBase64ForSplit(init_params));
        Mango.getInstance()
                .baseUrl("https://www.sdk-host.example/cpl_api/")
                .post(context, "init_channel_user", map, BaseBean.class, new NetCallback<BaseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, BaseBean responseData) {
                        super.onResponse(call, responseData);
                        // A status of 1 counts as success, and any other status logs the server's
                        // message.
                        if (1 == responseData.getStatus()) {
                            LogUtil.e("初始化成功");
                        } else {
                            LogUtil.e(responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private static Yuu1SDK yuu1SDK=null;
    private Yuu1SDK(){
        //无实现  //构造函数私有化，无法通过new 创建对象
    }
    //提供对外的静态方法，创建对象
    public static synchronized Yuu1SDK getInstance(){
        if (null == yuu1SDK){
            yuu1SDK = new Yuu1SDK();
        }

        return yuu1SDK;
    }

    /**
     * 获取Activity模式的chajianl
     * @param context
     */
    public void showYuu1ByActivity(Context context){

        context.startActivity(new Intent(context,TaskListActivity.class));

    }

    /**
     * 获取Fragment模式的插件
     * @param context
     */
    public Yuu1TaskFragment showYuu1ByFragment(Context context){
        // Each call returns a new fragment from Yuu1TaskFragment.newInstance, and nothing is kept
        // here.
        return  Yuu1TaskFragment.newInstance();
    }


    /**
     * 设置显示某个游戏详情页
     * @param context
     * @param gid
     */
    public void showGameDetailActivity(Context context,String gid){
        Intent intent=new Intent(context, TaskDetailActivity.class);
        // The game id is passed as the string extra keyed gid.
        intent.putExtra("gid",gid);
        context.startActivity(intent);
    }

}
