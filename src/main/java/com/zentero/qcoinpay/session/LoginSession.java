/*
 * Keeps login session values as public static mutable strings that start empty and are shared
 * process-wide.
 */
package com.zentero.qcoinpay.session;

public final class LoginSession
{
  public static String qid = "";
  public static String tCookie = "";
  public static String qCookie = "";
  public static String rd = "";
  /** Y: 已开启手机支付密码 */
  public static String mobilePwdFlag = "";
}
