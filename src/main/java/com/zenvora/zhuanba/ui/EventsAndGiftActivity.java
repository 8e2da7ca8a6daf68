/*
 * Hosts either an events list or a mobile-game gift list in one fragment container, chosen by the
 * "position" intent extra. It also wires a back icon and two entry points to SearchActivity.
 * replaceFragment runs in onCreate and commits at once. initViews then shows the search bar for
 * every position except "0".
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.T;

import java.util.HashMap;

public class EventsAndGiftActivity extends AsyncActivity {

    private String position;
    private FragmentTransaction ft;
    private ImageView ic_gift_back;
    private RelativeLayout ll_search;
    private TextView v_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // position must be read before replaceFragment switches on it; a missing extra is null,
        // and a switch on a null String throws NullPointerException.
        position = getIntent().getStringExtra("position");
        setContentView(R.layout.act_eventsandgift);
        replaceFragment();
        setTitle("搜礼包");
        ic_gift_back = (ImageView) findViewById(R.id.ic_gift_back);
        initViews();
    }

    private void initViews() {
        if("0".equals(position)){
            findViewById(R.id.layout_search).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
        }
        ic_gift_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_search = (RelativeLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startActivity(new Intent(EventsAndGiftActivity.this,SearchActivity.class));
            }
        });
        v_title = (TextView) findViewById(R.id.v_title);
        v_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventsAndGiftActivity.this,SearchActivity.class);
                // Unlike the search bar, a tap on the title tells SearchActivity it came from the
                // gift screen through the "from" extra.
                intent.putExtra("from","Gift");
                startActivity(intent);
            }
        });
    }

    private void replaceFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        // Only "0" and "2" add a fragment; any other value commits an empty transaction and leaves
        // the container as the layout defines it.
        switch (position) {
            case "0":
                EventsFragment eventsFragment = new EventsFragment();
                ft.replace(R.id.act_event_gift_fragment_container,eventsFragment);
                break;
            case "2":
                GiftListFragment giftFragment = new GiftListFragment();
                Bundle bd = new Bundle();
                bd.putString("null_string", "手游礼包");
                bd.putString("gifttype", "1");
                // Request parameters handed to GiftListFragment as a serializable map. platform
                // "2" and gifttype "1" are always set, and uid and token only when the user is
                // logged in, so a logged-out user gets the list without them.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("platform", "2");
                if (User.isLogin()) {
                    String uid = User.getUserInfo().getUid();
                    map.put("uid", uid);
                    map.put("token", T.getToken());
                }
                map.put("gifttype", "1");
                bd.putSerializable("params", map);
                giftFragment.setArguments(bd);
                ft.replace(R.id.act_event_gift_fragment_container,giftFragment);
                break;
        }

        ft.commit();
    }
}
