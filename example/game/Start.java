package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.LoginTestSupport;
import com.qihoo.gamecenter.sdk.suspend.FloatWindowTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Accounts;

/**
 * Starts the example game under Robolectric (the Android host here) with the stand-in server up,
 * and plays the steps of the property example.steps ("step word ...; step ..."): a step is the
 * game's call; where it opens an SDK page, the player types the step's words into the page's
 * fields and taps its button. "back" presses back on the open page; "register NAME PASSWORD"
 * registers an account on the stand-in. Prints the listeners' answers, toasts and the adapter's log,
 * and what floats over the game when that changes. As a phone does, it reports the game's task
 * (its top activity: the open page, else the game) and lets the clock run while a step settles.
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private ExampleGame game;
    private ActivityController<ContainerActivity> page;
    private Button tapped;
    private int toasts;
    private int logs;
    private String floating = "";

    @Test
    public void play() {
        game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        FloatWindowTest.onTop(game, ExampleGame.class);
        for (String step : System.getProperty("example.steps", "").split(";")) {
            String[] words = step.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            try {
                play(words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (Throwable e) {
                ExampleGame.print("failed: " + e);
            }
            printToastsAndLog();
            printFloatWindow();
        }
    }

    private void play(String name, String[] words) throws Exception {
        if (name.equals("register")) {
            Accounts.Account account = Accounts.register(words[0], words[1]);
            ExampleGame.print(account == null ? "name taken" : "registered, 360 user id " + account.qid);
        } else if (name.equals("back")) {
            page.get().onBackPressed();
        } else {
            String[] input = game.step(name, words);
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null) {
                page = Robolectric.buildActivity(ContainerActivity.class, started).setup();
                type(input);
            }
            if (name.equals("antiAddictionQuery")) {
                // its answer comes to the adapter's log
                StandInTestRunner.idleUntil(() -> ShadowLog.getLogs().stream().skip(logs)
                        .anyMatch(item -> item.tag.startsWith("demo,")));
            }
            if (name.startsWith("push_")) {
                ExampleGame.print("push registration: "
                        + game.getSharedPreferences("qihoo_push", Context.MODE_PRIVATE).getAll());
            }
        }
        settle();
        if (name.equals("showFloatWindow")) {
            // the engine loads its menu after 3 s
            StandInTestRunner.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return !floatWindow().isEmpty();
            });
        }
    }

    /**
     * Types the words into the page's fields, in order, and taps its button: the one whose label is
     * the last word, else the first
     */
    private void type(String[] words) {
        if (words.length == 0 || page.get().isFinishing()) {
            return;
        }
        View root = page.get().getWindow().getDecorView();
        List<EditText> fields = LoginTestSupport.find(root, EditText.class);
        for (int i = 0; i < words.length && i < fields.size(); i++) {
            fields.get(i).setText(words[i]);
        }
        List<Button> buttons = LoginTestSupport.find(root, Button.class);
        tapped = buttons.get(0);
        for (Button button : buttons) {
            if (button.getText().toString().equals(words[words.length - 1])) {
                tapped = button;
            }
        }
        tapped.performClick();
    }

    /**
     * Waits for the page's answer and while a progress dialog shows; a finished page is closed
     */
    private void settle() throws Exception {
        StandInTestRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Dialog dialog = ShadowDialog.getLatestDialog();
                return (tapped == null || tapped.isEnabled() || page.get().isFinishing())
                        && !(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        });
        tapped = null;
        if (page != null && page.get().isFinishing()) {
            page.pause().stop().destroy();
            page = null;
        }
        FloatWindowTest.onTop(game, page != null ? ContainerActivity.class : ExampleGame.class);
    }

    /**
     * What floats over the game: the ball ("360"), its menu items and its badge ("●"); empty when gone
     */
    private String floatWindow() {
        WindowManager windows = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            List<String> menu = new ArrayList<String>();
            String badge = null;
            for (TextView view : LoginTestSupport.find(window, TextView.class)) {
                String text = view.getText().toString();
                if (text.equals("●")) {
                    badge = view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
                } else if (!text.equals("360")) {
                    menu.add(text);
                }
            }
            if (badge != null) {
                return "the ball 360, its menu " + menu + ", its badge ● " + badge;
            }
        }
        return "";
    }

    private void printFloatWindow() {
        String shown = floatWindow();
        if (!shown.equals(floating)) {
            ExampleGame.print(shown.isEmpty() ? "float window: gone" : "float window over the game: " + shown);
            floating = shown;
        }
    }

    private void printToastsAndLog() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            ExampleGame.print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogs();
        for (; logs < log.size(); logs++) {
            if ("XM".equals(log.get(logs).tag)) {
                ExampleGame.print("log: " + log.get(logs).msg);
            } else if (log.get(logs).tag.startsWith("demo,")) {
                // the adapter logs the anti-addiction query's answer under this tag
                ExampleGame.print("log: " + log.get(logs).tag + log.get(logs).msg);
            }
        }
    }
}
