package com.qihoo.gamecenter.sdk.support.pages;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.support.goldstore.helper.ActivityInvokeHelper;
import com.qihoo.gamecenter.sdk.support.task.QuitAdsTask;
import com.qihoo.gamecenter.sdk.support.task.QuitInfoTask;
import com.qihoo.gamecenter.sdk.support.util.ImageDownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 2050: 退出游戏对话框, 显示退出公告 (QuitInfoTask) 和退出广告 (QuitAdsTask), 点图片或新闻用浏览器打开其链接;
 * 应答 {"which":0 继续游戏, 1 退出游戏,"label":按钮文字}, 返回键即继续游戏
 */
public class QuitDialogPage extends PlainPage {
    private static final String[] LABELS = {"继续游戏", "退出游戏"};
    private LinearLayout content;

    public QuitDialogPage() {
        super(null);
    }

    @Override
    protected void addViews() {
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content);
        new QuitInfoTask(activity, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int code, String message, Object content) {
                if (content != null) {
                    showNotices((QuitInfoTask.QuitInfoResult) content);
                }
            }
        }).execute(new String[0]);
        new QuitAdsTask(activity, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int code, String message, Object content) {
                if (content != null) {
                    showAds((QuitAdsTask.QuitAdsResult) content);
                }
            }
        }).execute(SdkSession.getUserId(), String.valueOf(intent.getBooleanExtra("screen_orientation", true)));
        for (int i = 0; i < LABELS.length; i++) {
            final int which = i;
            addButton(LABELS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(choice(which));
                }
            });
        }
    }

    @Override
    protected void close(String result) {
        super.close(result != null ? result : choice(0));
    }

    private static String choice(int which) {
        JSONObject json = new JSONObject();
        try {
            json.put("which", which);
            json.put("label", LABELS[which]);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    private void showNotices(QuitInfoTask.QuitInfoResult result) {
        for (Object entry : result.getList()) {
            QuitInfoTask.ExitPopupItem item = (QuitInfoTask.ExitPopupItem) entry;
            for (String notice : item.getNotice()) {
                addText(content, notice);
            }
            addPicture(item.getPic(), item.getUrl());
        }
    }

    private void showAds(QuitAdsTask.QuitAdsResult result) {
        if (result.getNews() != null) {
            for (final QuitAdsTask.NewsItem news : result.getNews()) {
                TextView title = addText(content, news.getTitle());
                if (title != null) {
                    linkTo(title, news.getUrl());
                }
            }
        }
        addPicture(result.getWindowPic(), result.getPicDirect());
    }

    /**
     * 下载并显示图片, 点击时用浏览器打开 link
     */
    private void addPicture(String pic, String link) {
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        final ImageView view = new ImageView(activity);
        content.addView(view);
        linkTo(view, link);
        ImageDownloadHelper.loadImage(activity, false, pic, new ImageDownloadHelper.ImageCallback() {
            @Override
            public void onImageReady(JSONObject result) {
                view.setImageDrawable(Drawable.createFromPath(ImageDownloadHelper.getImagePath(result)));
            }
        });
    }

    private void linkTo(View view, final String link) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInvokeHelper.openBrowser(activity, link);
            }
        });
    }
}
