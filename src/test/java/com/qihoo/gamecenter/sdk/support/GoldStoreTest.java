package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.goldstore.helper.ActivityInvokeHelper;
import com.qihoo.gamecenter.sdk.support.goldstore.homepage.GiftInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.ExitPopups;

@RunWith(StandInTestRunner.class)
public class GoldStoreTest {
    private final List<String> answers = new ArrayList<String>();

    /**
     * A small picture, as PNG
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void goldStorePagesOpenWithTheExtrasTheHelperHandsThem() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.init(game);
        ActivityInvokeHelper.openGoldStoreHome(game, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
        ContainerActivity home = next(game, 2075);
        List<Button> buttons = LoginTestSupport.find(home.getWindow().getDecorView(), Button.class);
        buttons.get(0).performClick();
        assertTrue(SupportTestSupport.texts(next(home, 2078)).contains("兑换记录"));
        buttons.get(1).performClick();
        assertTrue(SupportTestSupport.texts(next(home, 2080)).contains("赚金币"));

        GiftInfo gift = new GiftInfo();
        gift.giftId = "gift-7";
        gift.giftName = "金币礼包";
        gift.giftType = "虚拟礼品";
        gift.giftIcon = ExitPopups.publishPicture(png());
        ActivityInvokeHelper.sendGiftInfo(game, gift);
        ContainerActivity confirm = next(game, 2076);
        assertTrue(SupportTestSupport.texts(confirm).containsAll(List.of("金币礼包", "虚拟礼品")));
        ImageView icon = LoginTestSupport.find(confirm.getWindow().getDecorView(), ImageView.class).get(0);
        StandInTestRunner.idleUntil(() -> icon.getDrawable() != null);

        ActivityInvokeHelper.sendGiftExchangeResult(game, true, gift, "CODE-123");
        assertTrue(SupportTestSupport.texts(next(game, 2077)).containsAll(List.of("兑换成功", "金币礼包", "CODE-123")));
        ActivityInvokeHelper.sendGiftExchangeLog(game, "gift-7", true);
        assertTrue(SupportTestSupport.texts(next(game, 2079)).containsAll(List.of("gift-7", "兑换记录")));

        home.onBackPressed();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    private static ContainerActivity next(Activity from, int functionCode) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(functionCode, started.getIntExtra("function_code", 0));
        return SupportTestSupport.open(started);
    }
}
