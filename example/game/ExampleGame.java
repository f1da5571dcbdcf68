package game;

import android.app.Activity;

import com.torberio.game.proxy.qihoo.QihooPlatform;
import com.torberio.game.proxy.qihoo.bean.QihooUserInfo;
import com.torberio.game.proxy.qihoo.listener.QihooLoginListener;
import com.torberio.game.proxy.qihoo.listener.QihooPayListener;
import com.torberio.game.proxy.qihoo.listener.QihooQuitListener;
import com.torberio.game.proxy.qihoo.listener.QihooUserInfoListener;

import java.util.Arrays;
import java.util.HashSet;

/**
 * An example game: its part of the SDK, one QihooPlatform call a step, printing what each
 * listener receives. Start plays it under Robolectric (README, "Start the example").
 */
public class ExampleGame extends Activity implements QihooLoginListener, QihooUserInfoListener, QihooPayListener,
        QihooQuitListener {
    private QihooUserInfo user;
    private String accessToken;

    /**
     * The game's call for a step; words are the call's input, and those it leaves are the page's
     * input, typed by the player
     */
    String[] step(String name, String[] words) throws Exception {
        switch (name) {
            case "init":
                QihooPlatform.init(this);
                break;
            case "destory":
                QihooPlatform.destory(this);
                break;
            case "login":
                QihooPlatform.login(false, this, this);
                break;
            case "getUserInfo":
                QihooPlatform.getUserInfo(this);
                break;
            case "logout":
                QihooPlatform.logout();
                break;
            case "realNameRegist":
                QihooPlatform.realNameRegist(false, user == null ? null : user.getChannelUserId());
                break;
            case "push_init":
                QihooPlatform.push_init(this);
                break;
            case "push_setAlias":
                QihooPlatform.push_setAlias(this, words[0]);
                break;
            case "push_setTags":
                QihooPlatform.push_setTags(this, new HashSet<String>(Arrays.asList(words)));
                break;
            case "getBase16Decode":
                print("getBase16Decode: " + QihooPlatform.getBase16Decode(words[0]));
                break;
            case "showFloatWindow":
                QihooPlatform.showFloatWindow(this, false);
                break;
            case "pay":
                QihooPlatform.pay(false, this, words[0], words[1], words[2], "", this);
                return new String[0];
            case "charge":
                QihooPlatform.charge(false, this, words[0], words[1], "", this);
                return new String[0];
            case "quite":
                QihooPlatform.quite(this, false, this);
                break;
            case "antiAddictionQuery":
                QihooPlatform.antiAddictionQuery(accessToken, user == null ? null : user.getChannelUserId());
                break;
            default:
                print("unknown step " + name);
        }
        return words;
    }

    @Override
    public void loginSuccess(String accessToken) {
        this.accessToken = accessToken;
        print("loginSuccess: " + accessToken);
    }

    @Override
    public void LoginFail(String errMsg) {
        print("LoginFail: " + errMsg);
    }

    @Override
    public void onGotUserInfo(QihooUserInfo qihooUserInfo) {
        if (qihooUserInfo == null) {
            print("onGotUserInfo: null");
            return;
        }
        user = qihooUserInfo;
        print("onGotUserInfo: user id " + user.getUserID() + ", 360 user id " + user.getChannelUserId()
                + ", token " + user.getToken());
    }

    @Override
    public void onPaySuccess() {
        print("onPaySuccess");
    }

    @Override
    public void onPayFail(int errCode, String errMsg) {
        print("onPayFail: " + errCode + " " + errMsg);
    }

    @Override
    public void onQuitSuccess() {
        print("onQuitSuccess");
    }

    @Override
    public void onQuitFail(String msg) {
        print("onQuitFail: " + msg);
    }

    static void print(String line) {
        System.out.println("  " + line);
    }
}
