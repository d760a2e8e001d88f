/*
 * Robolectric tests of ConfigActivity's panels, each opened by clicking a row (password change,
 * language, vibration), and of how MyGcmListenerService handles a push. Every test starts from
 * AppFlow.freshProcess() and ends by putting the locale back to English, so a language chosen in
 * one test does not reach the next. config() builds and idles the screen, open() clicks a row and
 * idles, and errorAfter() submits the password form and reads one field's error. With no activity
 * built the push becomes a notification that opens SplashActivity; with ConfigActivity built first
 * it is broadcast and nothing is posted.
 */
package com.drabevan.pro.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.service.MyGcmListenerService;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.ConfigActivity;
import com.drabevan.pro.view.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screens, and push notices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Each test is a new process on a device: the app's singletons from an earlier test go. */
    @Before
    public void newProcess() throws Exception {
        AppFlow.freshProcess();
    }

    @After
    public void english() {
        // Runs after every test, so the Vietnamese locale set in vietnameseIsChosenAndShown does
        // not change the strings later tests compare.
        Utils.setLocale(RuntimeEnvironment.getApplication(), "en");
    }

    private static ConfigActivity config() {
        ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Runs the work the screen posted during setup before the test clicks a row.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static void open(ConfigActivity screen, int row) {
        screen.findViewById(row).performClick();
        // The panel the row opens is shown only after the looper runs, so fields inside it are
        // looked up after this.
        ShadowLooper.idleMainLooper();
    }

    private static CharSequence errorAfter(ConfigActivity screen, int field, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.edt_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edt_renew_password)).setText(again);
        // The form is checked on this click; only the error on the field passed in is read back.
        screen.findViewById(R.id.btn_change_pass).performClick();
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        // Turned into a String, or left null, because assertEquals against a resource String fails
        // on equal text held in another CharSequence type.
        return error == null ? null : error.toString();
    }

    @Test
    public void passwordFormShowsItsErrors() {
        ConfigActivity screen = config();
        open(screen, R.id.rl_setting);
        // All fields empty: the old-password field reports missing input first.
        assertEquals(screen.getString(R.string.msg_edittext_error_not_input_password2),
                errorAfter(screen, R.id.edt_password, "", "", ""));
        // admin is refused with msg_edittext_error_password2, while admin123 in the next step gets
        // past the old-password check.
        assertEquals(screen.getString(R.string.msg_edittext_error_password2),
                errorAfter(screen, R.id.edt_password, "admin", "", ""));
        assertEquals(screen.getString(R.string.msg_edittext_error_not_input_password2),
                errorAfter(screen, R.id.edt_new_password, "admin123", "", ""));
        // secret12 passes the new-password check and fails only against the differing secret13.
        assertEquals(screen.getString(R.string.msg_edittext_error_retype_password2),
                errorAfter(screen, R.id.edt_renew_password, "admin123", "secret12", "secret13"));
        // After the last, accepted old password the old field's error has been cleared, not left
        // from the first attempts.
        assertNull(((EditText) screen.findViewById(R.id.edt_password)).getError());
    }

    @Test
    public void vietnameseIsChosenAndShown() {
        ConfigActivity screen = config();
        open(screen, R.id.rl_language);
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.radioVi);
        screen.findViewById(R.id.btnSave).performClick();
        // Runs the work the save posted before the texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals("vi", PreferenceUtils.getString(screen, "language_value"));
        // The title now comes from the Vietnamese resources, and Utils reports the Vietnamese
        // locale.
        assertEquals("Cài đặt", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertTrue(Utils.isVietnameseLocate());
        assertEquals("Phiên bản 1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
    }

    private static boolean vibratesAfterSaving(int choice) {
        ConfigActivity screen = config();
        open(screen, R.id.rl_vibrator);
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(choice);
        screen.findViewById(R.id.btnSave).performClick();
        // Called straight after the save; whether the shadow vibrator is then vibrating is the
        // result.
        Utils.checkVibrator(screen);
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        return Shadows.shadowOf(vibrator).isVibrating();
    }

    @Test
    public void vibrationOnVibratesOffDoesNot() {
        assertTrue(vibratesAfterSaving(R.id.radioYes));
        // Yes is saved as 1 under vibrator_key.
        assertEquals(1, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "vibrator_key"));
        // Both calls use the application's one vibrator, so it is reset here; otherwise the first
        // call's vibration could still count in the second.
        Shadows.shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).reset();
        assertFalse(vibratesAfterSaving(R.id.radioNo));
        // No is saved as 0.
        assertEquals(0, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "vibrator_key"));
    }

    @Test
    public void pushInBackgroundPostsNotification() {
        // No activity has been built in this test, so the app is in the background when the push
        // arrives.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
                .putExtra("from", "hc").putExtra("title", "Door opened");
        // create() then startCommand(0, 1) delivers the intent as a started service gets it, with
        // no flags and start id 1.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The push title becomes the notification's text.
        assertEquals("Door opened", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow gives back the intent saved in the tap action, which must open
        // SplashActivity.
        Intent tap = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushInFrontIsBroadcastNotPosted() {
        // Building and resuming ConfigActivity first puts the app in front.
        Robolectric.buildActivity(ConfigActivity.class).setup();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class).putExtra("title", "Smoke");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the one checked; it carries the push title.
        assertEquals("Smoke", sent.get(sent.size() - 1).getStringExtra("title"));
    }
}
