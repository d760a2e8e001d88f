/*
 * Runs whole logins through AppFlow against an HcServer on a local port, with an HttpStub
 * answering alias lookups. Results are checked in the DAOs, in the commands the server received,
 * and in EditText errors, dialogs and toasts. Waits poll with TestSupport.waitFor, and the dialog
 * and toast waits call AppFlow.runStartedServices on every poll. @After stops whatever a test
 * started.
 */
package com.drabevan.pro.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.R;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.callback.ModelManagerListener;
import com.drabevan.pro.db.dao.CameraDAO;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.FloorDAO;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.db.dao.RoomDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.entities.HC;
import com.drabevan.pro.model.TaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import stub.hc.HcServer;
import stub.http.HttpStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log in to a house through LoginActivity against the HC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private HcServer hc;
    private HttpStub http;

    @After
    public void stop() {
        // hc is set only by tests that start a server; it is passed to stopHc either way.
        AppFlow.stopHc(hc);
        // http exists only after lookUp has run, hence the null check.
        if (http != null) http.stop();
    }

    @Test
    public void loginSyncsTheHouseAndASecondLoginSkipsTheSync() throws Exception {
        hc = AppFlow.startHc();
        AppFlow.login();

        FloorDAO floors = new FloorDAO(RuntimeEnvironment.getApplication());
        assertEquals("Ground", floors.getAllFloorFromDB().get(0).getNAME());
        assertEquals(2, floors.getAllFloorFromDB().size());
        RoomDAO rooms = new RoomDAO(RuntimeEnvironment.getApplication());
        assertEquals("Kitchen", rooms.getRoomListByFloorId(1).get(1).getNAME());
        final DeviceDAO devices = new DeviceDAO(RuntimeEnvironment.getApplication());
        List<DEVICE> room1 = devices.getDeviceListByRoomId(1);
        assertEquals(21, room1.size()); // a fixed "On/off" entry, then the room's 20 devices
        assertEquals("Lamp", room1.get(2).getNAME());
        assertEquals(2, new CameraDAO(RuntimeEnvironment.getApplication()).getAllCameraFromDB().size());
        // Device states and the saved house are polled for rather than read once, since they may
        // land after AppFlow.login returns.
        TestSupport.waitFor("device states", 5000, () -> devices.getIntColumn("STATE", 2) == 2);
        TestSupport.waitFor("house saved", 5000, () -> "admin".equals(house().getUSER_NAME()));
        assertEquals(AppFlow.HOUSE, house().getNAME());
        assertEquals(AppFlow.PASSWORD, house().getPASSWORD());
        // The stored VERSION must equal the server's dataVersion.
        assertEquals(hc.dataVersion(), house().getVERSION());

        AppFlow.waitForHome(AppFlow.tapLogin(AppFlow.HOUSE_ID, AppFlow.HOUSE, AppFlow.USER, AppFlow.PASSWORD));
        // Across both logins, 261 is counted once and 1297 twice: the second login sends 1297
        // again but not 261.
        assertEquals(1, Collections.frequency(hc.received(), 261));
        assertEquals(2, Collections.frequency(hc.received(), 1297));
    }

    @Test
    public void withoutLanAddressTheAliasLookUpGivesTheAddress() throws Exception {
        hc = AppFlow.startHc();
        // The HTTP lookup maps the alias host to the server's real local address.
        lookUp("myhome.homecenter.example", "127.0.0.1:" + hc.getPort());
        // An empty IP and port 0 leave the alias as the only route to the server, so a received
        // 261 shows the lookup address was used.
        AppFlow.saveHouse(2, "Home2", "", 0, "myhome");
        AppFlow.waitForHome(AppFlow.tapLogin(2, "Home2", AppFlow.USER, AppFlow.PASSWORD));
        assertTrue(hc.received().contains(261));
    }

    @Test
    public void wrongPasswordOrUnknownUserShowTheirMessage() throws Exception {
        hc = AppFlow.startHc();
        AppFlow.tapLogin(AppFlow.HOUSE_ID, AppFlow.HOUSE, AppFlow.USER, "wrong-pass");
        waitForDialog(R.string.msg_login_error_password);
        AppFlow.tapLogin(AppFlow.HOUSE_ID, AppFlow.HOUSE, "nobody", AppFlow.PASSWORD);
        waitForDialog(R.string.msg_login_not_found_user);
    }

    @Test
    public void unreachableHcShowsInitSocketFail() throws Exception {
        hc = AppFlow.startHc();
        int closed;
        // Binding a ServerSocket and closing it yields a local port with nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Both the lookup answer and the saved LAN address point at the dead port, so neither
        // route can connect.
        lookUp("gone.homecenter.example", "127.0.0.1:" + closed);
        AppFlow.saveHouse(3, "Home3", "127.0.0.1", closed, "gone");
        AppFlow.tapLogin(3, "Home3", AppFlow.USER, AppFlow.PASSWORD);
        final String fail = RuntimeEnvironment.getApplication().getString(R.string.msg_init_socket_fail);
        TestSupport.waitFor("init socket fail", 40000, () -> {
            AppFlow.runStartedServices();
            // Each poll runs the started services before reading the latest toast text.
            return fail.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void versionRequestWithoutReplyEndsInTimeout() throws Exception {
        // No server is started, so the version request never gets a reply.
        AppFlow.freshProcess();
        // The one-element array lets the anonymous listener store a result that the polling lambda
        // can read.
        final Object[] got = new Object[1];
        new TaskManager().requestVersionHC(RuntimeEnvironment.getApplication(), false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                got[0] = object;
            }

            @Override
            public void onError() {
            }
        });
        TestSupport.waitFor("the version request to end", 60000, () -> got[0] != null);
        // The timeout arrives through onSuccess with -1, not through onError.
        assertEquals(-1, got[0]);
    }

    @Test
    public void emptyOrShortFieldsShowTheirError() throws Exception {
        AppFlow.freshProcess();
        // Each tapLogin makes one field bad and keeps the others valid, and the message is read
        // from that field's EditText error.
        Activity login = AppFlow.tapLogin(1, "", AppFlow.USER, AppFlow.PASSWORD);
        assertEquals(login.getString(R.string.msg_edittext_error_hc_name_not_input), error(login, R.id.edt_hc_name));
        // A two-letter user name is rejected.
        login = AppFlow.tapLogin(1, AppFlow.HOUSE, "ad", AppFlow.PASSWORD);
        assertEquals(login.getString(R.string.msg_edittext_error_user_name), error(login, R.id.edt_user_name));
        login = AppFlow.tapLogin(1, AppFlow.HOUSE, AppFlow.USER, "");
        assertEquals(login.getString(R.string.msg_edittext_error_not_input_password2), error(login, R.id.edt_password));
        // A five-character password gets a different message than an empty one.
        login = AppFlow.tapLogin(1, AppFlow.HOUSE, AppFlow.USER, "12345");
        assertEquals(login.getString(R.string.msg_edittext_error_password2), error(login, R.id.edt_password));
    }

    private void lookUp(String alias, String address) throws Exception {
        // Port 0 picks a free port, and the hc.lookup.url system property is set to this stub's
        // /admin/socket/info/ path.
        http = HttpStub.start(0, Collections.singletonMap(alias, address));
        System.setProperty("hc.lookup.url", "http://127.0.0.1:" + http.getPort() + "/admin/socket/info/");
    }

    private static HC house() {
        HcDAO dao = new HcDAO(RuntimeEnvironment.getApplication());
        HC hc = dao.getHCByIdFromDB(AppFlow.HOUSE_ID);
        dao.close();
        return hc;
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Returns null when the field shows no error, so the caller's assertEquals fails with the
        // expected message.
        return e == null ? null : e.toString();
    }

    private static void waitForDialog(int message) {
        final String text = RuntimeEnvironment.getApplication().getString(message);
        TestSupport.waitFor("dialog " + text, 40000, () -> {
            AppFlow.runStartedServices();
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog counts, and only while showing; its whole view tree is
            // searched for the message.
            return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), text);
        });
    }

    private static boolean holds(View v, String text) {
        // The whole text must match exactly; the tree is searched depth first.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
