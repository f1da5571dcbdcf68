package com.qihoo.gamecenter.sdk.support;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * What the support module's tests share: opening its pages as the game does, the texts a page shows.
 */
public class SupportTestSupport {

    /**
     * The page of an intent that was started for ContainerActivity, created and resumed
     */
    public static ContainerActivity open(Intent started) {
        return Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
    }

    /**
     * The game opens the page by its code (LoginTestSupport.open); answers go to the list
     */
    public static ContainerActivity open(Intent extras, int functionCode, List<String> answers) {
        return LoginTestSupport.open(extras, functionCode, answers);
    }

    /**
     * The texts the page shows, in layout order
     */
    public static List<String> texts(Activity page) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : LoginTestSupport.find(page.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
