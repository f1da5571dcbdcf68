/*
 * Runs a coin payment: the constructor points QcoinUtil at a resource file, and pay() sends an
 * OrderRequest built from the same activity and intent. The request's callback turns the server
 * response into PayStatus reports on the supplied PayCallback. When the order succeeds and carries
 * both a token and a seckey, the flow reports ONGOING and then starts QcoinActivity for a result,
 * using a copy of the original intent. orderId is the only field written after construction, and
 * it is set from the response before that activity is launched.
 */
package com.qihoo.gamecenter.sdk.pay.coin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.SdkPaths;
import com.qihoo.gamecenter.sdk.common.callback.ResultCallback;
import com.qihoo.gamecenter.sdk.common.res.ResStrings;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.gamecenter.sdk.pay.PayManager.PayCallback;
import com.qihoo.gamecenter.sdk.pay.PayManager.PayStatus;
import com.qihoo.gamecenter.sdk.pay.request.OrderRequest;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinUtil;

import org.json.JSONObject;

public class CoinPayFlow {

    private Intent intent;
    private Activity activity;
    private PayCallback callback;
    /**
     * Set only when the response's error_code is 0; it stays null on every other path, even though
     * ONGOING passes it to the caller.
     */
    private String orderId;

    public CoinPayFlow(Activity activity, Intent intent, PayCallback callback) {
        this.intent = intent;
        this.activity = activity;
        this.callback = callback;
        Logger.debug("QihooCoinPay", "360bi res_path:" + "360sdk_res/res_270_7.dat");
        QcoinUtil.setResFullPath("360sdk_res/res_270_7.dat");
    }

	private void launchCoinActivity(String token, String seckey) {
		// The clone keeps all of the caller's extras for QcoinActivity and adds token, seckey and
		// the load folder, while the intent that OrderRequest was built from stays unchanged.
		Intent newIntent = (Intent) intent.clone();
		newIntent.setClass(activity, QcoinActivity.class);
		newIntent.putExtra("basefolder_load", SdkPaths.getBaseFolder(activity) + "270");
		newIntent.putExtra("token", token);
		newIntent.putExtra("seckey", seckey);
		activity.startActivityForResult(newIntent, 2);
	}

	/**
	 * 调用360币sdk进行支付
	 */
    public void pay() {
        OrderRequest task = new OrderRequest(activity, intent);
        task.send(new ResultCallback() {
            @Override
            public void onResult(int status, String msg, JSONObject data) {
                // the response carries token and seckey, so only the order id is logged
                Logger.debug("QihooCoinPay", "\nOrder Info: \n", data != null ? data.optString("order_id") : null);
                // Called before status is examined, so the caller is told the request finished on
                // success and failure alike, and always before the onResult call that follows.
                callback.onRequestFinished(true, null);
                if (status == 0 && data != null) {

                    // A response without error_code defaults to -1, which matches no listed code
                    // and ends in ORDER_FAILURE carrying the response's "error" text.
                    int errorcode = data.optInt("error_code", -1);

                    if (errorcode == 0) {

                        orderId = data.optString("order_id");
                        JSONObject extData = data.optJSONObject("record");

                        if (extData != null) {
                            String token = extData.optString("token");
                            String seckey = extData.optString("seckey");
                            // optString returns an empty string for a missing key, so a record
                            // lacking either token or seckey takes the ORDER_FAILURE branch
                            // instead of launching the activity.
                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(seckey)) {
                                callback.onResult(PayStatus.ONGOING, orderId, "调用360币sdk");
                                launchCoinActivity(token, seckey);
                            } else {
                                callback.onResult(PayStatus.ORDER_FAILURE, "",
                                        ResStrings.getString(ResStrings.StringKey.order_num_achieve_fail));
                            }
                        } else {
                            callback.onResult(PayStatus.ORDER_FAILURE, "",
                                    ResStrings.getString(ResStrings.StringKey.order_num_achieve_fail));
                        }

                    } else if (errorcode == 4010201 || errorcode == 4010202) {
                        callback.onResult(PayStatus.TOKEN_INVALID, "", "登录已失效，请重新登录");
                    } else if (errorcode == 4009911 || errorcode == 4009912 || errorcode == 4009913 || errorcode == 4009914) {
                        callback.onResult(PayStatus.QT_INVALID, "", "登录已失效,请重新登录");
                    } else {
                        callback.onResult(PayStatus.ORDER_FAILURE, "", data.optString("error"));
                    }

                } else {
                    // Reached when status is non-zero or data is null; the request's own msg is
                    // forwarded with LOCERROR.
                    callback.onResult(PayStatus.LOCERROR, "", msg);
                }
            }
        });
    }
}
