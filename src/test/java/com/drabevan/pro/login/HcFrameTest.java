/*
 * Drives HCMessage with hand-built byte frames and, in two tests, with a local ServerSocket
 * playing the far end of the TCP link. Incoming data takes the path a socket read would: feed
 * appends bytes to hcm.dataHC and calls reciever_HC once. Results are then read back from
 * HCMessage, PreferenceUtils and the DAOs. Outgoing frames are read off the accepted socket and
 * checked byte by byte. frame, u16, text and cat build the little-endian layout that the
 * assertions decode, so a layout change must be made in both places.
 */
package com.drabevan.pro.login;

import com.drabevan.pro.AppFlow;
import com.drabevan.pro.TestSupport;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.HcDAO;
import com.drabevan.pro.entities.DEVICE;
import com.drabevan.pro.model.HCMessage;
import com.drabevan.pro.socket.ServerHC;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The frame rules of hc-protocol.txt as HCMessage sends and parses them. */
@RunWith(RobolectricTestRunner.class)
public class HcFrameTest {
    private HCMessage hcm;

    @Before
    public void fresh() throws Exception {
        AppFlow.freshProcess();
        hcm = HCMessage.getInstance();
    }

    @Test
    public void sentFrameHasTheHeaderAndItsXor() throws Exception {
        // Port 0 lets the system pick a free port, and the client is pointed at it before the
        // socket is started.
        try (ServerSocket server = new ServerSocket(0)) {
            ServerHC.getInstance().setConfigServer("127.0.0.1", server.getLocalPort());
            Utils.initSocket(RuntimeEnvironment.getApplication());
            AppFlow.runStartedServices();
            try (Socket s = server.accept()) {
                // accept returning does not mean the client has updated its state, so state 4 is
                // polled for before anything is sent.
                TestSupport.waitFor("connected", 5000, () -> ServerHC.getInstance().getIsConnect() == 4);
                hcm.setIdUser(0x0102);
                hcm.sendRequestVersionHC();
                // 27 bytes is the 25-byte header plus the u16 command, which is all this request
                // carries.
                byte[] f = new byte[27];
                new DataInputStream(s.getInputStream()).readFully(f);
                assertEquals(0x18, f[0]);
                assertEquals(2, f[1]);
                assertEquals("00000000", new String(f, 4, 8, StandardCharsets.US_ASCII));
                assertEquals(0x02, f[20]); // idUser, low byte first
                assertEquals(0x01, f[21]);
                assertEquals(2, f[22] | f[23] << 8); // payload length: the command alone
                // Each byte is masked with 0xFF before combining because Java bytes are signed.
                // 257 is 0x0101: a low byte of 0x01, then a high byte of 0x01.
                assertEquals(257, (f[25] & 0xFF) | (f[26] & 0xFF) << 8);
                // The xor byte sits at index 24, so checkXor is given the header alone.
                assertTrue(hcm.checkXor(boxed(Arrays.copyOf(f, 25))));
            }
        }
    }

    @Test
    public void oneReadHoldingSeveralFramesHandlesEach() {
        // Both frames go into one buffer and one feed, as if a single socket read had returned
        // them.
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // 1282: result 0, the mobile's source id, idUser 5, the HC's IP
        write(read, frame(1282, cat(new byte[]{0}, text("MB000007", 8), u16(5), text("127.0.0.1", 16))));
        write(read, frame(1284, u16(42)));
        feed(read.toByteArray());
        assertEquals(5, (int) hcm.getIdUser());
        assertEquals("127.0.0.1", hcm.getHcIP());
        // 42 is the u16 body of the 1284 frame.
        assertEquals(42, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "mobile_id_key"));
        // An empty dataHC afterwards shows that both frames were consumed, not just the first.
        assertTrue(hcm.dataHC.isEmpty());
    }

    @Test
    public void frameSplitAcrossReadsIsHandledWhenComplete() {
        // The frame is 29 bytes: 25 of header, 2 of command and 2 of body. The first feed stops
        // after the command, so the body is still missing when reciever_HC runs.
        byte[] f = frame(1284, u16(77));
        feed(Arrays.copyOf(f, 27));
        feed(Arrays.copyOfRange(f, 27, f.length));
        assertEquals(77, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "mobile_id_key"));
        byte[] g = frame(1284, u16(78));
        feed(cat(f, Arrays.copyOf(g, 10))); // a whole frame, then the first bytes of the next
        // g's 29 bytes arrive as 10, 16 and 3. The first cut falls inside the header, the second
        // between the two command bytes.
        feed(Arrays.copyOfRange(g, 10, 26));
        feed(Arrays.copyOfRange(g, 26, g.length));
        assertEquals(78, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "mobile_id_key"));
    }

    @Test
    public void frameThatFailsToParseIsNotParsedAgain() {
        feed(frame(1284, new byte[]{9})); // a body one byte short
        // The short frame is complete by its own length field, which says 3, so only the parse of
        // its body fails. The whole frame that follows must still store 77.
        feed(frame(1284, u16(77)));
        assertEquals(77, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "mobile_id_key"));
    }

    @Test
    public void newDataVersionIsStoredOnlyWhenTheSyncEnds() {
        // The saved house, with the id HCMessage is then given, provides the VERSION row that
        // version() reads.
        AppFlow.saveHouse(AppFlow.HOUSE_ID, AppFlow.HOUSE, "127.0.0.1", 5000, null);
        hcm.setIdHC(AppFlow.HOUSE_ID);
        feed(frame(258, cat(u16(13), u16(0))));
        assertNotEquals(13, version()); // a sync cut off here leaves the old version, so the next login syncs again
        feed(frame(266, cat(new byte[]{0}, u16(13), u16(0))));
        assertEquals(13, version());
    }

    @Test
    public void connectionTheHcClosedIsMadeAgainAtTheNextInitSocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // With a 10-second accept timeout, a client that never reconnects fails the test
            // instead of hanging it.
            server.setSoTimeout(10000);
            ServerHC.getInstance().setConfigServer("127.0.0.1", server.getLocalPort());
            Utils.initSocket(RuntimeEnvironment.getApplication());
            AppFlow.runStartedServices();
            // Accepting and closing at once ends the link from the server side.
            server.accept().close();
            TestSupport.waitFor("the closed state", 5000, () -> ServerHC.getInstance().getIsConnect() == 2);
            // Both waits must pass before the second initSocket: the state must read 2 and
            // tcpClient must be null.
            TestSupport.waitFor("the ended client dropped", 5000, () -> ServerHC.getInstance().tcpClient == null);
            Utils.initSocket(RuntimeEnvironment.getApplication());
            AppFlow.runStartedServices();
            try (Socket s = server.accept()) {
                TestSupport.waitFor("connected again", 5000, () -> ServerHC.getInstance().getIsConnect() == 4);
            }
        }
    }

    @Test
    public void keepAliveTimerEndsItsThread() {
        // Threads alive before the call are remembered, so the new HandlerThread can be told apart
        // from any older one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        hcm.sendRequestKeepAlive();
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && "HandlerThread".equals(t.getName())) timer = t;
        }
        final Thread started = timer;
        // Each poll advances the main looper by one second of clock, which lets delayed
        // main-looper work run within the 30-second wait.
        TestSupport.waitFor("the keep-alive timer's thread to end", 30000, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !started.isAlive();
        });
    }

    @Test
    public void deviceTableRecordIsStoredAsADevice() {
        // Fields in the order the assertions read them back: id 30, physic id 40, position 2, type
        // 61, a 32-byte zero-padded name, then 3, which the room query below uses, and order 4.
        byte[] record = cat(u16(30), u16(40), u16(2), u16(61), text("Hall dimmer", 32), u16(3), u16(4));
        feed(frame(262, cat(new byte[]{5}, u16(1), record)));
        // get(1) skips the first entry of the room's list. LoginJobsTest shows that this entry is
        // a fixed one ahead of the devices.
        DEVICE d = new DeviceDAO(RuntimeEnvironment.getApplication()).getDeviceListByRoomId(3).get(1);
        assertEquals(30, d.getID());
        assertEquals(40, d.getPHYSIC_ID());
        assertEquals(2, d.getPHYSIC_POS());
        assertEquals(61, d.getTYPE());
        assertEquals("Hall dimmer", d.getNAME());
        assertEquals(4, d.getORDER());
    }

    private static int version() {
        // Reads VERSION for the AppFlow house through a DAO that is closed after the single read.
        HcDAO dao = new HcDAO(RuntimeEnvironment.getApplication());
        int v = dao.getIntColumn("VERSION", AppFlow.HOUSE_ID);
        dao.close();
        return v;
    }

    /** One read of the socket, as TCPClient hands it over. */
    private void feed(byte[] read) {
        for (byte b : read) hcm.dataHC.add(b);
        // reciever_HC runs once per feed, so a frame left incomplete stays in dataHC until a later
        // call.
        hcm.reciever_HC();
    }

    /** A frame as the HC sends it: the 25-byte header (its xor made by HCMessage) and u16 command + body. */
    private byte[] frame(int cmd, byte[] body) {
        // 24 bytes: four fixed bytes, two 8-byte id fields, idUser 1, and the length of command
        // plus body. The xor of these 24 bytes becomes byte 24.
        byte[] h = cat(new byte[]{0x18, 2, 1, 3}, text("MB000007", 8), text("HC000001", 8), u16(1), u16(body.length + 2));
        return cat(h, new byte[]{hcm.createCheckXor(boxed(h))}, u16(cmd), body);
    }

    private static byte[] u16(int v) {
        // Little-endian: 0x0102 gives {0x02, 0x01}, and bits above 16 are dropped.
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    private static byte[] text(String s, int n) {
        // Fits the UTF-8 bytes into exactly n bytes. "Hall dimmer" with n 32 gives 11 bytes
        // followed by 21 zeros, and a longer text is cut.
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), n);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) write(out, p);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }

    private static Byte[] boxed(byte[] b) {
        Byte[] r = new Byte[b.length];
        // HCMessage's xor methods take a Byte[], so each byte is boxed.
        for (int i = 0; i < b.length; i++) r[i] = b[i];
        return r;
    }
}
