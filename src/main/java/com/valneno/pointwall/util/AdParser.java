/*
 * Builds an AdInfo from the JSON text of one ad. It copies the id, package name, name, track id
 * and needed time, and sets the status to 0.
 */
package com.valneno.pointwall.util;

import com.valneno.pointwall.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdParser
{
  public static AdInfo parseAdInfo(String json)
  {
    AdInfo adInfo = new AdInfo();
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      adInfo.adId = jsonObject.getString("adid");
      adInfo.setPackageName(jsonObject.getString("adpackagename"));
      adInfo.setAdName(jsonObject.getString("adname"));
      adInfo.setTrackId(jsonObject.getString("adtrackid"));
      // timeneed is read as a string and converted with Integer.parseInt, so a value of "30" gives
      // 30.
      adInfo.setTimeNeed(Integer.parseInt(jsonObject.getString("timeneed")));
      adInfo.setStatus(0);
      return adInfo;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // After a JSONException the partly filled AdInfo is still returned, holding only the fields
    // set before the failing key.
    return adInfo;
  }
}
