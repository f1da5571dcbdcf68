/*
 * Runs HTTP requests asynchronously on a thread pool shared by every client built with the same
 * context. The constructor stores the context in the base class, then reuses or creates that
 * context's pool; each request runs on the pool, and its RequestTask is registered with
 * RequestHandler under the context.
 */
package com.zentero.framework.http;

import android.content.Context;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestTasks.RequestTask;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @see BaseHttpRequest
 */
public class AsyncHttpClient extends BaseHttpRequest {
    /**
     * Weak keys let an entry go once its context is no longer strongly referenced elsewhere.
     */
    private static final WeakHashMap executorCache = new WeakHashMap(); // 按 context 缓存线程池
    private ExecutorService executor;
    private static final class NullRequest extends RequestTask
    {
        NullRequest()
        {
            super(null);
        }
    }
    /**
     * @param context 用于取消请求的上下文
     */
    public AsyncHttpClient(Context context) {
        super(context);
        // Must follow super(context), because the pool lookup is keyed by the context the base
        // class holds.
        initExecutor(null);
    }

    @Override
    final Object createEmptyResult() { // 创建一个空请求
        return new NullRequest();
    }

    @Override
    final Object executeRequest(HttpRequest request, BaseResponseHandler handler) { // 执行异步请求
        Logger.debug("AsyncHttpClient", "making async request");
        RequestTask task = new RequestTask(request);
        handler.setIsAsyncRequest(true);
        // The request itself is the Runnable; the task is only the handle returned and tracked.
        executor.execute(request);
        RequestHandler.addRequest(context, task);
        return task;
    }

    private void initExecutor(ExecutorService service) {
        if (executorCache.get(context) != null) { // 曾经被初始化过
            executor = (ExecutorService)executorCache.get(context); // 从HashMap中取出来，赋值
        } else {
            // Created only on a context's first client, so later clients of that context share
            // these five threads.
            executor = Executors.newScheduledThreadPool(5);
            executorCache.put(context, executor);
        }
    }

}
