package com.zentero.framework.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.zentero.framework.http.RequestHandler;
import com.zentero.framework.net.request.RequestFactory.HttpMethod;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInTestRunner.class)
public class RequestFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Integer code;
    private JSONObject json;

    private void request(HttpMethod method, String url, boolean cancel) throws Exception {
        code = null;
        RequestFactory.request(context, method, url, Collections.singletonMap("a", "1"),
                Collections.singletonMap("Cookie", "Q=q1"),
                new RequestFactory.ResultListener() {
                    @Override
                    public void onResult(int resultcode, JSONObject jsonObject) {
                        code = resultcode;
                        json = jsonObject;
                    }
                }, true, 0, 0);
        if (cancel) {
            RequestHandler.cancelAll(context);
        }
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code != null;
            }
        });
    }

    @Test
    public void resultCodes() throws Exception {
        request(HttpMethod.GET, "https://crash.sdk.example/echo", false);
        assertEquals(1, (int) code);
        assertEquals("1", json.getString("a"));
        assertEquals("Q=q1", json.getString("cookie"));

        // the collector answers text
        request(HttpMethod.POST, "https://crash.sdk.example/crash/upload", false);
        assertEquals(5, (int) code);
        assertNull(json);

        request(HttpMethod.POST, "https://crash.sdk.example/missing", false);
        assertEquals(5, (int) code);

        request(HttpMethod.POST, "https://crash.sdk.example/echo?wait=1000", true);
        assertEquals(-1, (int) code);
    }
}
