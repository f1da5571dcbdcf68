package com.zentero.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.zentero.framework.net.handler.StringResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInTestRunner.class)
public class AsyncHttpClientTest {
    private static final String ECHO = "https://crash.sdk.example/echo";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private JSONObject answer;

    /** 记下事件；不在主线程上的事件带 "off main" */
    private final StringResponseHandler handler = new StringResponseHandler() {
        private void event(String event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main " + event);
        }

        @Override
        public void onStart() {
            event("start");
        }

        @Override
        public void onUploadProgress(int cur, int all) {
            event(cur == all ? "uploaded" : "uploading");
        }

        @Override
        public void onTextSuccess(Header[] headers, String body) {
            try {
                answer = new JSONObject(body);
            } catch (Exception e) {
                throw new AssertionError(body);
            }
            event("success");
        }

        @Override
        public void onFailed(int code) {
            event("failed " + code);
        }

        @Override
        public void onRetry(int times, Exception lastException) {
            event("retry " + times);
        }

        @Override
        public void onCancel() {
            event("cancel");
        }

        @Override
        public void onFinish() {
            event("finish");
        }
    };

    private List<String> finish(Object task) throws Exception {
        assertEquals(RequestTasks.RequestTask.class, task.getClass());
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("finish");
            }
        });
        List<String> happened = new ArrayList<String>(events);
        events.clear();
        return happened;
    }

    @Test
    public void getReadsTheAnswerAsText() throws Exception {
        RequestParams params = new RequestParams();
        params.put("name", "中文 & more");
        List<String> happened = finish(new AsyncHttpClient(context).get(ECHO + "?a=1", null, params, handler));

        assertEquals(Arrays.asList("start", "success", "finish"), happened);
        assertEquals("GET", answer.getString("method"));
        assertEquals("1", answer.getString("a"));
        assertEquals("中文 & more", answer.getString("name"));
    }

    @Test
    public void postSendsAFormOrAMultipartWithUploadProgress() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient(context);
        RequestParams params = new RequestParams();
        params.put("a", "1");
        assertEquals(Arrays.asList("start", "success", "finish"), finish(client.post(ECHO, params, handler)));
        assertEquals("application/x-www-form-urlencoded", answer.getString("type"));
        assertEquals("1", answer.getString("a"));

        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("日志 text".getBytes("UTF-8"));
        out.close();
        params.fileParams.put("log", new RequestParams.FilePart(file, file.getName(), null));
        assertEquals(Arrays.asList("start", "uploaded", "success", "finish"), finish(client.post(ECHO, params, handler)));
        assertEquals("multipart/form-data", answer.getString("type"));
        assertEquals("1", answer.getString("a"));
        assertEquals("日志 text", answer.getString("log"));
    }

    @Test
    public void failureRetryAndCancellingTheRequestsOfAContext() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient(context);
        assertEquals(Arrays.asList("start", "failed 404", "finish"),
                finish(client.get("https://crash.sdk.example/missing", null, null, handler)));

        client.readTimeout = 200;
        client.maxRetries = 1;
        assertEquals(Arrays.asList("start", "retry 1", "failed " + HttpRequest.ERROR_NETWORK, "finish"),
                finish(client.get(ECHO + "?wait=1000", null, null, handler)));

        Object task = new AsyncHttpClient(context).post(ECHO + "?wait=1000", null, handler);
        RequestHandler.cancelAll(context);
        List<String> happened = finish(task);
        happened.remove("start");
        assertEquals(Arrays.asList("cancel", "finish"), happened);
    }

    @Test
    public void downloadProgressArrivesOnTheMainThread() throws Exception {
        final List<Boolean> onMain = new ArrayList<Boolean>();
        finish(new AsyncHttpClient(context).get(ECHO, null, null, new StringResponseHandler() {
            @Override
            public Object processResponse(Header[] headers, HttpEntity entity) {
                return new String(getEntityByteArray(entity));
            }

            @Override
            public void onDownloadProgress(int cur, int all) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        }));
        assertEquals(Arrays.asList(true), onMain);
    }

    @Test
    public void aSynchronousHandlerCanBeSetUpOnAWorkerThread() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread() {
            @Override
            public void run() {
                try {
                    ((BaseResponseHandler) handler).setIsAsyncRequest(false);
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            }
        };
        worker.start();
        worker.join();
        assertNull(thrown[0]);
    }
}
