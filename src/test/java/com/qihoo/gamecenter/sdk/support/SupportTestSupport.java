package com.qihoo.gamecenter.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.IPluginDispatcher;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinPage2072;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinPage2073;
import com.qihoo.gamecenter.sdk.support.gift.GiftPage;
import com.qihoo.gamecenter.sdk.support.goldstore.confirmaddress.ConfirmAddressPage;
import com.qihoo.gamecenter.sdk.support.goldstore.earngold.EarnGoldPage;
import com.qihoo.gamecenter.sdk.support.goldstore.exchangebox.ExchangeBoxPage;
import com.qihoo.gamecenter.sdk.support.goldstore.exchangelog.ExchangeLogPage;
import com.qihoo.gamecenter.sdk.support.goldstore.giftdetail.GiftDetailPage;
import com.qihoo.gamecenter.sdk.support.goldstore.homepage.GoldStoreHomePage;
import com.qihoo.gamecenter.sdk.support.pages.SupportPage2049;
import com.qihoo.gamecenter.sdk.support.pages.SupportPage2050;
import com.qihoo.gamecenter.sdk.support.pages.SupportPage2059;
import com.qihoo.gamecenter.sdk.support.pages.SupportPage2068;
import com.qihoo.gamecenter.sdk.support.pages.SupportTask2052;
import com.qihoo.gamecenter.sdk.support.pages.SystemMessagePage;
import com.qihoo.gamecenter.sdk.support.share3rd.SharePage;
import com.qihoo.gamecenter.sdk.support.share3rd.ShareTask;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.BindSinaWeiboLayer;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.SinaWeiboShareTask;
import com.qihoo.gamecenter.sdk.support.systemmessage.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the support module's tests share: its function codes routed as the social module's root
 * dispatcher routes them (until that module is in the build), on a real ContainerActivity.
 */
public class SupportTestSupport {

    static final IPluginDispatcher DISPATCHER = new IPluginDispatcher() {
        @Override
        public void execute(Context caller, int functionCode, Intent data, IDispatcherCallback callback) {
            Dispatcher.ActionHandler handler = functionCode == 519 ? new SinaWeiboShareTask(caller)
                    : functionCode == 2052 ? new SupportTask2052(caller) : new ShareTask();
            handler.handle(caller, data, callback);
        }

        @Override
        public void startOutSDK(PluginContext pluginContext, int functionCode, Intent data) {
            Dispatcher.PluginEntry[] plugins = {new SupportPage2049(), new SupportPage2050(), new SupportPage2059(),
                new SupportPage2068(), new SharePage(), new BindSinaWeiboLayer(), new CompetitionBulletinPage2072(),
                new CompetitionBulletinPage2073(), new GiftPage(), new GoldStoreHomePage(), new ConfirmAddressPage(),
                new ExchangeBoxPage(), new ExchangeLogPage(), new GiftDetailPage(), new EarnGoldPage()};
            int[] codes = {2049, 2050, 2059, 2068, 2069, 2071, 2072, 2073, 2074, 2075, 2076, 2077, 2078, 2079, 2080};
            if (functionCode == 2057) {
                FloatWindowManager.getInstance((Activity) pluginContext).setVisible(false);
                new SystemMessagePage().run(pluginContext, data);
            }
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == functionCode) {
                    plugins[i].run(pluginContext, data);
                }
            }
        }
    };

    /**
     * The page of an intent that was started for ContainerActivity, created and resumed
     */
    public static ContainerActivity open(Intent started, int functionCode) {
        ActivityController<ContainerActivity> page = Robolectric.buildActivity(ContainerActivity.class, started);
        DISPATCHER.startOutSDK(page.get(), functionCode, started);
        return page.setup().get();
    }

    public static ContainerActivity open(Intent started) {
        return open(started, started.getIntExtra("function_code", 0));
    }

    /**
     * The game opens the page by its code (LoginTestSupport.open); answers go to the list
     */
    public static ContainerActivity open(Intent extras, int functionCode, List<String> answers) {
        return open(LoginTestSupport.invoke(extras, functionCode, answers));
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
