package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.drawable.DrawableLoader;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback.FloatingIconItem;
import com.qihoo.gamecenter.sdk.suspend.store.FloatMessageStore;
import com.qihoo.gamecenter.sdk.suspend.task.model.MenuItem;

import java.util.List;

/**
 * 悬浮图标：浮在游戏上面的小球 (悬浮窗)。点小球展开菜单 (前 4 项，其余在“更多”里)，
 * 点菜单项交给 FloatingIconCallback；title 的包名有新消息时小球上有红点。
 */
public class FloatingIconManager {
    private static FloatingIconManager instance;
    private final Context context;
    private final WindowManager windowManager;
    private LinearLayout window;
    private TextView badge;
    private String title;

    private FloatingIconManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.title = context.getPackageName();
    }

    public static synchronized FloatingIconManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingIconManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 显示小球，菜单为 items (FloatingIconItem, menuItem 为 MenuItem)
     */
    public void show(List items, FloatingIconItem moreItem, final FloatingIconCallback callback) {
        clear();
        window = new LinearLayout(context);
        FrameLayout ball = new FrameLayout(context);
        TextView icon = label("360");
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xcc2da53c);
        icon.setBackgroundDrawable(round);
        icon.setTextColor(Color.WHITE);
        ball.addView(icon);
        badge = label("●");
        badge.setTextColor(Color.RED);
        ball.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        window.addView(ball);

        final LinearLayout menu = new LinearLayout(context);
        final LinearLayout more = new LinearLayout(context);
        for (int i = 0; i < items.size(); i++) {
            (i < 4 ? menu : more).addView(entry((FloatingIconItem) items.get(i), callback));
        }
        if (moreItem != null && moreItem.visible && items.size() > 4) {
            TextView moreEntry = label(moreItem.title);
            moreEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    more.setVisibility(View.VISIBLE);
                    callback.onStatusChanged(4);
                }
            });
            menu.addView(moreEntry);
        }
        more.setVisibility(View.GONE);
        menu.addView(more);
        menu.setVisibility(View.GONE);
        window.addView(menu);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = menu.getVisibility() != View.VISIBLE;
                menu.setVisibility(open ? View.VISIBLE : View.GONE);
                if (open) {
                    callback.onStatusChanged(1);
                }
            }
        });
        refresh();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        try {
            windowManager.addView(window, params);
        } catch (RuntimeException e) {
            // 没有悬浮窗权限
            Logger.logError("FloatingIconManager", e);
            window = null;
        }
    }

    private TextView label(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(12, 12, 12, 12);
        return view;
    }

    private View entry(final FloatingIconItem item, final FloatingIconCallback callback) {
        MenuItem menuItem = (MenuItem) item.menuItem;
        TextView entry = label(menuItem.getTitle());
        entry.setCompoundDrawablesWithIntrinsicBounds(null,
                DrawableLoader.loadDrawable(context, "360sdk_res/res_270_7.dat", menuItem.getIconResId()), null, null);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(item);
            }
        });
        return entry;
    }

    /**
     * 隐藏悬浮图标
     */
    public void clear() {
        if (window != null) {
            windowManager.removeView(window);
            window = null;
            badge = null;
        }
    }

    /**
     * 小球的红点跟随 title (包名) 的新消息
     */
    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public void refresh() {
        if (badge != null) {
            badge.setVisibility(FloatMessageStore.hasNewMessage(context, title) ? View.VISIBLE : View.GONE);
        }
    }
}
