package com.qihoo.gamecenter.sdk.pay.prefetch;

import android.app.Activity;
import android.content.Context;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.pay.model.PayChannel;
import com.qihoo.gamecenter.sdk.pay.request.PayServerTask;
import com.qihoo.gamecenter.sdk.pay.request.QueryResponse;
import com.qihoo.gamecenter.sdk.pay.util.PayRecords;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预取用户的支付数据 (支付服务器 user_query): 可用支付方式记入 PayRecords, 已绑定的银行卡留在内存
 */
public class PayPrefetcher {
    private static QueryResponse.Data data;
    private static String dataUserId;

    private static class QueryTask extends PayServerTask {

        QueryTask(Context context, TaskCallback<QueryResponse.Data> callback) {
            super(context, callback, "user_query", "qihoo_user_id", "access_token", "function");
        }

        @Override
        protected Object parseResponse(JSONObject response) {
            JSONObject content = response.optJSONObject("data");
            return response.optInt("error_code", -1) != 0 || content == null ? null : new QueryResponse.Data(content);
        }
    }

    /**
     * 已为登录的用户预取
     */
    public static boolean isReady() {
        return data != null && dataUserId != null && dataUserId.equals(SdkSession.getUserId());
    }

    /**
     * @return 已绑定的银行卡, 未预取时为空表
     */
    public static List<PayChannel> getChannels() {
        return isReady() ? data.getChannels() : new ArrayList<PayChannel>();
    }

    public static void reset() {
        data = null;
    }

    /**
     * 预取的数据在时立即 show, 否则为登录用户预取, 取完 (不论成败) 再 show
     */
    public static void load(Activity activity, String accessToken, final Runnable show) {
        if (isReady()) {
            show.run();
            return;
        }
        prefetch(activity, SdkSession.getUserId(), accessToken, "user_query",
                new BaseTask.TaskCallback<QueryResponse.Data>() {
                    @Override
                    public void onResult(int code, String message, QueryResponse.Data content) {
                        show.run();
                    }
                });
    }

    public static void prefetch(final Activity activity, final String userId, String accessToken, String function,
            final BaseTask.TaskCallback<QueryResponse.Data> callback) {
        new QueryTask(activity, new BaseTask.TaskCallback<QueryResponse.Data>() {
            @Override
            public void onResult(int code, String message, QueryResponse.Data content) {
                if (content != null) {
                    data = content;
                    dataUserId = userId;
                    PayRecords.savePayTypes(activity, userId, content.getPayTypes());
                }
                callback.onResult(code, message, content);
            }
        }).execute(userId, accessToken, function);
    }
}
