package com.qihoo.gamecenter.sdk.pay.util;

import android.os.SystemClock;

/**
 * 支付的步骤: 步骤号和自打开收银台起的毫秒数
 */
public class PayEventLog {
    private static long start;

    public static class Event {
        final String step;
        final long elapsed;

        Event(String step, long elapsed) {
            this.step = step;
            this.elapsed = elapsed;
        }
    }

    public static void init() {
        start = SystemClock.elapsedRealtime();
    }

    /**
     * @param step "1" 收银台, "2" 银行卡快捷支付
     */
    public static Event event(String step) {
        return new Event(step, SystemClock.elapsedRealtime() - start);
    }
}
