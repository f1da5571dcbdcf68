/*
 * Loads drawables and raw bytes by integer id from one bundled asset pack through DrawableLoader,
 * and applies them to views as backgrounds, image content or compound drawables. A lazily created
 * singleton keeps the application context that every load uses, so getInstance must first be
 * called with a non-null context. The view helpers catch any exception and log it instead of
 * passing it on. getDrawable, getStateDrawable and getBytes do not catch.
 */
package com.qihoo.gamecenter.sdk.login.plugin.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.drawable.DrawableLoader;
import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;

public class ResourceLoader {
    /**
     * Shared singleton, created on the first getInstance call that gets a non-null context.
     */
    private static ResourceLoader instance = null;
    /**
     * Application context captured once along with the instance. Later getInstance calls with
     * other contexts do not replace it.
     */
    private static Context context;

    private ResourceLoader() {

    }

    /**
     * Returns null for a null context without creating anything. Otherwise it creates the instance
     * on first use and stores ctx.getApplicationContext(), so an activity passed in is never the
     * context that is held.
     */
    public static ResourceLoader getInstance(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (ResourceLoader.instance == null) {
            ResourceLoader.instance = new ResourceLoader();
            context = ctx.getApplicationContext();
        }
        return ResourceLoader.instance;
    }

    public Drawable getDrawable(int rid) {
        // Id 0 means "no image", so callers can pass 0 for any slot they want left empty.
        if (rid == 0) {
            return null;
        }
        return DrawableLoader.loadDrawable(context, "360sdk_res/res_270_7.dat", rid);
    }

    public void loadViewBackground(View view, int resid) {
        try {
            Drawable bg = getDrawable(resid);
            setViewBackground(view, bg);
        } catch (Exception e) {
            Logger.error("LoadResource", "loadViewBackgroundDrawable error!", e);
        }
    }

    public void loadViewBackgroundState(View view, int normal, int pressed, int disabled) {
        try {
            setViewBackground(view, getStateDrawable(normal, pressed, disabled));
        } catch (Exception e) {
            Logger.error("LoadResource", "loadViewBackgroundDrawable error!", e);
        }
    }

    /**
     * 按状态的图: 可用时 normal, 按下或有焦点时 pressed, 不可用时 disabled
     */
    public Drawable getStateDrawable(int normal, int pressed, int disabled) {
        // Each slot goes through getDrawable, so an id of 0 leaves that state with a null
        // drawable.
        Drawable normalDrawable = getDrawable(normal);
        Drawable pressedDrawable = getDrawable(pressed);
        Drawable disabledDrawable = getDrawable(disabled);

        // StateListDrawable picks the first entry whose states all match the view, so the order
        // matters. Enabled+pressed and enabled+focused show the pressed image before plain enabled
        // can match. Focused alone also shows pressed, and the empty set at the end catches the
        // rest. Example: an enabled view that is neither pressed nor focused matches the third
        // entry and shows normal. A disabled, unfocused view matches only the last entry and shows
        // disabled.
        StateListDrawable statedrawable = new StateListDrawable();
        statedrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        statedrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                pressedDrawable);
        statedrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        statedrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        statedrawable.addState(new int[]{}, disabledDrawable);
        return statedrawable;
    }

    /**
     * The older setBackgroundDrawable call is used, hence the suppressed deprecation warning. A
     * null bg removes the background.
     */
    @SuppressWarnings("deprecation")
    public void setViewBackground(View view, Drawable bg) {
        view.setBackgroundDrawable(bg);
    }

    public void setViewBackgroundState(View view, Drawable normal, Drawable pressed, Drawable disabled) {
        try {
            // Same state order as getStateDrawable, but with drawables the caller has already
            // loaded.
            StateListDrawable statedrawable = new StateListDrawable();
            statedrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
            statedrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressed);
            statedrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
            statedrawable.addState(new int[]{android.R.attr.state_focused}, pressed);
            statedrawable.addState(new int[]{}, disabled);
            setViewBackground(view, statedrawable);
        } catch (Exception e) {
            Logger.error("LoadResource", "loadViewBackgroundDrawable error!", e);
        }
    }

    public void loadImageView(ImageView view, int resid) {
        try {
            view.setImageDrawable(getDrawable(resid));
        } catch (Exception e) {
            Logger.error("LoadResource", "loadImageView error!", e);
        }
    }

    public void loadImageViewState(ImageView view, int normal, int pressed, int disabled) {
        try {
            view.setImageDrawable(getStateDrawable(normal, pressed, disabled));
        } catch (Exception e) {
            Logger.error("LoadResource", "loadViewImageDrawable error!", e);
        }
    }

    public void loadCompoundDrawables(TextView view, int left, int top, int right, int bottom) {
        try {
            // A side with id 0 gets null and draws nothing. Intrinsic bounds size each drawable to
            // its own dimensions.
            view.setCompoundDrawablesWithIntrinsicBounds(
                    getDrawable(left),
                    getDrawable(top),
                    getDrawable(right),
                    getDrawable(bottom)
            );
        } catch (Exception e) {
            Logger.error("LoadResource", "loadCompoundTextView error!", e);
        }
    }

    /**
     * Returns the raw bytes stored under res in the same asset pack, without the id-0 check that
     * getDrawable makes.
     */
    public byte[] getBytes(int res) {
        return DrawableLoader.loadResourceBytes(context, "360sdk_res/res_270_7.dat", res);
    }

}
