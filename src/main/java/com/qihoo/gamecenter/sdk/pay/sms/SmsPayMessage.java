/*
 * Holds the fields of a payment SMS read from a Bundle, checks each one against a fixed length,
 * and joins them into the message text. Four fields fall back to built-in defaults when the bundle
 * value is null or empty, while cpId, cpServiceId and consumerCode are taken as they are. extra
 * has no default and must be set through setExtra before buildSmsMessage or sendSms can produce
 * any text.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.Logger;

/**
 * 拼装SmsMessage
 */
public class SmsPayMessage {

  private String feeType = "12";
  private String cpId;
  private String cpServiceId;
  private String consumerCode;
  private String fid = "1000";
  private String packageId = "000000000000";
  private String cpSign = "000000";
  private String extra;

  /**
   * The bundle must not be null, because every field is read from it directly.
   */
  public SmsPayMessage(Bundle bundle) {
    feeType = getStringOrDefault(bundle, "fee_type", feeType);
    cpId = bundle.getString("cp_id");
    cpServiceId = bundle.getString("cp_serviceid");
    consumerCode = bundle.getString("consumer_code");
    fid = getStringOrDefault(bundle, "fid", fid);
    packageId = getStringOrDefault(bundle, "package_id", packageId);
    cpSign = getStringOrDefault(bundle, "cp_sign", cpSign);
  }

  private String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
    String ret = defaultValue;
    String valueFromParams = bundle.getString(key);
    if (!TextUtils.isEmpty(valueFromParams)) {
      ret = valueFromParams;
    }
    return ret;
  }

  /**
   * Checks the exact length: with expectedLength 4, "1000" passes, while null, "100" or "10000"
   * fail.
   */
  private boolean isInvalidLength(String src, int expectedLength) {
    String res = src;
    return res == null || res.length() != expectedLength;
  }

  /**
   * 判断cpId, cpServiceId, consumerCode等参数长度
   */
  public boolean hasRequiredFields() {
    return !isInvalidLength(cpId, 6) && !isInvalidLength(cpServiceId, 12)
        && !isInvalidLength(consumerCode, 12);
  }

  /**
   * The lengths add up to 2+6+12+12+4+12+6+16 = 70, so any message built after this check is
   * exactly 70 characters.
   */
  private boolean isValid() {
    return !isInvalidLength(feeType, 2) && hasRequiredFields() && !isInvalidLength(fid, 4)
        && !isInvalidLength(packageId, 12) && !isInvalidLength(cpSign, 6)
        && !isInvalidLength(extra, 16);
  }

  /**
   * 设置附加信息（需为16位）
   */
  public void setExtra(String extra) {
    this.extra = extra;
  }

  /**
   * 拼装短信内容信息，参数不合法时返回null
   */
  public String buildSmsMessage() {
    // Returns null rather than a partial message when any field is missing or has the wrong
    // length.
    String ret = null;
    if (isValid()) {
      StringBuilder sb = new StringBuilder();
      sb.append(feeType).append(cpId);
      sb.append(cpServiceId).append(consumerCode);
      sb.append(fid).append(packageId);
      sb.append(cpSign).append(extra);
      Logger.debug("CmccSms", "getPaySmsMsg=", sb.toString());
      ret = sb.toString();
    }
    return ret;
  }

  /**
   * 拼装由cpId、cpServiceId和consumerCode组成的支付信息
   */
  public String buildPayInfo() {
    StringBuilder sb = new StringBuilder();
    // Runs no length check, so a null field is appended as the text "null".
    sb.append(cpId).append(cpServiceId).append(consumerCode);
    Logger.debug("CmccSms", "getPayInfo1=", sb.toString());
    return sb.toString();
  }

  /**
   * 短信发送
   */
  public void sendSms() {
    String msg = buildSmsMessage();
    // Nothing is sent when validation fails, and no sent or delivery intents are passed, so the
    // outcome of the send is not reported back.
    if (!TextUtils.isEmpty(msg)) {
      String destCode = "106588992";
      SmsManager.getDefault().sendTextMessage(destCode, null, msg, null, null);
    }
  }
}
