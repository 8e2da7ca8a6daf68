/*
 * Serves as the base for the app's fragments. It mirrors BaseActivity's title bar handling,
 * binding header views from the fragment's own view in onViewCreated, and reports page start and
 * end to analytics in onResume and onPause. A static field records the most recently attached
 * instance, so BaseActivity can forward user changes to it. It also wraps argument lookup, service
 * binding and UI-thread posting so they go through the host activity.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.User;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {

    /**
     * Holds the runtime subclass's full name, since getClass runs on the actual instance.
     */
    public final String TAG;
    /**
     * Only onAttach in this class assigns it, so it holds the fragment attached most recently,
     * even after that fragment detaches.
     */
    public static BaseFragment Instance;
    private TextView v_title, v_right, v_left,v_balance;
    private LinearLayout ll_balance;
    private int titleBg = 0, rLeft = 0, rRight = 0;
    private CharSequence sTitle, sLeft = "", sRight = "",sBalance="";
    private ProgressBar v_progress;

    public BaseFragment() {
        TAG = getClass().getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        StatService.onPageStart(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        StatService.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static BaseFragment getInstance(){
        return Instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onUserChanged(User user) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Instance = this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionbar(view);
    }

    /**
     * Drops the runnable without running it when the fragment is detached or its activity is
     * finishing.
     */
    public final void runOnUiThread(Runnable r) {
        if(getActivity() !=null && !getActivity().isFinishing())
            getActivity().runOnUiThread(r);
    }

    /**
     * Works only while the fragment has a view, from onCreateView until onDestroyView; outside
     * that, getView returns null.
     */
    public <T extends View> T find(int id) {
        return (T) getView().findViewById(id);
    }

    /**
     * Returns def when there are no arguments, the key is missing, or its value is null. With
     * arguments {"id": 5}, getValue("id", 0) gives 5 and getValue("name", "") gives "".
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T def) {
        T value = def;
        Bundle b = getArguments();
        if (b != null) {
            try {
                value = (T) b.get(key);
            } catch (ClassCastException e) {
            }
            if (value == null)
                value = def;
        }
        return value;
    }

    public void onPageStart() {

    }

    public void onPageEnd() {

    }

    /**
     * True once the fragment has no host activity, for example after detaching.
     */
    public boolean isDestroyed() {
        return getActivity() == null;
    }

    public <T> T getValue(String key) {
        return getValue(key, null);
    }

    /**
     * Both service methods need an attached fragment, because they call getActivity without a null
     * check.
     */
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getActivity().bindService(service, conn, flags);
    }
    public void unbindService(ServiceConnection conn) {
        getActivity().unbindService(conn);
    }

    /**
     * Only caches the text until onViewCreated binds the header; after that it updates the title
     * view at once.
     */
    public void setTitle(CharSequence title) {
        sTitle = title;
        resetActionbar();
    }

    public void setTitleBackground(int res) {
        titleBg = res;
        resetActionbar();
    }

    private void initActionbar(View view) {
        v_left = (TextView) view.findViewById(R.id.v_left);
        v_title = (TextView) view.findViewById(R.id.v_title);
        v_right = (TextView) view.findViewById(R.id.v_right);
        v_progress = (ProgressBar) view.findViewById(R.id.v_progress);
        ll_balance=(LinearLayout)view.findViewById(R.id.ll_balance);
        v_balance=(TextView)view.findViewById(R.id.v_balance);
        if (v_left != null)
            v_left.setOnClickListener(clickListener);
        if (v_right != null)
            v_right.setOnClickListener(clickListener);
        if(ll_balance!=null)
            ll_balance.setOnClickListener(clickListener);
        resetActionbar();
    }

    protected void resetActionbar() {
        if (v_title != null)
            v_title.setText(sTitle);
        if (v_left != null) {
            v_left.setBackgroundResource(rLeft);
            v_left.setText(sLeft);
        }

        if (v_right != null) {
            v_right.setBackgroundResource(rRight);
            v_right.setText(sRight);
        }
        if (titleBg != 0 && v_title != null)
            v_title.setBackgroundResource(titleBg);
        if(v_balance!=null){
            v_balance.setText(sBalance);
        }
    }

    /**
     * Does nothing unless the view's layout params support margins. requestLayout makes the new
     * margins take effect, and v must not be null.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Before onViewCreated, v_left and v_right are still null, so this and setRightMargins need
     * the view to exist.
     */
    public void setLeftMargins(int l, int t, int r, int b) {
        setMargins(v_left, l, t, r, b);
    }

    public void setRightMargins(int l, int t, int r, int b) {
        setMargins(v_right, l, t, r, b);
    }

    public void setLeft(int res) {
        rLeft = res;
        resetActionbar();
    }

    public void setRight(CharSequence title) {
        sRight = title;
        resetActionbar();
    }

    public void setLeft(CharSequence title) {
        sLeft = title;
        resetActionbar();
    }

    public void setRight(int res) {
        rRight = res;
        resetActionbar();
    }

    public CharSequence getTitle() {
        return sTitle;
    }

    public View getLeft() {
        return v_left;
    }

    public TextView getRight() {
        return v_right;
    }

    public void hideTitle() {
        v_title.setVisibility(View.GONE);
    }

    public void showTitle() {
        v_title.setVisibility(View.VISIBLE);
    }

    public void hidePbar() {
        v_progress.setVisibility(View.GONE);
        v_right.setVisibility(View.VISIBLE);
    }

    public void showPbar() {
        v_progress.setVisibility(View.VISIBLE);
        v_right.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_left:
                    onLeftClick(v);
                    break;
                case R.id.v_right:
                    onRightClick(v);
                    break;
                default:
                    break;
            }
        }
    };

    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }
}
