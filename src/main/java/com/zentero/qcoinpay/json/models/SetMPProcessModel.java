package com.zentero.qcoinpay.json.models;

import java.io.Serializable;

/**
 * 设置手机支付密码流程的状态，随 intent 在流程的界面间传递
 */
public class SetMPProcessModel implements Serializable {
    /** Y: 找回 (重设) 手机支付密码 */
    public final String ifReset;
    /** 结果广播给 包名 + caller */
    public final String caller;
    /** 流程的标记，见 RootActivity.finishFlow */
    public final int startTag;
    /** Y: 为下单而设置，由下单的界面结束流程 */
    public final String fromCreateOrder;

    public SetMPProcessModel(String ifReset, String caller, int startTag, String fromCreateOrder) {
        this.ifReset = ifReset;
        this.caller = caller;
        this.startTag = startTag;
        this.fromCreateOrder = fromCreateOrder;
    }
}
