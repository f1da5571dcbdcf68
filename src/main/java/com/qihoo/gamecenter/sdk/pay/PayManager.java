package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.callback.ResultCallback;
import com.qihoo.gamecenter.sdk.common.res.ResStrings;
import com.qihoo.gamecenter.sdk.pay.coin.CoinPayFlow;
import com.qihoo.gamecenter.sdk.pay.component.LoadingHelper;
import com.qihoo.gamecenter.sdk.pay.model.PayChannel;
import com.qihoo.gamecenter.sdk.pay.request.OrderRequest;
import com.qihoo.gamecenter.sdk.pay.util.PayDefaults;

import org.json.JSONObject;

/**
 * 一次支付: 360币走 CoinPayFlow, 其它方式由支付服务器下单并扣款; 结果交给 PayCallback
 */
public enum PayManager {
    INSTANCE;

    public enum PayStatus {
        SUCCESS, ONGOING, LOCERROR, VERIFY_NO_RETRY, ORDER_FAILURE, TOKEN_INVALID, QT_INVALID
    }

    public static abstract class PayCallback {
        public void onStart() {
        }

        public abstract void onResult(PayStatus status, String orderId, String message);

        public void onRequestFinished(boolean finished, Object extra) {
        }
    }

    /**
     * 支付时显示加载框, 有结果时关闭, 交给 onPayResult
     */
    public static abstract class LoadingCallback extends PayCallback {
        private final Activity activity;

        public LoadingCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            LoadingHelper.INSTANCE.show(activity, ResStrings.getString(ResStrings.StringKey.pay_on_going));
        }

        @Override
        public void onResult(PayStatus status, String orderId, String message) {
            LoadingHelper.INSTANCE.hide();
            onPayResult(status, message);
        }

        protected abstract void onPayResult(PayStatus status, String message);
    }

    private PayCallback current;

    /**
     * 放弃进行中的支付: 它的结果不再交给调用方
     */
    public void reset() {
        current = null;
    }

    /**
     * @param channel 银行卡快捷支付所用的已绑定卡, 其它方式为 null
     */
    public void startPay(final Activity activity, Intent intent, final PayParams params, PayChannel channel,
            final PayCallback callback) {
        current = callback;
        callback.onStart();
        final PayCallback answer = new PayCallback() {
            @Override
            public void onResult(PayStatus status, String orderId, String message) {
                if (current != callback) {
                    return;
                }
                if (status == PayStatus.SUCCESS) {
                    PayDefaults.setDefaultType(activity, params.getPayType());
                }
                callback.onResult(status, orderId, message);
                if (status == PayStatus.TOKEN_INVALID || status == PayStatus.QT_INVALID) {
                    // 登录失效: 支付页 (singleTop) 收到 action_code, 关闭支付界面
                    activity.startActivity(new Intent(activity.getIntent()).putExtra("action_code",
                            status == PayStatus.TOKEN_INVALID ? 4010201 : 4009911));
                }
            }
        };
        Intent order = new Intent(intent).putExtra("pay_type", params.getPayType());
        if ("360BI".equals(params.getPayType())) {
            new CoinPayFlow(activity, order, answer).pay();
            return;
        }
        if (channel != null) {
            order.putExtra("card_id", channel.getId());
        }
        new OrderRequest(activity, order).send(new ResultCallback() {
            @Override
            public void onResult(int status, String msg, JSONObject data) {
                if (status != 0 || data == null) {
                    answer.onResult(PayStatus.LOCERROR, "", msg);
                    return;
                }
                int errorCode = data.optInt("error_code", -1);
                if (errorCode == 0) {
                    answer.onResult(PayStatus.SUCCESS, data.optString("order_id"), "");
                } else if (errorCode == 4010201 || errorCode == 4010202) {
                    answer.onResult(PayStatus.TOKEN_INVALID, "", "登录已失效，请重新登录");
                } else if (errorCode >= 4009911 && errorCode <= 4009914) {
                    answer.onResult(PayStatus.QT_INVALID, "", "登录已失效,请重新登录");
                } else {
                    answer.onResult(PayStatus.ORDER_FAILURE, "", data.optString("error"));
                }
            }
        });
    }
}
