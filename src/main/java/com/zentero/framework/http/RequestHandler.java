/*
 * Keeps a list of RequestTask objects for each Context so that all requests started for that
 * context can be cancelled together. addRequest appends to the context's list, creating it on
 * first use. cancelAll cancels every task whose HttpRequest is still reachable and unfinished,
 * then drops that context's entry. Contexts are weak keys in the map, so a list disappears once
 * its context is garbage-collected.
 */
package com.zentero.framework.http;

import android.content.Context;

import com.zentero.framework.Logger;
import com.zentero.framework.http.RequestTasks.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 按 context 管理网络请求
 *
 */
public final class RequestHandler {
    // 有取消，添加，获得列表等三种方法

    private WeakHashMap requestsByContext; // 以 context 为键保存请求列表

    private static RequestHandler instance; // 单例模式

    private RequestHandler() {
        requestsByContext = new WeakHashMap();
    }

    private static RequestHandler getInstance() {
        if (instance == null) { //第一次判空后进入，可能被前面线程阻塞后，进入同步块，如果没有第二次判空，
                                //会导致又new了一个实例
            synchronized (RequestHandler.class) {
                if (instance == null) {
                    instance = new RequestHandler();
                }
            }
        }
        return instance;
    }

    /**
     * For a context with no requests this creates an empty list, finds nothing to cancel and
     * removes it again.
     */
    public static void cancelAll(Context context) {
        List requests = getInstance().getRequestList(context);
        for (int i = 0; i < requests.size(); i++) { // 如果列表元素还未完成，则取消
            RequestTask request = (RequestTask)requests.get(i);
            boolean isFinished = false;
            HttpRequest httpRequest = (HttpRequest)request.requestRef.get();
            // When requestRef yields null the request is treated as finished and nothing is
            // cancelled.
            if(httpRequest != null)
            {
                isFinished = httpRequest.isFinished();
            }
            else
            {
                Logger.debug("RequestHandler", "require isFinish but httprequest probably has finished");
                isFinished = true;
            }
            if (!isFinished) {
                // The reference is read a second time because the request may have been collected
                // since the isFinished check.
                HttpRequest running = (HttpRequest)request.requestRef.get();
                if(running != null)
                {
                    running.cancel();
                }
                else
                {
                    Logger.debug("RequestHandler", "require cancel but httprequest probably has finished");
                }
            }
        }
        getInstance().requestsByContext.remove(context);

    }

    static void addRequest(Context context, RequestTask request) {
        getInstance().getRequestList(context).add(request);
    }

    /**
     * Each context maps to exactly one list, created the first time that context is seen.
     */
    private List getRequestList(Context context) { //对于固定的context,在requestsByContext中只有一个list
        List requestList = (List)requestsByContext.get(context);
        if (requestList == null) {
            requestList = new ArrayList();
            requestsByContext.put(context, requestList);
        }
        return requestList;
    }

}
