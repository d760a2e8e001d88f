package com.drabevan.pro.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Toast;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.net.RestApiUtils;
import com.drabevan.pro.net.request.LoginRequest;
import com.drabevan.pro.net.response.LoginResponse;
import com.drabevan.pro.socket.LumiService;
import com.drabevan.pro.socket.ServerHC;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Small helpers shared by the screens and the HC messages.
 */
public class Utils {

    public static void initSocket(Context context) {
        Intent intent = new Intent(context, LumiService.class);
        intent.setAction(LumiService.INIT_SOCKET_ACTION);
        context.startService(intent);
    }

    public static void stopSocket() {
        ServerHC.getInstance().stopConnectServer();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static SpannableString setErrorFont(Typeface tf, String message) {
        SpannableString s = new SpannableString(message);
        s.setSpan(new TypefaceSpan(tf), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** Vibrates briefly when the user turned vibration on in the settings. */
    public static void checkVibrator(Context context) {
        if (PreferenceUtils.getInt(context, "vibrator_key") == 1) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(100);
        }
    }

    public static int convertToUnsignedByte(byte b) {
        return b & 0xFF;
    }

    /** The Wi-Fi MAC address, or the placeholder the system gives when it is hidden. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /** A small screen shows more, narrower items per row. */
    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }

    /** Grows the child's touch area by extraPadding pixels on each side, handled by its parent. */
    public static void expandTouchArea(final View parent, final View child, final int extraPadding) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                child.getHitRect(rect);
                rect.top -= extraPadding;
                rect.left -= extraPadding;
                rect.right += extraPadding;
                rect.bottom += extraPadding;
                parent.setTouchDelegate(new TouchDelegate(rect, child));
            }
        });
    }

    public static String getHEXColorFromInteger(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static boolean isVietnameseLocate() {
        return "vi".equals(Locale.getDefault().getLanguage());
    }

    public static String getFormattedTime(String pattern, int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** Shows a settings page in the activity's container, on the back stack. */
    public static void replaceFragment(Activity activity, Fragment fragment) {
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Switches the app's language now; the screens shown afterwards use it. */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        if (context instanceof Activity) {
            Resources own = context.getResources();
            own.updateConfiguration(config, own.getDisplayMetrics());
        }
    }

    /** Applies the stored language choice, if any. */
    public static void updateLocate(Context context) {
        String language = PreferenceUtils.getString(context, "language_value");
        if (language != null && !language.equals(Locale.getDefault().getLanguage())) {
            setLocale(context, language);
        }
    }

    public interface LoginCallback {
        void onResponse(LoginResponse response);

        void onFailure(Throwable t);
    }

    /**
     * Logs in to the cloud camera service with the customer's credentials and the signed client id,
     * keeps the session key under "session_key" and calls back: onResponse with the answer (null for an
     * empty body), onFailure for a refused login (the server's message), an HTTP error or no connection.
     */
    public static void loginFPTCloud(final Context context, final LoginCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        LoginRequest request = new LoginRequest();
        request.setUserName(Constant.FPT_CLOUD.USER_NAME);
        request.setPassword(Constant.FPT_CLOUD.PASSWORD);
        request.setClientId(Constant.FPT_CLOUD.CLIENT_ID);
        request.setTimestamp(timestamp);
        try {
            request.setSignature(Constant.FPT_CLOUD.encodeHmacSHA256(Constant.FPT_CLOUD.SECRET_KEY,
                    String.format("%s.%s.%s", Constant.FPT_CLOUD.CLIENT_ID, Constant.FPT_CLOUD.SECRET_KEY, timestamp)));
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        RestApiUtils.getCustomerService().login(Constant.FPT_CLOUD.CUSTOMER_GUID, request)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call,
                                           Response<LoginResponse> response) {
                        LoginResponse body = response.body();
                        if (!response.isSuccessful()) {
                            callback.onFailure(new Exception("HTTP " + response.code()));
                        } else if (body != null && body.getCode() != 1) {
                            callback.onFailure(new Exception(body.getMessage()));
                        } else {
                            if (body != null) {
                                PreferenceUtils.setString(context, "session_key", body.getSessionKey());
                            }
                            callback.onResponse(body);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    /*
     * Stream URLs of a local camera (CAMERA.TYPE 0 other, 1 Dahua, 2 Hik):
     * rtsp://user:pass@host:port/path, with the IP and inner port for LAN, the DNS and outer port
     * for WAN, and null when that host or port is not set. The path is the URL AddCameraFragment
     * stored: the typed one for other, "cam/realmonitor?channel=C&subtype=S" for Dahua and
     * "Streaming/Channels/C0(S+1)" for Hik (channel 1, main stream when it holds none).
     */
    public static String setupOtherLAN(CAMERA camera) {
        return rtspUrl(camera, camera.getIP(), camera.getPORT_INPUT(), cameraPath(camera, "", ""));
    }

    public static String setupOtherWAN(CAMERA camera) {
        return rtspUrl(camera, camera.getDNS(), camera.getPORT_OUTPUT(), cameraPath(camera, "", ""));
    }

    public static String setupDahuaLAN(CAMERA camera) {
        return rtspUrl(camera, camera.getIP(), camera.getPORT_INPUT(),
                cameraPath(camera, "cam/realmonitor?", "cam/realmonitor?channel=1&subtype=0"));
    }

    public static String setupDahuaWAN(CAMERA camera) {
        return rtspUrl(camera, camera.getDNS(), camera.getPORT_OUTPUT(),
                cameraPath(camera, "cam/realmonitor?", "cam/realmonitor?channel=1&subtype=0"));
    }

    public static String setupHikLAN(CAMERA camera) {
        return rtspUrl(camera, camera.getIP(), camera.getPORT_INPUT(),
                cameraPath(camera, "Streaming/Channels/", "Streaming/Channels/101"));
    }

    public static String setupHikWAN(CAMERA camera) {
        return rtspUrl(camera, camera.getDNS(), camera.getPORT_OUTPUT(),
                cameraPath(camera, "Streaming/Channels/", "Streaming/Channels/101"));
    }

    /** The stored URL without a leading slash when it starts with prefix, else fallback. */
    private static String cameraPath(CAMERA camera, String prefix, String fallback) {
        String url = camera.getURL() == null ? "" : camera.getURL().trim();
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return url.startsWith(prefix) ? url : fallback;
    }

    private static String rtspUrl(CAMERA camera, String host, int port, String path) {
        if (host == null || host.trim().isEmpty() || port <= 0) {
            return null;
        }
        String user = camera.getUSER() == null ? "" : camera.getUSER().trim();
        String pass = camera.getPASS() == null ? "" : camera.getPASS().trim();
        String login = user.isEmpty() ? "" : Uri.encode(user) + ":" + Uri.encode(pass) + "@";
        return "rtsp://" + login + host.trim() + ":" + port + "/" + path;
    }
}
