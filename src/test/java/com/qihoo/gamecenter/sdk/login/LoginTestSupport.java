package com.qihoo.gamecenter.sdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.core.LoginResultCallback;
import com.qihoo.gamecenter.sdk.login.plugin.core.LoginSession;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the login module's tests share: signing in through the login flow, opening a page by its
 * function code as the game does, finding views.
 */
public class LoginTestSupport {

    /**
     * Signs the account in through the login manager's whole flow against the stand-in, and
     * saves the result as the login page does; returns the login result
     */
    public static JSONObject signIn(String account, String password) throws Exception {
        final LoginSession manager = new LoginSession(RuntimeEnvironment.getApplication(), new Intent());
        final JSONObject[] result = new JSONObject[1];
        manager.login(new LoginResultCallback() {
            @Override
            public void onResult(JSONObject jo) {
                if (jo.optInt("errno", -1) == 0) {
                    manager.saveLoginResult(jo, manager.getCurrentUserId(), "manual", true);
                }
                result[0] = jo;
            }
        }, manager.buildLoginParams(false, false, account, password), true);
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    /**
     * The game opens a page: Matrix.invokeActivity with the intent's extras and function code;
     * answers go to the list. Returns the ContainerActivity, created and resumed.
     */
    public static ContainerActivity open(Intent extras, int functionCode, final List<String> answers) {
        return Robolectric.buildActivity(ContainerActivity.class, invoke(extras, functionCode, answers)).setup().get();
    }

    /**
     * The game's Matrix.invokeActivity as in open; returns the intent it started
     */
    public static Intent invoke(Intent extras, int functionCode, final List<String> answers) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.init(game);
        Intent intent = new Intent(extras).setClass(game, ContainerActivity.class);
        intent.putExtra("function_code", functionCode);
        Matrix.invokeActivity(game, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }
        });
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * The views of the type under root, in layout order
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }
}
