package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.task.QuitInfoTask;
import com.torberio.game.proxy.qihoo.QihooPlatform;
import com.torberio.game.proxy.qihoo.listener.QihooQuitListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.Accounts;
import standin.ExitPopups;

@RunWith(StandInTestRunner.class)
public class QuitDialogTest {
    private final List<String> answers = new ArrayList<String>();

    @Test
    public void theQuitDialogShowsTheNoticesAndAdsAndTheGameQuitsOrContinues() throws Exception {
        Accounts.register("quit_gus", "gus-pw");
        LoginTestSupport.signIn("quit_gus", "gus-pw");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.init(game);
        // no popup yet
        List<Object> infos = new ArrayList<Object>();
        new QuitInfoTask(game, (code, message, content) -> infos.add(content)).execute(new String[0]);
        StandInTestRunner.idleUntil(() -> !infos.isEmpty());
        assertTrue(((QuitInfoTask.QuitInfoResult) infos.get(0)).getList().isEmpty());
        ExitPopups.publishPicturePopup(CommonUtils.getAppId(game), ExitPopups.publishPicture(GoldStoreTest.png()), "http://games.example/event");
        ExitPopups.publishNotice(CommonUtils.getAppId(game), "今晚服务器维护");
        // the first news has no color
        ExitPopups.publishAd(game.getPackageName(), "news", "{\"news\":[{\"title\":\"新版本上线\",\"url\":\"http://games.example/news\"},"
                + "{\"title\":\"新活动\",\"color\":\"#ff0000\",\"url\":\"http://games.example/event\"}]}");

        ContainerActivity dialog = quit(game);
        StandInTestRunner.idleUntil(() -> SupportTestSupport.texts(dialog).containsAll(List.of("今晚服务器维护", "新版本上线", "新活动")));
        LoginTestSupport.find(dialog.getWindow().getDecorView(), Button.class).get(1).performClick();
        quit(game).onBackPressed();
        assertEquals(List.of("quit", "continue"), answers);
    }

    private ContainerActivity quit(Activity game) {
        QihooPlatform.quite(game, false, new QihooQuitListener() {
            @Override
            public void onQuitSuccess() {
                answers.add("quit");
            }

            @Override
            public void onQuitFail(String message) {
                answers.add("continue");
            }
        });
        return SupportTestSupport.open(shadowOf(game).getNextStartedActivity());
    }
}
