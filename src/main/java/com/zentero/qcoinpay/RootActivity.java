package com.zentero.qcoinpay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Q币界面的 Activity 基类：记录每个界面所属流程的标记，以便一起结束一个流程
 */
public class RootActivity extends Activity {
    private static final List<RootActivity> activities = new ArrayList<RootActivity>();
    private static int lastTag = 0;
    protected int startTag;

    /**
     * 加入流程 tag；tag 为 0 时开始一个新流程
     */
    protected final void joinFlow(int tag) {
        startTag = tag != 0 ? tag : ++lastTag;
        activities.add(this);
    }

    public int getStartTag() {
        return startTag;
    }

    /**
     * 结束一个流程的所有界面
     */
    public static void finishFlow(int startTag) {
        for (RootActivity activity : new ArrayList<RootActivity>(activities)) {
            if (activity.startTag == startTag) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }
}
