// Stand-in for the home controller (HC) device the app talks to over TCP: it answers from its own state (house.txt), never with canned bytes.
package stub.hc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Frames: 25-byte header (0x18, version 2, dest type, 3, dest id 8, source id 8, user id u16, payload length u16,
 * xor of bytes 0..23), then the payload: u16 command + body. Every integer is low byte first.
 * Device states are kept in the form the app decodes from 1299 (DEVICE.STATE).
 */
public class HcServer {
    static final int HEADER = 25, MAX_FRAME = 4999;

    static class User { int id; String name, md5; }
    static class Floor { int id, order; String name; }
    static class Room { int id, floor, order; String name; }
    static class Device { int id, type, room, order, physId, physPos, state, lastColor, moves; String name; ScheduledFuture<?> motion; }
    static class Daikin { int id, device, mode, cool, heat; }
    static class IrCmd { int id, device, order, desc; String name; }
    static class Camera { int id, user, room, type, port, outerPort; String ip, dns, login, pass, url, name; }
    static class TimeIn { int id, combine, condition, hour, min, repeat; }
    static class Out { int id, device, value; }
    static class Rule {
        int id, user, type, avatar, floor, room, enable; String name;
        List<TimeIn> times = new ArrayList<>(); List<Out> outs = new ArrayList<>();
    }

    private final TreeMap<Integer, User> users = new TreeMap<>();
    private final TreeMap<Integer, Floor> floors = new TreeMap<>();
    private final TreeMap<Integer, Room> rooms = new TreeMap<>();
    private final TreeMap<Integer, Device> devices = new TreeMap<>();
    private final TreeMap<Integer, Daikin> daikins = new TreeMap<>();
    private final TreeMap<Integer, IrCmd> irCmds = new TreeMap<>();
    private final TreeMap<Integer, Camera> cameras = new TreeMap<>();
    private final TreeMap<Integer, Rule> rules = new TreeMap<>();
    private final Map<String, Integer> mobiles = new HashMap<>();
    private final Map<Integer, ScheduledFuture<?>> learning = new HashMap<>();
    private final List<Integer> received = new ArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hc-timer");
        t.setDaemon(true);
        return t;
    });
    private String hcId = "HC000001";
    private int version = 1, learnMs = 300, blindStepMs = 250, mobileSeq, phoneSeq, sessionSeq, nextTimeId = 1, nextOutId = 1;
    private ServerSocket server;
    private boolean verbose;

    public static HcServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "hc", "house.txt"));
    }

    public static HcServer start(int port, Path house) throws IOException {
        HcServer hc = new HcServer();
        hc.load(Files.readAllLines(house, StandardCharsets.UTF_8));
        hc.server = new ServerSocket();
        hc.server.setReuseAddress(true);
        hc.server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(hc::acceptLoop, "hc-accept");
        t.setDaemon(true);
        t.start();
        return hc;
    }

    public static void main(String[] args) throws Exception {
        HcServer hc = start(Integer.parseInt(args[0]));
        hc.verbose = true;
        System.out.println("HC stand-in listening on 127.0.0.1:" + hc.getPort() + " (house version " + hc.dataVersion() + ")");
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        for (Session s : sessions) s.close();
        timer.shutdownNow();
    }

    /** Command numbers received so far, in order. */
    public List<Integer> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** A device's state as the app decodes it from 1299 (DEVICE.STATE); Integer.MIN_VALUE when there is no such device. */
    public synchronized int deviceState(int deviceId) {
        Device d = devices.get(deviceId);
        return d == null ? Integer.MIN_VALUE : d.state;
    }

    /** The world changes a device (a door opens, the temperature moves): store it and report it to every logged-in app. */
    public void setDeviceState(int deviceId, int state) {
        byte[] body;
        synchronized (this) {
            Device d = devices.get(deviceId);
            if (d == null) return;
            d.state = state;
            body = states(List.of(d));
        }
        broadcast(1299, body);
    }

    /** Whether the stored password of the user is this plain password. */
    public synchronized boolean checkPassword(String userName, String password) {
        User u = userByName(userName);
        return u != null && u.md5.equalsIgnoreCase(md5(password));
    }

    public synchronized int dataVersion() {
        return version;
    }

    // ---------------------------------------------------------------- house file

    private void load(List<String> lines) {
        for (String line : lines) {
            int hash = line.indexOf('#');
            String l = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (l.isEmpty()) continue;
            String[] f = l.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String name = f[f.length - 1];
            switch (f[0]) {
                case "hcid": hcId = f[1]; break;
                case "version": version = num(f[1]); break;
                case "learn_ms": learnMs = num(f[1]); break;
                case "blind_step_ms": blindStepMs = num(f[1]); break;
                case "user": {
                    User u = new User(); u.id = num(f[1]); u.name = f[2]; u.md5 = md5(f[3]);
                    users.put(u.id, u); break;
                }
                case "floor": {
                    Floor x = new Floor(); x.id = num(f[1]); x.order = num(f[2]); x.name = name;
                    floors.put(x.id, x); break;
                }
                case "room": {
                    Room x = new Room(); x.id = num(f[1]); x.floor = num(f[2]); x.order = num(f[3]); x.name = name;
                    rooms.put(x.id, x); break;
                }
                case "device": {
                    Device d = new Device(); d.id = num(f[1]); d.type = num(f[2]); d.room = num(f[3]); d.order = num(f[4]);
                    d.physId = num(f[5]); d.physPos = num(f[6]); d.state = parseState(d.type, f[7]); d.name = name;
                    d.lastColor = d.type == 101 && (d.state & 0xFFFFFF) != 0x010101 ? d.state : 0xFFFFFFFF;
                    devices.put(d.id, d); break;
                }
                case "daikin": {
                    Daikin x = new Daikin(); x.id = num(f[1]); x.device = num(f[2]);
                    for (char c : f[3].toCharArray()) x.mode |= 1 << (c - '1');
                    int dir = num(f[4]), vol = num(f[5]);
                    x.mode |= dir << 8 | (dir > 0 ? 1 << 11 : 0) | vol << 12 | (vol > 0 ? 1 << 15 : 0);
                    x.cool = range(f[6]); x.heat = range(f[7]);
                    daikins.put(x.id, x); break;
                }
                case "ir": {
                    IrCmd c = new IrCmd(); c.id = num(f[1]); c.device = num(f[2]); c.order = num(f[3]); c.name = name;
                    String[] d = f[4].split(",");
                    c.desc = d.length == 3 ? num(d[0]) << 24 | num(d[1]) << 16 | num(d[2]) << 8 : num(f[4]);
                    irCmds.put(c.id, c); break;
                }
                case "camera": {
                    Camera c = new Camera(); c.id = num(f[1]); c.user = 1; c.room = num(f[2]); c.type = num(f[3]); c.ip = f[4]; c.port = num(f[5]);
                    c.dns = f[6]; c.outerPort = num(f[7]); c.login = f[8]; c.pass = f[9]; c.url = f[10]; c.name = name;
                    cameras.put(c.id, c); break;
                }
                case "rule": {
                    Rule r = new Rule(); r.id = num(f[1]); r.user = num(f[2]); r.type = num(f[3]); r.avatar = num(f[4]);
                    r.floor = num(f[5]); r.room = num(f[6]); r.enable = num(f[7]); r.name = name;
                    rules.put(r.id, r); break;
                }
                case "time": {
                    TimeIn t = new TimeIn(); t.id = num(f[1]); t.combine = num(f[3]); t.condition = num(f[4]);
                    String[] hm = f[5].split(":");
                    t.hour = num(hm[0]); t.min = num(hm[1]);
                    for (String day : f[6].split("\\s+")) {
                        int bit = Arrays.asList("Su", "Mo", "Tu", "We", "Th", "Fr", "Sa").indexOf(day);
                        t.repeat |= bit >= 0 ? 1 << bit : 0;
                    }
                    rules.get(num(f[2])).times.add(t);
                    nextTimeId = Math.max(nextTimeId, t.id + 1);
                    break;
                }
                case "out": {
                    Out o = new Out(); o.id = num(f[1]); o.device = num(f[3]);
                    o.value = parseState(devices.get(o.device).type, f[4]);
                    rules.get(num(f[2])).outs.add(o);
                    nextOutId = Math.max(nextOutId, o.id + 1);
                    break;
                }
                default:
                    throw new IllegalArgumentException("house.txt: unknown line: " + line);
            }
        }
    }

    private static int num(String s) {
        return Integer.decode(s.trim());
    }

    private static int range(String s) {
        String[] mm = s.split("-");
        return num(mm[0]) << 8 | num(mm[1]); // min in the high byte, max in the low byte
    }

    private static int parseState(int type, String s) {
        if (type == 101) {
            String[] c = s.split(",");
            return 0xFF000000 | num(c[0]) << 16 | num(c[1]) << 8 | num(c[2]);
        }
        if (type == 110) {
            String[] p = s.split("/");
            return daikinState(num(p[0]) << 5 | num(p[1]) << 3 | num(p[2]),
                    Math.round(Float.parseFloat(p[3]) * 10), Math.round(Float.parseFloat(p[4]) * 10));
        }
        if ((type == 111 || type == 113) && s.contains(".")) {
            String[] p = s.split("\\.");
            return num(p[0]) << 8 | num(p[1]);
        }
        return num(s);
    }

    /** Daikin state word: byte3 mode/fan/direction, set temperature (tenths) in byte2 + high nibble of byte1, room temperature in the low nibble of byte1 + byte0. */
    private static int daikinState(int byte3, int setTenths, int realTenths) {
        return (byte3 & 0xFF) << 24 | (setTenths >> 4 & 0xFF) << 16 | ((setTenths & 0xF) << 4 | realTenths & 0xF) << 8 | realTenths >> 4 & 0xFF;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- connections and frames

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s::run, "hc-session-" + s.no);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void log(String s) {
        if (verbose) System.out.println(s);
    }

    /** One app connection: its own login, mobile source id and sync progress. */
    class Session {
        final Socket socket;
        final int no = ++sessionSeq;
        OutputStream out;
        volatile int user;
        volatile String mobileId = "00000000";
        List<byte[]> syncFrames;
        int syncNext, syncVersion;
        boolean syncFailed;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        void run() {
            try (InputStream in = socket.getInputStream()) {
                byte[] acc = new byte[1 << 16];
                int n = 0;
                byte[] chunk = new byte[8192];
                int r;
                while ((r = in.read(chunk)) > 0) {
                    if (n + r > acc.length) acc = Arrays.copyOf(acc, Math.max(acc.length * 2, n + r));
                    System.arraycopy(chunk, 0, acc, n, r);
                    n += r;
                    int pos = 0;
                    while (n - pos >= HEADER) {
                        byte x = 0;
                        for (int i = 0; i < HEADER; i++) x ^= acc[pos + i];
                        if (acc[pos] != 0x18 || acc[pos + 1] != 2 || x != 0) {
                            pos++; // not a header here: look for the next one
                            continue;
                        }
                        int len = (acc[pos + 22] & 0xFF) | (acc[pos + 23] & 0xFF) << 8;
                        if (n - pos < HEADER + len) break;
                        if (len >= 2) frame(ByteBuffer.wrap(acc, pos + HEADER, len).slice().order(ByteOrder.LITTLE_ENDIAN));
                        pos += HEADER + len;
                    }
                    System.arraycopy(acc, pos, acc, 0, n - pos);
                    n -= pos;
                }
            } catch (IOException e) {
                // the app went away
            } finally {
                close();
            }
        }

        void frame(ByteBuffer b) {
            int cmd = b.getShort() & 0xFFFF;
            synchronized (received) {
                received.add(cmd);
            }
            log("<- " + cmd + " (" + b.remaining() + " bytes) from app " + no);
            try {
                handle(this, cmd, b);
            } catch (RuntimeException e) {
                log("   frame " + cmd + " not understood: " + e);
            }
        }

        synchronized void send(int cmd, byte[] body) {
            Bytes f = new Bytes();
            f.u8(0x18).u8(2).u8(1).u8(3).str(mobileId, 8).str(hcId, 8).u16(user).u16(body.length + 2);
            byte[] h = f.toBytes();
            byte x = 0;
            for (byte v : h) x ^= v;
            byte[] all = f.u8(x).u16(cmd).raw(body).toBytes();
            try {
                out.write(all);
                out.flush();
                log("-> " + cmd + " (" + body.length + " bytes) to app " + no);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    private void broadcast(int cmd, byte[] body) {
        for (Session s : sessions) {
            if (s.user != 0) s.send(cmd, body);
        }
    }

    /** Little-endian frame builder. */
    static class Bytes extends ByteArrayOutputStream {
        Bytes u8(int v) { write(v); return this; }
        Bytes u16(int v) { write(v); write(v >> 8); return this; }
        Bytes i32(int v) { return u16(v).u16(v >> 16); }
        Bytes raw(byte[] b) { write(b, 0, b.length); return this; }
        Bytes str(String s, int n) {
            byte[] b = Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), n);
            return raw(b);
        }
        byte[] toBytes() { return toByteArray(); }
    }

    private static String str(ByteBuffer b, int n) {
        byte[] a = new byte[n];
        b.get(a);
        return new String(a, StandardCharsets.UTF_8).trim();
    }

    private static int u16(ByteBuffer b) {
        return b.getShort() & 0xFFFF;
    }

    private static int u8(ByteBuffer b) {
        return b.get() & 0xFF;
    }

    // ---------------------------------------------------------------- messages

    private void handle(Session s, int cmd, ByteBuffer b) {
        if (cmd == 1281) {
            login(s, b);
            return;
        }
        if (cmd == 1025) {
            s.send(1026, new byte[0]);
            return;
        }
        if (s.user == 0) {
            log("   ignored: app " + s.no + " has not logged in");
            return;
        }
        switch (cmd) {
            case 257: s.send(258, new Bytes().i32(dataVersion()).toBytes()); break;
            case 261: startSync(s); break;
            case 265: syncAck(s, u8(b), u8(b)); break;
            case 1297: {
                byte[] body;
                synchronized (this) {
                    List<Device> all = new ArrayList<>();
                    for (Device d : devices.values()) {
                        if (!isIr(d.type)) all.add(d);
                    }
                    body = states(all);
                }
                s.send(1299, body);
                break;
            }
            case 1283: mobileInfo(s, b); break;
            case 1285: logout(s, u16(b)); break;
            case 1286: changePassword(s, b); break;
            case 1298: control(b); break;
            case 1319: learn(s, u16(b), u16(b), u16(b)); break;
            case 1320: cancelLearn(u16(b)); break;
            case 1322: irInfo(s, b); break;
            case 1323: irRemove(s, u16(b)); break;
            case 1324: irActivate(s, u16(b)); break;
            case 1361: cameraSave(s, 1362, 0, b); break;
            case 1365: cameraSave(s, 1366, u16(b), b); break;
            case 1363: cameraDelete(s, u16(b)); break;
            case 1536: ruleCreate(s, b); break;
            case 1545: ruleDelete(s, u16(b)); break;
            case 1546: ruleRun(u16(b)); break;
            case 1548: ruleEnable(s, u16(b), u16(b)); break;
            default: log("   unknown command, ignored");
        }
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) return u;
        }
        return null;
    }

    private void login(Session s, ByteBuffer b) {
        String name = str(b, 32), md5 = str(b, 32);
        int result;
        synchronized (this) {
            User u = userByName(name);
            result = u == null ? 1 : u.md5.equalsIgnoreCase(md5) ? 0 : 2;
            s.user = result == 0 ? u.id : 0;
            s.mobileId = result == 0 ? String.format("MB%06d", ++mobileSeq) : "00000000";
            s.syncFrames = null;
        }
        s.send(1282, new Bytes().u8(result).str(s.mobileId, 8).u16(s.user).str("127.0.0.1", 16).toBytes());
    }

    private void mobileInfo(Session s, ByteBuffer b) {
        u16(b);
        u16(b);
        str(b, 32);
        String mac = str(b, 64);
        String token = new String(b.array(), b.arrayOffset() + b.position(), b.remaining(), StandardCharsets.UTF_8).trim();
        int id;
        synchronized (this) {
            id = mobiles.computeIfAbsent(mac + "|" + token, k -> ++phoneSeq);
        }
        s.send(1284, new Bytes().u16(id).toBytes());
    }

    private synchronized void logout(Session s, int mobileId) {
        mobiles.values().removeIf(v -> v == mobileId);
        s.user = 0;
    }

    private void changePassword(Session s, ByteBuffer b) {
        int userId = u16(b);
        String oldMd5 = str(b, 32), newMd5 = str(b, 32);
        int result = 1;
        synchronized (this) {
            User u = users.get(userId);
            if (u != null && userId == s.user && u.md5.equalsIgnoreCase(oldMd5) && newMd5.length() == 32) {
                u.md5 = newMd5.toLowerCase();
                result = 0;
            }
        }
        s.send(1287, new Bytes().u8(result).toBytes());
    }

    // ---------------------------------------------------------------- sync (261, 262 per table as each 265 arrives, 266)

    private void startSync(Session s) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (this) {
            table(frames, 1, 36, floors.values(), (o, f) -> o.u16(f.id).str(f.name, 32).u16(f.order));
            table(frames, 2, 38, rooms.values(), (o, r) -> o.u16(r.id).u16(r.floor).str(r.name, 32).u16(r.order));
            table(frames, 5, 44, devices.values(), (o, d) -> o.u16(d.id).u16(d.physId).u16(d.physPos).u16(d.type)
                    .str(d.name, 32).u16(d.room).u16(d.order));
            table(frames, 9, 44, irCmds.values(), (o, c) -> o.u16(c.id).u16(c.device).u16(c.order).u16(c.id)
                    .str(c.name, 32).i32(c.desc));
            table(frames, 11, 46, rules.values(), (o, r) -> o.u16(r.id).u16(r.user).str(r.name, 32).u16(r.type)
                    .u16(r.avatar).u16(r.floor).u16(r.room).u16(r.enable));
            List<Object[]> times = new ArrayList<>(), outs = new ArrayList<>();
            for (Rule r : rules.values()) {
                for (TimeIn t : r.times) {
                    times.add(new Object[] {r, t});
                }
                for (Out o : r.outs) {
                    outs.add(new Object[] {r, o});
                }
            }
            table(frames, 13, 9, times, (o, x) -> {
                TimeIn t = (TimeIn) x[1];
                o.u16(t.id).u16(((Rule) x[0]).id).u8(t.combine).u8(t.condition).u8(t.hour).u8(t.min).u8(t.repeat);
            });
            table(frames, 14, 10, outs, (o, x) -> {
                Out t = (Out) x[1];
                o.u16(t.id).u16(((Rule) x[0]).id).u16(t.device).i32(t.value);
            });
            table(frames, 20, 252, cameras.values(), this::camera);
            table(frames, 21, 10, daikins.values(), (o, d) -> o.u16(d.id).u16(d.device).u16(d.mode).u16(d.cool).u16(d.heat));
            s.syncFrames = frames;
            s.syncNext = 1;
            s.syncFailed = false;
            s.syncVersion = version;
        }
        s.send(262, frames.get(0));
    }

    interface Rec<T> { void put(Bytes o, T t); }

    /** One 262 frame per table, more only when a table would not fit in one frame the app can read. */
    private static <T> void table(List<byte[]> frames, int id, int size, Iterable<T> items, Rec<T> rec) {
        List<T> all = new ArrayList<>();
        items.forEach(all::add);
        int per = (MAX_FRAME - HEADER - 2 - 3) / size;
        for (int from = 0; from == 0 || from < all.size(); from += per) {
            List<T> part = all.subList(from, Math.min(all.size(), from + per));
            Bytes o = new Bytes().u8(id).u16(part.size());
            for (T t : part) rec.put(o, t);
            frames.add(o.toBytes());
        }
    }

    private void syncAck(Session s, int result, int table) {
        byte[] next = null;
        synchronized (this) {
            if (s.syncFrames == null) return;
            s.syncFailed |= result != 0;
            if (s.syncNext < s.syncFrames.size()) {
                next = s.syncFrames.get(s.syncNext++);
            } else {
                s.syncFrames = null;
            }
        }
        if (next != null) {
            s.send(262, next);
        } else {
            s.send(266, new Bytes().u8(s.syncFailed ? 1 : 0).i32(s.syncVersion).toBytes());
        }
    }

    // ---------------------------------------------------------------- devices (1298 → 1299)

    private static boolean isIr(int type) {
        return type == 115 || type >= 117 && type <= 119;
    }

    /** 1299 body: count, then per device id, type and 4 state bytes in the layout DeviceMessage.receiverUpdateStateDevice reads. */
    private static byte[] states(List<Device> list) {
        Bytes o = new Bytes().u16(list.size());
        for (Device d : list) {
            o.u16(d.id).u16(d.type);
            if (d.type == 101) {
                o.u8(d.state >> 16).u8(d.state >> 8).u8(d.state).u8(0);
            } else if (d.type == 111 || d.type == 112 || d.type == 113 || d.type == 122) {
                o.u16(d.state).u16(0);
            } else if (d.type == 110) {
                o.i32(d.state);
            } else {
                o.u8(d.state).u8(0).u16(0);
            }
        }
        return o.toBytes();
    }

    private void control(ByteBuffer b) {
        int count = u16(b);
        List<Device> changed = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < count; i++) {
                Device d = devices.get(u16(b));
                byte[] w = new byte[4];
                b.get(w);
                if (d != null && apply(d, w[0] & 0xFF, w[1] & 0xFF, w[2] & 0xFF, w[3] & 0xFF)) changed.add(d);
            }
        }
        if (!changed.isEmpty()) broadcast(1299, states(changed));
    }

    /** Applies the four control bytes of one 1298 entry as the device would; false when the device takes no control. */
    private boolean apply(Device d, int w0, int w1, int w2, int w3) {
        int t = d.type;
        if (t == 61 || t == 62) {
            d.state = Math.max(1, Math.min(t == 61 ? 8 : 5, w0));
        } else if (t >= 1 && t <= 80) {
            if (w0 == 1 || w0 == 2) d.state = w0;
        } else if (t == 81 || t == 82) {
            blind(d, w0);
        } else if (t >= 101 && t < 110) {
            if (w1 == 0 && w2 == 0 && (w0 == 1 || w0 == 2)) {
                d.state = w0 == 2 ? d.lastColor : 0xFF010101; // plain on/off from the all-on/all-off rows
            } else {
                d.state = 0xFF000000 | w0 << 16 | w1 << 8 | w2;
                if ((d.state & 0xFFFFFF) != 0x010101) d.lastColor = d.state;
            }
        } else if (t == 110) {
            daikin(d, w0, w1 << 4 | w2 >> 4);
        } else {
            return false; // sensors and IR remotes take no 1298
        }
        return true;
    }

    private void daikin(Device d, int byte3, int setTenths) {
        int mode = byte3 >> 5 & 7;
        Daikin caps = null;
        for (Daikin x : daikins.values()) {
            if (x.device == d.id) caps = x;
        }
        if (caps != null && mode >= 1 && mode <= 5 && (caps.mode >> (mode - 1) & 1) == 0) {
            return; // a mode this unit does not have
        }
        int range = caps == null ? 0 : mode == 2 ? caps.cool : mode == 3 ? caps.heat : 0;
        if (range != 0) setTenths = Math.max((range >> 8 & 0xFF) * 10, Math.min((range & 0xFF) * 10, setTenths));
        int real = (d.state >> 8 & 0xF) | (d.state & 0xFF) << 4;
        d.state = daikinState(byte3, setTenths, real);
    }

    /** Blind: 1 open .. 8 closed. 11 opens and 12 closes a step at a time until the end or a 10 (pause); 1..8 go straight there. */
    private void blind(Device d, int cmd) {
        int move = ++d.moves; // a newer command (or pause) ends the motion before it
        if (d.motion != null) d.motion.cancel(false);
        d.motion = null;
        if (cmd >= 1 && cmd <= 8) {
            d.state = cmd;
        } else if (cmd == 11 || cmd == 12) {
            int step = cmd == 11 ? -1 : 1, end = cmd == 11 ? 1 : 8;
            if (d.state < 1 || d.state > 8) d.state = cmd == 11 ? 8 : 1;
            if (d.state != end) d.state += step;
            if (d.state != end) {
                d.motion = timer.scheduleAtFixedRate(() -> {
                    byte[] body;
                    synchronized (this) {
                        if (d.moves != move) return;
                        d.state += step;
                        if (d.state == end) {
                            d.motion.cancel(false);
                            d.motion = null;
                        }
                        body = states(List.of(d));
                    }
                    broadcast(1299, body);
                }, blindStepMs, blindStepMs, TimeUnit.MILLISECONDS);
            }
        }
    }

    // ---------------------------------------------------------------- IR commands

    private void learn(Session s, int deviceId, int type, int order) {
        synchronized (this) {
            Device d = devices.get(deviceId);
            if (d == null || !isIr(d.type)) return;
            cancelLearn(deviceId);
            learning.put(deviceId, timer.schedule(() -> {
                int id = 0;
                synchronized (this) {
                    learning.remove(deviceId);
                    IrCmd c = null;
                    if (!(type == 1 && order == 0)) {
                        for (IrCmd x : irCmds.values()) {
                            if (x.device == deviceId && x.order == order) {
                                c = x; // learning a key again keeps its command id
                            }
                        }
                    }
                    if (c == null) {
                        c = new IrCmd();
                        c.id = irCmds.isEmpty() ? 1 : irCmds.lastKey() + 1;
                        c.device = deviceId;
                        c.order = order;
                        c.name = "";
                        c.desc = type == 1 && order == 0 ? -1 : 0; // an air command has no description until 1322
                        irCmds.put(c.id, c);
                    }
                    id = c.id;
                    version++;
                }
                s.send(1321, new Bytes().u16(deviceId).u16(order).u16(id).toBytes());
            }, learnMs, TimeUnit.MILLISECONDS));
        }
    }

    private synchronized void cancelLearn(int deviceId) {
        ScheduledFuture<?> f = learning.remove(deviceId);
        if (f != null) f.cancel(false);
    }

    private void irInfo(Session s, ByteBuffer b) {
        int id = u16(b);
        String name = str(b, 32);
        int desc = b.getInt(); // desp1..desp4, low byte first
        synchronized (this) {
            IrCmd c = irCmds.get(id);
            if (c == null) return;
            c.name = name;
            c.desc = desc;
            version++;
        }
        s.send(1326, new Bytes().u16(id).str(name, 32).i32(desc).toBytes());
    }

    private void irRemove(Session s, int id) {
        synchronized (this) {
            if (irCmds.remove(id) != null) version++;
        }
        s.send(1327, new Bytes().u16(id).toBytes());
    }

    private void irActivate(Session s, int id) {
        Bytes o = new Bytes().u16(id);
        synchronized (this) {
            IrCmd c = irCmds.get(id);
            o.u16(c == null ? 0 : c.device).u16(c == null ? 0 : c.order).u16(c == null ? 1 : 0);
        }
        s.send(1325, o.toBytes());
    }

    // ---------------------------------------------------------------- cameras

    private void camera(Bytes o, Camera c) {
        o.u16(c.id).u16(c.user).u16(c.room).u16(c.type).u16(c.port).u16(c.outerPort).str(c.ip, 16).str(c.dns, 64)
                .str(c.name, 32).str(c.login, 32).str(c.pass, 32).str(c.url, 64);
    }

    private void cameraSave(Session s, int reply, int id, ByteBuffer b) {
        Camera c = new Camera();
        c.user = u16(b); c.room = u16(b); c.type = u16(b); c.port = u16(b); c.outerPort = u16(b);
        c.ip = str(b, 16); c.dns = str(b, 64); c.name = str(b, 32); c.login = str(b, 32); c.pass = str(b, 32); c.url = str(b, 64);
        synchronized (this) {
            if (reply == 1362) {
                c.id = cameras.isEmpty() ? 1 : cameras.lastKey() + 1;
            } else if (cameras.containsKey(id)) {
                c.id = id;
            }
            if (c.id > 0) {
                cameras.put(c.id, c);
                version++;
            }
        }
        Bytes o = new Bytes();
        camera(o, c);
        s.send(reply, o.toBytes());
    }

    private void cameraDelete(Session s, int id) {
        boolean gone;
        synchronized (this) {
            gone = cameras.remove(id) != null;
            if (gone) version++;
        }
        s.send(1364, new Bytes().u8(gone ? 0 : 1).u16(id).toBytes());
    }

    // ---------------------------------------------------------------- rules (1536, 1545, 1546, 1548 → 1547)

    private void ruleCreate(Session s, ByteBuffer b) {
        Rule r = new Rule();
        r.user = u16(b);
        r.name = str(b, 32);
        r.type = u16(b); r.avatar = u16(b); r.floor = u16(b); r.room = u16(b);
        r.enable = 1;
        int n = u16(b);
        synchronized (this) {
            for (int i = 0; i < n; i++) {
                int kind = u16(b);
                switch (kind) {
                    case 1: b.position(b.position() + 8); break; // device input: kept by no table the app reads
                    case 2: {
                        TimeIn t = new TimeIn(); t.id = nextTimeId++;
                        t.combine = u8(b); t.condition = u8(b); t.hour = u8(b); t.min = u8(b); t.repeat = u8(b);
                        r.times.add(t);
                        break;
                    }
                    case 3: {
                        Out o = new Out(); o.id = nextOutId++;
                        o.device = u16(b);
                        Device d = devices.get(o.device);
                        byte[] v = new byte[4];
                        b.get(v);
                        int raw = ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).getInt();
                        // an RGB output comes as r, g, b bytes; keep it as the colour the app stores
                        o.value = d != null && d.type == 101 ? 0xFF000000 | (v[0] & 0xFF) << 16 | (v[1] & 0xFF) << 8 | v[2] & 0xFF : raw;
                        r.outs.add(o);
                        break;
                    }
                    case 4: b.get(); break;
                    case 5: b.position(b.position() + 512); break;
                    case 6: b.position(b.position() + 258); break;
                    default: throw new IllegalArgumentException("rule component " + kind);
                }
            }
            r.id = rules.isEmpty() ? 1 : rules.lastKey() + 1;
            rules.put(r.id, r);
            version++;
        }
        s.send(1547, new Bytes().u16(0).u16(r.id).toBytes());
    }

    private void ruleDelete(Session s, int id) {
        boolean gone;
        synchronized (this) {
            gone = rules.remove(id) != null;
            if (gone) version++;
        }
        s.send(1547, new Bytes().u16(gone ? 0 : 1).u16(id).toBytes());
    }

    private void ruleEnable(Session s, int id, int enable) {
        boolean known;
        synchronized (this) {
            Rule r = rules.get(id);
            known = r != null && (enable == 1 || enable == 2);
            if (known) {
                r.enable = enable;
                version++;
            }
        }
        s.send(1547, new Bytes().u16(known ? 0 : 1).u16(id).toBytes());
    }

    private void ruleRun(int id) {
        List<Device> changed = new ArrayList<>();
        synchronized (this) {
            Rule r = rules.get(id);
            if (r == null) return;
            for (Out o : r.outs) {
                Device d = devices.get(o.device);
                int v = o.value;
                if (d == null) continue;
                boolean ok = d.type == 101 ? apply(d, v >> 16 & 0xFF, v >> 8 & 0xFF, v & 0xFF, 0)
                        : d.type == 110 ? apply(d, v >>> 24, v >> 16 & 0xFF, v >> 8 & 0xFF, v & 0xFF)
                        : apply(d, v & 0xFF, v >> 8 & 0xFF, v >> 16 & 0xFF, v >>> 24);
                if (ok && !changed.contains(d)) changed.add(d);
            }
        }
        if (!changed.isEmpty()) broadcast(1299, states(changed));
    }
}
