/*
 * Shows a weekly trial-play ranking through the same flow as the invite ranking. onViewCreated
 * wires the views and the adapter, then starts a pull-down refresh. The refresh runs
 * performRequest, and onResponse passes the JSON to showBangData, which fills the user's income
 * and place and rebuilds groupData. The type field, flipped by the tv_last toggle, picks this week
 * ("1") or last week ("2"). setViewValue draws medals and rank numbers from each row's "has"
 * counter.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.BaseBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.model.WealthBangUserBean;
import com.zenvora.zhuanba.model.WealthBangUserBean.InfoEntity;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.util.ViewHelper;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class BangListFragment extends AsyncFragment implements View.OnClickListener, QuickAdapter.ViewBinder {

    private PullToRefreshListView ptrl;
    private ListView mListView;
    /**
     * Static fields, so groupData and the adapter are shared through the class. Every
     * onViewCreated swaps in a fresh list and adapter.
     */
    public static QuickAdapter adapter;
    
    private View mView;

    private TextView tv_rule;
    private TextView tv_last;
    private TextView tv_ub;
    private TextView tv_show_income;
    private TextView tv_rank;
    private LinearLayout null_layout;
    private TextView null_Text;
    
    private TextView tv_goahead;

    private RequestParams params;
    private String uid;
    // 榜单类型："1" 本周，"2" 上周
    private String type = "1";
	public static List<Map<String, Object>> groupData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           mView = inflater.inflate(R.layout.fmt_wealth_bang, container, false);
           return mView;
    }
    
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
         super.onViewCreated(view,savedInstanceState);

         tv_goahead=(TextView) mView.findViewById(R.id.tv_wealth_bang_goahead);
		null_layout=(LinearLayout) mView.findViewById(R.id.null_layout);
		null_Text=(TextView) mView.findViewById(R.id.null_text);    
         tv_last=(TextView) mView.findViewById(R.id.tv_last);
         tv_ub=(TextView) mView.findViewById(R.id.tv_ub);
         tv_show_income= (TextView) mView.findViewById(R.id.tv_bang_show_income);
         tv_rank = (TextView) mView.findViewById(R.id.tv_rank);
         tv_rule = (TextView) mView.findViewById(R.id.tv_rule);
  
     	tv_rule.setOnClickListener(this);
     	tv_last.setOnClickListener(this);
     	tv_goahead.setOnClickListener(this);
     	
         ptrl = (PullToRefreshListView) mView.findViewById(R.id.ptr_list_bang);
         ptrl.setPullRefreshEnabled(true);
         // Scroll loading is on, but the pull-up handler below ends it at once because there is no
         // paging.
         ptrl.setScrollLoadEnabled(true);

        mListView = ptrl.getRefreshableView();
        groupData = New.list();
        // The six keys map in order to the six view ids. avatar, rank and crown are bound by
        // setViewValue, and the other text fields are set from the map values.
        adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_bang_list,
                new String[]{ "icon", "rank", "name", "input", "reward", "has"},
                new int[]{R.id.iv_icon, R.id.tv_rank, R.id.tv_name, R.id.tv_input, R.id.tv_reward, R.id.iv_bang_crown});
        adapter.setViewBinder(this);
        mListView.setAdapter(adapter);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setClickable(false);
        mListView.setBackgroundColor(Color.TRANSPARENT);
        mListView.setSelector(R.color.white);
        
        ptrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
            	if (T.netState()!=null) {
            		performRequest(type);
				}else {
         			ptrl.onPullDownRefreshComplete();
         			null_layout.setVisibility(View.VISIBLE);
					null_Text.setText("网络未连接,请开启网络!");
				}   
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 无分页，直接结束上拉
                ptrl.onPullUpRefreshComplete();
                ptrl.getFooterLoadingLayout().show(false);
            }
        });
        // Triggers the first load right away, which calls performRequest with the default type
        // "1".
        ptrl.doPullRefreshing(true, 500);

    }
    
    /**
     * Sends the POST only when User.isLogin() is true, carrying type, uid and token. Without a
     * login nothing happens. Tag 0 marks the reply for showBangData.
     */
    private void performRequest(String arg) {
         // 封装请求数据
         if (User.isLogin()) {
              uid = User.getUserInfo().getUid();
              params = new RequestParams();
              params.addBodyParameter("type", arg);
              params.addBodyParameter("uid", uid);
              params.addBodyParameter("token", T.getToken());
              addRequestPost("https://www.app.example/app_api/mobile_game_rank/", params, Tag.create(0), false).request();
         }
    }
    
    @Override
    public void onResponse(IAsync.ResponseData data) {
         super.onResponse(data);
         if (data.isSucceed()) {
        	 
        	  // The reply is parsed as a BaseBean first. When its code is 1001, the host activity
        	  // is finished and the method returns before the refresh animation is ended or any
        	  // data is shown.
        	  if (New.parse(data.getContent(), BaseBean.class).getCode() == 1001) {
				getActivity().finish();
				return;
			}else {
				 Tag tag = data.getTag();
	              switch (tag.what) {
	              case 0:
	            	   ptrl.onPullDownRefreshComplete();
	                   showBangData(data.getContent());
	                   break;
	              }
			}
         }else {
 			// A failed request ends the refresh and shows the empty message. Any rows already in
 			// the list are kept.
 			ptrl.onPullDownRefreshComplete();
 			null_layout.setVisibility(View.VISIBLE);
 			null_Text.setText("暂时没有试玩榜数据！");
		}
    }
    /**
     * Parses the reply with Gson and fills the screen only when state equals "success". Otherwise
     * it shows the empty panel and leaves the header and list visible.
     */
    private void showBangData(final String json) {
         Gson gson = new Gson();
         WealthBangUserBean wealthBangUserBean = gson.fromJson(json, WealthBangUserBean.class);
         if (wealthBangUserBean != null && wealthBangUserBean.getState().equals("success")) {

              InfoEntity info = wealthBangUserBean.getInfo();
              double ub = info.getUser_income();
              int rankNum = info.getUser_rank_index();
              // The cast to long truncates, e.g. an income of 30.7 shows "30 U币".
              tv_ub.setText((long)ub + " U币");
        
              // Anything past place 30, or -1, reads as not ranked. For example, 45 shows "暂未上榜"
              // and 3 shows "第3名".
              if(rankNum>30||rankNum==-1){
            	  tv_rank.setText("暂未上榜");
              }else {
            	  tv_rank.setText("第"+rankNum+"名"); 
              }
              
              // A null rank_list is replaced by an empty list. This way groupData is still cleared
              // and an empty ranking shows no stale rows.
              List<InfoEntity.RankListEntity> rankList = info.getRank_list() != null ? info.getRank_list() : New.<InfoEntity.RankListEntity>list();                //用户排行榜集合（没有上榜用户时为空）
              groupData.clear();
			  // Counts rows from 1 in reply order and stores the count as a string under "has".
			  // setViewValue uses it to choose medals and to hide the top three numbers.
			  int hasPaiMing=0;
              for (InfoEntity.RankListEntity gl : rankList) {
            	  hasPaiMing ++;
                   Map<String, Object> map = New.map();
                   map.put("icon", gl.getAvatar());             //头像
                   // When the nickname is empty, the username is used instead. With both empty, no
                   // "name" entry is made.
                   if(!TextUtils.isEmpty(gl.getNickname())){
           				map.put("name", gl.getNickname());          //用户昵称
           			}else if(TextUtils.isEmpty(gl.getNickname())&&!TextUtils.isEmpty(gl.getUsername())){
           				map.put("name", gl.getUsername());
           			}
                   map.put("input", gl.getGainub() + " U币");
    			  // parseInt requires a whole-number string, or it throws. Integer division by
    			  // 1000 truncates, so "1999" becomes "1 元".
    			  map.put("reward", (Integer.parseInt(gl.getReward_ub()))/1000 + " 元");
                   map.put("rank", gl.getRank_index());
                   map.put("has", hasPaiMing+"");
                   groupData.add(map); 
              }
              adapter.notifyDataSetChanged();
              // Returns to the top of the list after each rebuild.
              mListView.setSelection(0);
         }else {
        	 null_layout.setVisibility(View.VISIBLE);
        	 null_Text.setText("暂时没有试玩榜数据！");
         }  
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rule:
			Intent intent = new Intent(getActivity(), BangRuleActivity.class);
			// Opens the rules screen with type "1". The invite ranking passes "2".
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.tv_last:
			// The label text is the state. When it contains "上", the tap moves to last week (type
			// "2") and the label then offers this week. The other branch goes back to "1". Both
			// update the income caption and start a new refresh.
			if (tv_last.getText().toString().contains("上")) {
				type = "2";
				tv_last.setText("本周榜单");
				tv_show_income.setText("上周试玩收入");
				ptrl.doPullRefreshing(true,500);
				 
			} else if (tv_last.getText().toString().contains("本")) {
				type = "1";
				tv_last.setText("上周榜单");
				tv_show_income.setText("本周试玩收入");
				ptrl.doPullRefreshing(true,500);
				
			}
			break;
			
		default:
			break;
		}

	}
	@Override
	public boolean setViewValue(View parent, View view, Object data, int position) {
		boolean bound = false;
        if (view.getId() == R.id.iv_icon) {
             bound = true;
             RoundedImageView iv_icon=(RoundedImageView) view.findViewById(R.id.iv_icon);
             // An empty avatar URL gets the default avatar drawable. Otherwise ViewHelper shows
             // the image from the URL.
             if(TextUtils.isEmpty((String)groupData.get(position).get("icon"))){
            	 iv_icon.setBackgroundResource(R.drawable.ic_default_avatar);			
             }else {
            	 ViewHelper.display(iv_icon, (String)groupData.get(position).get("icon"));
			 }
        } else if (view.getId() == R.id.tv_rank) {
        	bound = true;
        	TextView tv_rank=(TextView) view.findViewById(R.id.tv_rank);
        	// Rows whose "has" is 3 or less hide the number, since a medal marks them. Later rows
        	// show position+1, e.g. position 6 shows "7".
        	if (Integer.parseInt((String)groupData.get(position).get("has")) <= 3) {
        		tv_rank.setVisibility(View.GONE);          //不显示值
        	}else {
        		tv_rank.setVisibility(View.VISIBLE);
        		 tv_rank.setText(""+(position+1));
			}
        }else if (view.getId() == R.id.iv_bang_crown) {
        	bound = true;
             View iv_crown= view.findViewById(R.id.iv_bang_crown);
             // "has" values 1, 2 and 3 select ic_first, ic_yin and ic_tong. Any other value hides
             // the crown, which also clears a medal left on a recycled row view.
             if (Integer.parseInt((String)groupData.get(position).get("has")) == 1) {      
            	 iv_crown.setVisibility(View.VISIBLE);
            	 iv_crown.setBackgroundResource(R.drawable.ic_first);
			  }else if (Integer.parseInt((String)groupData.get(position).get("has")) == 2) {  
				  iv_crown.setVisibility(View.VISIBLE);
				  iv_crown.setBackgroundResource(R.drawable.ic_yin); 
			  }else if (Integer.parseInt((String)groupData.get(position).get("has")) == 3) {  
				  iv_crown.setVisibility(View.VISIBLE);
				  iv_crown.setBackgroundResource(R.drawable.ic_tong);    
			  }else {
				  iv_crown.setVisibility(View.GONE); 
			  }
		}
        return bound;
	}
}
