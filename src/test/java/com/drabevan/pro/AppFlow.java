package com.drabevan.pro;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.HomeActivity;
import com.drabevan.pro.view.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stub.hc.HcServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start path as its host runs it, for tests: the HC stand-in, a house saved the way SettingActivity
 * saves one, and a login through LoginActivity up to HomeActivity.
 */
public class AppFlow {
    public static final int HOUSE_ID = 1;
    public static final String HOUSE = "Home1", USER = "admin", PASSWORD = "admin123";
    private static final Map<String, Service> services = new HashMap<>();
    private static int startId;

    /** A new app process on Wi-Fi, the HC stand-in on a free port, and house 1 saved at 127.0.0.1 and its port. */
    public static HcServer startHc() throws Exception {
        freshProcess();
        HcServer hc = HcServer.start(0);
        saveHouse(HOUSE_ID, HOUSE, "127.0.0.1", hc.getPort(), null);
        return hc;
    }

    /** Ends the app's connection, then the HC stand-in (for a test's @After). */
    public static void stopHc(HcServer hc) {
        Utils.stopSocket();
        if (hc != null) hc.stop();
    }

    /** Saves an HC row as SettingActivity does (ID, IP, PORT_INNER, DNS, picture), with its name. */
    public static void saveHouse(int id, String name, String ip, int port, String dns) {
        HcDAO dao = new HcDAO(RuntimeEnvironment.getApplication());
        HC hc = new HC(ip, port, dns, 0, 1);
        hc.setID(id);
        hc.setNAME(name);
        dao.insertHCToDB(hc);
        dao.close();
    }

    /** Logs in to house 1 as admin and returns the HomeActivity it started, created and resumed. */
    public static HomeActivity login() {
        Intent home = waitForHome(tapLogin(HOUSE_ID, HOUSE, USER, PASSWORD));
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Opens LoginActivity with the house's extras as MainActivity does, fills the form and taps login. */
    public static Activity tapLogin(int hcId, String house, String user, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("hcName", hcId);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_hc_name)).setText(house);
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Runs the app (main looper and started services) until it starts HomeActivity; returns that intent. */
    public static Intent waitForHome(Activity from) {
        final Intent[] home = new Intent[1];
        TestSupport.waitFor("HomeActivity to start", 40000, () -> {
            runStartedServices();
            Intent next;
            while (home[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (HomeActivity.class.getName().equals(next.getComponent().getClassName())) home[0] = next;
            }
            return home[0] != null;
        });
        return home[0];
    }

    /** Hands each intent given to startService to its service as Android would: one instance, onStartCommand each. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * What a new process gives: Robolectric keeps static fields between tests, so the previous test's
     * connection, services, EventBus subscribers and the app's singletons are dropped here, and the
     * contexts that classes keep from their loading point at this test's application. The phone is on Wi-Fi.
     */
    public static void freshProcess() throws Exception {
        Utils.stopSocket();
        for (Service service : services.values()) service.onDestroy();
        services.clear();
        String[][] singletons = {{"com.drabevan.pro.model.HCMessage", "sharedInstance"},
                {"com.drabevan.pro.socket.ServerHC", "sharedInstance"},
                {"com.drabevan.pro.controller.AppController", "sInstance"}, {"com.drabevan.pro.Foreground", "instance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}, {"com.drabevan.pro.util.NotificationHelper", "instance"},
                {"com.drabevan.pro.model.DeviceManager", "mInstance"}, {"com.drabevan.pro.model.FloorManager", "mInstance"},
                {"com.drabevan.pro.model.RoomManager", "mInstance"}};
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        for (String c : new String[]{"com.drabevan.pro.model.DeviceMessage", "com.drabevan.pro.model.IRMessage"}) {
            Field f = Class.forName(c).getDeclaredField("mContext"); // read once, when the class loads
            f.setAccessible(true);
            f.set(null, RuntimeEnvironment.getApplication());
        }
        Foreground.get(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
