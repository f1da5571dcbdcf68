package com.qihoo.gamecenter.sdk.support.share3rd;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.pages.PlainPage;

/**
 * 功能 2069: 分享页, 显示要分享的 sms 和 url, 由 ShareTask (2070) 分享出去, 把其结果应答调用方
 */
public class SharePage extends PlainPage {

    public SharePage() {
        super("分享");
    }

    @Override
    protected void addViews() {
        addButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareTask().handle(activity, intent, new IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        close(data);
                    }
                });
            }
        });
    }
}
