/*
 * Listener contract for receiving a text message and a readiness signal.
 */
package com.valneno.pointwall;

interface WallCallback {
   
	public void onMessage(String spendmessage);
	
	public void onReady();
}
