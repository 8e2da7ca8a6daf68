/*
 * Shows two FeedBackFragment pages in a ViewPager and keeps a RadioGroup of tabs in step with the
 * pager. The page built with type "1" is the submission form, and the page built with type "2" is
 * the list of the user's feedback. Swiping checks the matching radio button in onPageSelected, and
 * checking a button moves the pager in onCheckedChanged, so either control drives the other.
 * During a swipe, onPageScrolled splits the scroll offset between the two adjacent TabGradientView
 * tabs as complementary progress values.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.NewImActivityAdapter;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.view.TabGradientView;

import java.util.ArrayList;

/**
 * 反馈和反馈列表
 *
 */
public class FeedBackActivity extends AsyncActivity {
    private ViewPager vp_fb_content;
    private RadioGroup feedbackGroup;
    /**
     * Evaluated when the activity object is constructed, before onCreate, so a null from
     * User.getUserInfo() would throw here.
     */
    private String uid = User.getUserInfo().getUid();
    private RequestParams params;
    private EditText edt_content;
    private EditText edt_qq;
    private TextView tv_submit;
    private FeedBackFragment submitAdvice;
    private FeedBackFragment myAdvice;
    /**
     * The order of this list is the pager index: 0 is the submission form and 1 is the user's
     * list, and both listeners below depend on that order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        setTitle("问题建议");
        setLeft(R.drawable.slt_ic_back);
        initViews();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    private void initViews() {

        feedbackGroup = (RadioGroup)findViewById(R.id.feedbackGroup);
        vp_fb_content = (ViewPager)findViewById(R.id.vp_fb_content);
        submitAdvice = new FeedBackFragment();
        Bundle bundle=new Bundle();
        // FeedBackFragment reads "type" in onCreateView to choose its layout; "1" gives the form.
        bundle.putString("type", "1");
        submitAdvice.setArguments(bundle);

        myAdvice = new FeedBackFragment();
        Bundle bundle1=new Bundle();
        bundle1.putString("type","2");
        myAdvice.setArguments(bundle1);

        if (fragments != null) {
            // Clearing first keeps exactly two pages if initViews runs again.
            fragments.clear();
            fragments.add(submitAdvice);
            fragments.add(myAdvice);
        }
        NewImActivityAdapter adapter = new NewImActivityAdapter(getSupportFragmentManager(), fragments);
        vp_fb_content.setAdapter(adapter);
        vp_fb_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageSelected(int position) {
                // Checking a button also fires onCheckedChanged, which calls setCurrentItem with
                // the index that was just selected.
                switch (position) {
                    case 0:
                        feedbackGroup.check(R.id.fb_menu01);
                        break;
                    case 1:
                        feedbackGroup.check(R.id.fb_menu02);
                        break;

                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixOffset) {
                // Only offsets strictly between 0 and 1, that is mid-swipe, are handled. Offsets
                // above 0.9 snap to 1 and offsets below 0.1 snap to 0, so near either end the tabs
                // show one full state. Example: from page 0 at offset 0.3, the left tab gets
                // progress 0.7 and the right tab gets 0.3.
                if (positionOffset < 1 && positionOffset>0) {
                    if (positionOffset > 0.9) {
                        positionOffset = 1;
                    }else if(positionOffset < 0.1) {
                        positionOffset = 0;
                    }
                    // The child index equals the page index, so this assumes the RadioGroup's
                    // children are TabGradientView instances in page order.
                    TabGradientView tabredLeft=(TabGradientView) feedbackGroup.getChildAt(position);
                    TabGradientView tabredRight = (TabGradientView) feedbackGroup.getChildAt(position+1);
                    // The outgoing tab uses direction 1 and the incoming tab uses direction 0. The
                    // two progress values always sum to 1.
                    tabredLeft.setDirection(1);
                    tabredRight.setDirection(0);
                    Log.e("TAG", position+"  weiyi:"+positionOffset);
                    tabredLeft.setProgress(1- positionOffset);
                    tabredRight.setProgress(positionOffset);
                }
            }
        });
        feedbackGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fb_menu01:
                        vp_fb_content.setCurrentItem(0);
                        break;
                    case R.id.fb_menu02:
                        vp_fb_content.setCurrentItem(1);
                        break;
                }
            }
        });
    }
}
