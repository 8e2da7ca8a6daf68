package com.zenvora.zhuanba;

import static org.junit.Assert.assertEquals;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer;

/** Logs in on the stand-in over http at the app's URL, signs in over https, and sees the balance rise. */
public class LoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void logInThenSignInRaisesTheBalance() throws Exception {
        String password = Base64.getEncoder().encodeToString("123456".getBytes(StandardCharsets.UTF_8));
        JsonObject login = post("http://www.app-server.example/app_api/app_login", "username=13800000001&password=" + password + "&device_id=t1");
        assertEquals("success", login.get("state").getAsString());
        String who = "uid=" + login.getAsJsonObject("info").get("uid").getAsString() + "&token=" + login.get("token").getAsString();
        long before = score(post("http://www.gamesite.example/app_api/user_info/", who));

        JsonObject sign = post("https://api.example/app/user/new_user_sign", who + "&operation_type=2");
        assertEquals("success", sign.get("state").getAsString());

        assertEquals(before + Long.parseLong(sign.get("code").getAsString()), score(post("http://www.gamesite.example/app_api/user_info/", who)));
        assertEquals("1", post("https://api.example/app/user/new_user_sign", who + "&operation_type=1").getAsJsonObject("data").get("is_signed").getAsString());
        assertEquals(1001, post("http://www.gamesite.example/app_api/user_info/", who + "x").get("code").getAsInt());
    }

    private static long score(JsonObject userInfo) {
        return userInfo.getAsJsonObject("info").get("score").getAsLong();
    }

    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
