package com.qihoo.gamecenter.sdk.support.goldstore.homepage;

/**
 * 金币商城的一件礼品
 */
public class GiftInfo {
    public String giftId;
    public String giftName;
    public String giftType;
    public String giftIcon;
}
