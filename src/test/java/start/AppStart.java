/*
 * Starts the API, IM and file servers from stubs and hands their addresses to the app through
 * system properties. It then re-runs the IM setup on that link and opens the launcher page. start
 * then loops, one pass every 20 ms. Each pass runs pending main-thread work, prints newly received
 * API calls, answers the newest dialog and any new permission request, opens one started activity
 * through open, and reports pages that finish. The loop ends after QUIET_MS without any of these
 * events, or once more than PAGE_LIMIT screens are open. open fills in the login and sex choice
 * screens, and printTexts dumps each view tree.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import stubs.apiserver.ApiServer;
import stubs.fileserver.FileServer;
import stubs.imserver.ImServer;

/**
 * The start command (README): runs the program under Robolectric from its Application and launcher
 * page on, against the API server stand-in, and prints each screen and dialog as it opens with the
 * texts it shows, and each call the server receives. Where a screen waits for the user it answers
 * as a user would: it agrees to the privacy dialog; the system refuses the storage permission, as
 * Android 13 and later do. Not part of the test run: mvn -q test -Pstart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The loop runs while pages holds at most 6 screens, so it ends once a 7th has opened.
     */
    private static final int PAGE_LIMIT = 6;
    /**
     * Each event resets quietSince, so the run ends only after 3000 ms in which nothing new
     * happened.
     */
    private static final long QUIET_MS = 3000;

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().start(0);
        // Set before the first page is opened; the IM link and file server address below are set
        // the same way.
        System.setProperty("app.base_url", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // the login page's background clip, as the device's player would find it: 1 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImServer imServer = new ImServer().start(0);
        server.joinIm(imServer);
        System.setProperty("app.im_link", imServer.getAddress());
        FileServer fileServer = new FileServer().start(0);
        imServer.addService(5, fileServer);
        System.setProperty("app.nos_lbs", fileServer.getLbsUrl());
        // The true argument registers the observer; each status change prints with the account
        // then logged in.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus((Observer<StatusCode>) status ->
                System.out.println("  IM status: " + status + " (" + NIMClient.getCurrentAccount() + ")"), true);
        // the Application started the IM SDK before the link was known; it starts again on it
        MainApplication.initIm(app);
        // A fixed ANDROID_ID in the emulated secure settings for the app to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        System.out.println("Application: " + app.getClass().getName() + ", API server at " + server.getBaseUrl()
                + ", IM server at " + imServer.getAddress() + ", file server at " + fileServer.getBaseUrl());

        // Screens in the order they opened; the last one is named as the page under a new dialog.
        List<Activity> pages = new ArrayList<>();
        pages.add(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        Dialog dialog = null;
        // getLastRequestedPermission keeps returning the same request on every pass, so this set
        // makes each request answered only once.
        java.util.Set<Object> answered = new java.util.HashSet<>();
        // How many of the server's received calls have been printed so far; only the ones after
        // this index are new.
        int calls = 0;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MS && pages.size() <= PAGE_LIMIT) {
            // Runs the tasks posted to the main thread, such as callbacks for server replies,
            // before this pass looks for new screens and dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            boolean event = false;
            List<ApiServer.Call> received = server.received();
            // event is set in the update part, so it turns true only when at least one new call
            // was printed.
            for (; calls < received.size(); calls++, event = true) {
                ApiServer.Call call = received.get(calls);
                System.out.println("  API server received: " + call.method + " " + call.path + " " + call.params);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing with the last handled dialog and checking isShowing makes each dialog
            // handled once and skips dismissed ones.
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                event = true;
                System.out.println("== Dialog over " + pages.get(pages.size() - 1).getClass().getSimpleName());
                printTexts(dialog.getWindow().getDecorView());
                // A dialog with a tv_agree view is taken as the privacy dialog; other dialogs are
                // confirmed only if they are android.app.AlertDialog with a positive button, and
                // any other dialog is just printed.
                View agree = dialog.findViewById(id(app, "tv_agree"));
                if (agree != null) {
                    System.out.println("  (the user agrees)");
                    agree.performClick();
                } else if (dialog instanceof android.app.AlertDialog
                        && ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE) != null) {
                    System.out.println("  (the user confirms)");
                    ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
                }
            }
            for (Activity page : pages) {
                ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
                if (request != null && answered.add(request)) {
                    event = true;
                    System.out.println("  Permission asked: " + String.join(", ", request.requestedPermissions)
                            + " (the system refuses)");
                    // One PERMISSION_DENIED result for each requested permission, as the result
                    // callback expects matching lengths.
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
            }
            // Taking the intent removes it from the queue, so at most one screen opens per pass
            // and the rest open on later passes.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents with no component are taken from the queue but never opened.
            if (next != null && next.getComponent() != null) {
                event = true;
                Activity page = open(next);
                if (page != null) {
                    pages.add(page);
                }
            }
            for (Activity page : pages) {
                // isFinishing stays true once set, so the decor view's tag marks a page already
                // reported and keeps each close to one line.
                if (page.isFinishing() && page.getWindow() != null && page.getWindow().getDecorView().getTag() == null) {
                    page.getWindow().getDecorView().setTag("closed");
                    System.out.println("  " + page.getClass().getSimpleName() + " closes");
                    event = true;
                }
            }
            if (event) {
                quietSince = System.currentTimeMillis();
            }
            // Gives the server threads and other background work time to advance between passes.
            Thread.sleep(20);
        }
        System.out.println("(nothing more happens; " + pages.size() + " screens opened)");
        server.stop();
        imServer.stop();
        fileServer.stop();
    }

    /**
     * Opens the screen an intent names and, where it finds the matching views, acts as the user on
     * the login or sex choice page; it returns null when the class cannot be loaded.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type;
        try {
            // Class.forName fails for a screen class not on this classpath; that is reported and
            // the screen is skipped.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== Screen: " + intent.getComponent().getClassName() + " is started; not in the build yet");
            return null;
        }
        System.out.println("== Screen: " + type.getSimpleName());
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views exist for printing and clicks.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        printTexts(activity.getWindow().getDecorView());
        // A visible guest login entry marks the login page.
        View guest = activity.findViewById(id(activity.getApplication(), "ll_login_guest"));
        if (guest != null && guest.getVisibility() == View.VISIBLE) {
            System.out.println("  (the user ticks the agreement and picks guest login)");
            ((android.widget.CheckBox) ((ViewGroup) activity.findViewById(id(activity.getApplication(), "agreement_view"))).getChildAt(0)).setChecked(true);
            guest.performClick();
        }
        // A nickname field marks the sex choice page. The confirmation dialog that submit may
        // raise is left to the main loop, which accepts positive buttons.
        View nickname = activity.findViewById(id(activity.getApplication(), "et_nickname"));
        if (nickname != null) {
            System.out.println("  (the user names herself Xiaomei, picks girl and submits)");
            ((TextView) nickname).setText("Xiaomei");
            activity.findViewById(id(activity.getApplication(), "rb_sex_girl")).performClick();
            activity.findViewById(id(activity.getApplication(), "submit")).performClick();
        }
        return activity;
    }

    private static int id(Application app, String name) {
        // getIdentifier returns 0 when the app defines no id of that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Each shown view with an id or a text: its kind, its id and its text. */
    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views that are not TextViews print with an empty text.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        // Ids above 0x7f000000 are in the app's own resource package, so framework ids such as the
        // decor's are not printed by name.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println("  [" + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + "] " + text);
        } else if (text.length() > 0) {
            System.out.println("  | " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
