// Stand-in for GStreamer's native player (org.freedesktop.gstreamer.Player; the native renderer
// cannot be had here). It renders nothing, but reports what really happens to its URI: play()
// reports BUFFERING, then opens a socket to the URI's host and port (for an http link, fetches it) on a
// background thread and reports PLAYING when it answers (with a 2xx) or an error when it doesn't. Callbacks run on the main looper.
package org.freedesktop.gstreamer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class Player {

    public enum State { BUFFERING, PAUSED, PLAYING }

    public enum Error { FAILED }

    public interface PositionUpdatedListener {
        void positionUpdated(Player player, long position);
    }

    public interface DurationChangedListener {
        void durationChanged(Player player, long duration);
    }

    public interface VideoDimensionsChangedListener {
        void videoDimensionsChanged(Player player, int width, int height);
    }

    public interface StateChangedListener {
        void stateChanged(Player player, State state);
    }

    public interface BufferingListener {
        void buffering(Player player, int percent);
    }

    public interface EndOfStreamListener {
        void endOfStream(Player player);
    }

    public interface ErrorListener {
        void error(Player player, Error error, String errorMessage);
    }

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PositionUpdatedListener positionListener;
    private StateChangedListener stateListener;
    private BufferingListener bufferingListener;
    private ErrorListener errorListener;
    private String uri;
    private boolean closed;
    /** Bumped by every play/pause/close so a late connection result is dropped. */
    private int generation;

    /** Nothing native to load here, so this never fails. */
    public static void init(Context context) {
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public synchronized void play() {
        if (closed) {
            return;
        }
        final int gen = ++generation;
        final String target = uri;
        setState(State.BUFFERING, gen);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String failure = probe(target);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!current(gen)) {
                            return;
                        }
                        if (failure == null) {
                            if (bufferingListener != null) {
                                bufferingListener.buffering(Player.this, 100);
                            }
                            setState(State.PLAYING, gen);
                        } else {
                            if (errorListener != null) {
                                errorListener.error(Player.this, Error.FAILED, failure);
                            }
                        }
                    }
                });
            }
        }, "Player-connect").start();
    }

    public synchronized void pause() {
        if (!closed) {
            setState(State.PAUSED, ++generation);
        }
    }

    /** Stops reporting for good. */
    public synchronized void close() {
        closed = true;
        generation++;
    }

    public synchronized void seek(long position) {
        final long pos = Math.max(0, position);
        final int gen = generation;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (current(gen) && positionListener != null) {
                    positionListener.positionUpdated(Player.this, pos);
                }
            }
        });
    }

    /** Nanoseconds; always 0, as a live stream has no length and nothing is decoded. */
    public long getDuration() {
        return 0;
    }

    /** Nothing is rendered, so the surface is accepted and not used. */
    public void setSurface(Surface surface) {
    }

    public void setPositionUpdatedListener(PositionUpdatedListener l) {
        positionListener = l;
    }

    /** Nothing is decoded, so no duration, size or end of stream is ever learnt to report. */
    public void setDurationChangedListener(DurationChangedListener l) {
    }

    public void setVideoDimensionsChangedListener(VideoDimensionsChangedListener l) {
    }

    public void setStateChangedListener(StateChangedListener l) {
        stateListener = l;
    }

    public void setBufferingListener(BufferingListener l) {
        bufferingListener = l;
    }

    public void setEndOfStreamListener(EndOfStreamListener l) {
    }

    public void setErrorListener(ErrorListener l) {
        errorListener = l;
    }

    private synchronized boolean current(int gen) {
        return !closed && gen == generation;
    }

    /** Reports the state on the main looper unless superseded by then. */
    private void setState(final State newState, final int gen) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (current(gen) && stateListener != null) {
                    stateListener.stateChanged(Player.this, newState);
                }
            }
        });
    }

    /** Null when the URI's host answers on its port, else why not. */
    private static String probe(String target) {
        if (target == null) {
            return "No URI set";
        }
        try {
            URI u = new URI(target);
            int port = u.getPort();
            if (port < 0) {
                String s = u.getScheme() == null ? "" : u.getScheme().toLowerCase();
                port = s.startsWith("rtsp") ? 554 : s.startsWith("rtmp") ? 1935 : s.equals("https") ? 443 : s.equals("http") ? 80 : -1;
            }
            if (u.getHost() == null || port < 0) {
                return "Unsupported URI: " + target;
            }
            if (u.getScheme().toLowerCase().startsWith("http")) {
                // An HTTP link plays when its server serves it.
                java.net.HttpURLConnection http = (java.net.HttpURLConnection) u.toURL().openConnection();
                http.setConnectTimeout(CONNECT_TIMEOUT_MS);
                http.setReadTimeout(CONNECT_TIMEOUT_MS);
                try {
                    int code = http.getResponseCode();
                    return code / 100 == 2 ? null : "HTTP " + code + " for " + target;
                } finally {
                    http.disconnect();
                }
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(u.getHost(), port), CONNECT_TIMEOUT_MS);
            } finally {
                socket.close();
            }
            return null;
        } catch (Exception e) {
            return "Could not open resource: " + e;
        }
    }
}
