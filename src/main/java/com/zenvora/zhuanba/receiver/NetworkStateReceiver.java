/*
 * Watches connectivity-change broadcasts and reads the current Wi-Fi and mobile states from
 * ConnectivityManager. It then reports one code through setChangeModel: 1 when Wi-Fi is connected,
 * 2 when only mobile data is, and 3 when neither is.
 */
package com.zenvora.zhuanba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvora.zhuanba.App;

public class NetworkStateReceiver extends BroadcastReceiver{
	private NetworkInfo.State wifiState;
	private NetworkInfo.State mobileState;
	private ConnectivityManager manager;		
	
	public void setChangeModel(int net) {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			
			initNetwork();
			// Mobile is tested first but only counts when Wi-Fi is not connected, so with both
			// CONNECTED this test fails and the Wi-Fi branch reports 1.
			if(mobileState != null && (NetworkInfo.State.CONNECTED != wifiState) && ( NetworkInfo.State.CONNECTED == mobileState)){
				setChangeModel(2);
				return; 
			}
			if (wifiState != null &&  NetworkInfo.State.CONNECTED == wifiState) {
				setChangeModel(1);	
				return;
			}
			
			// Reached only when neither earlier branch returned; a null state also counts as not
			// connected here.
			if ( NetworkInfo.State.CONNECTED != wifiState&&  NetworkInfo.State.CONNECTED != mobileState) {
				setChangeModel(3);
			}
		}
	}

	private void initNetwork() {
		// States are reread on every broadcast and kept in fields for the checks in onReceive.
		manager = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);		
		// devices without wifi or mobile radio return no info for that type
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifiState = wifiInfo != null ? wifiInfo.getState() : null; 
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mobileState = mobileInfo != null ? mobileInfo.getState() : null; 
	}

	public static IntentFilter getIntentFilter()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);	
		return filter;		
	}	
}
