/*
 * Posts a user's feedback type, content and contact as an encrypted form to a remote feedback
 * endpoint, then reports success to ShowActivity's UI handler and to the caller's handler. The
 * call blocks on the network, so it belongs off the main thread. It returns true only when the
 * server answers HTTP 200 with a JSON body whose state is "success". Any other status or body, and
 * any exception, yields false.
 */
package com.valneno.pointwall.feedback;

import android.os.Handler;
import android.os.Message;

import com.valneno.pointwall.ShowActivity;
import com.sdk.core.util.CipherUtil;
import com.sdk.core.util.DeviceParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class FeedbackSender
{
  public static boolean sendFeedback(String feedbackType, String feedbackContent, String feedbackContact, Handler handler)
  {
    boolean flag = false;
    HttpClient client = new DefaultHttpClient();
    // The device query string from DeviceParams is appended to the endpoint, so device parameters
    // travel in the URL while the feedback travels in the form body.
    HttpPost post = new HttpPost("https://wx.mob.qumi.com/index.php/androidwall/feedback/feedback?" + DeviceParams.getQueryString());
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    // form values are sent encrypted
    String encryptedType = CipherUtil.encrypt(feedbackType, "YOUR_16_BYTE_KEY");
    String encryptedContent = CipherUtil.encrypt(feedbackContent, "YOUR_16_BYTE_KEY");
    String encryptedContact = CipherUtil.encrypt(feedbackContact, "YOUR_16_BYTE_KEY");
    params.add(new BasicNameValuePair("feedback_type", encryptedType));
    params.add(new BasicNameValuePair("feedback_content", encryptedContent));
    params.add(new BasicNameValuePair("feedback_contact", encryptedContact));
    try
    {
      post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
      HttpResponse response = client.execute(post);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
      {
        InputStream inputStream = response.getEntity().getContent();
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try
        {
          int count;
          // Reads the whole body in 1024-byte chunks until read returns -1, so a response longer
          // than one buffer is joined before it is parsed.
          while ((count = inputStream.read(buffer)) != -1)
            outputStream.write(buffer, 0, count);
          // The bytes are decoded with the platform default charset; malformed JSON or a missing
          // state key throws, is caught below, and leaves the result false.
          if ("success".equals(new JSONObject(new String(outputStream.toByteArray())).getString("state")))
          {
            // Message 12 goes to ShowActivity's static handler first, then message 9 to the
            // caller's handler; the result becomes true only after both are sent.
            Message uiMessage = ShowActivity.mUiHandler.obtainMessage();
            uiMessage.what = 12;
            ShowActivity.mUiHandler.sendMessage(uiMessage);
            Message resultMessage = handler.obtainMessage();
            resultMessage.what = 9;
            handler.sendMessage(resultMessage);
            flag = true;
          }
          // Every HTTP 200 response returns here, whether or not state was success.
          return flag;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return flag;
  }
}
