/*
 * Shows the weekly leaderboard rules: the intent's "type" extra picks one of two description
 * texts, and a grid shows the same rank, cash-reward and U币 columns for both types. onCreate reads
 * the extra before building the header and views, because initView branches on it.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.BangRuleAdapter;

public class BangRuleActivity extends AsyncActivity {
    private TextView tv_info;
    private GridView gv_rule;
    private String type;

    /**
     * The three arrays are parallel. Index 0 is each column's heading, and each later index is one
     * row: rank "1" pays 88 yuan, shown as 88000 U币, which is the cash amount times 1000.
     */
    String[] arr_rank={"名次","1","2","3","4","5","6","7","8","9","10","11 ~ 20","21 ~ 30"};
    String[] arr_award1={"奖励(元)","88","58","38","28","18","15","12","10","8","5","2","1"};
    String[] arr_money1={"对应U币","88000","58000","38000","28000","18000","15000","12000","10000","8000","5000","2000","1000"};

    String info1="活动说明:\n\t统计玩家在试玩游戏中领取的奖励，统计的时间为每周一0点到周日24点，榜单的总奖励为310000U币，取前30名，奖励将以U币的形式每周一自动发放到您的账户，请注意查收。\n\n注意:\n\t禁止一切刷号的行为，如有发现将严肃处理!\n如有疑问，请联系官方客服QQ: 123456789进行咨询。";
    String info2="活动说明:\n\t统计玩家邀请好友获得的奖励，统计的时间为每周一0点到周日24点，榜单的总奖励为310000U币，取前30名，奖励将以U币的形式每周一自动发放到您的账户，请注意查收。\n\n注意:\n\t禁止一切刷号的行为，如有发现将严肃处理!\n如有疑问，请联系官方客服QQ: 123456789进行咨询。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bang_rule);
        Bundle b=getIntent().getExtras();
        // The launching intent must carry extras with a "type" string, or this line or the equals
        // check in initView fails.
        type=b.getString("type");
        initHeader();
        initView();
    }

    private void initView(){
        tv_info=find(R.id.tv_info);
        gv_rule=(GridView)findViewById(R.id.gv_show_rule);
        // Only the exact string "1" selects info1; any other value, such as "2", selects info2.
        if (type.equals("1")) {
            tv_info.setText(info1);
            gv_rule.setAdapter(new BangRuleAdapter(arr_rank,arr_award1,arr_money1,this));
        }else{
            tv_info.setText(info2);
            gv_rule.setAdapter(new BangRuleAdapter(arr_rank,arr_award1,arr_money1,this));
        }
    }

    private void initHeader(){
        setTitle("上榜规则");
        setRight("");
        setLeft(R.drawable.ic_back_normal);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
