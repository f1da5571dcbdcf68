package com.zentero.qcoinpay.session;

public final class LoginSession
{
  public static String qid = "";
  public static String tCookie = "";
  public static String qCookie = "";
  public static String rd = "";
}
