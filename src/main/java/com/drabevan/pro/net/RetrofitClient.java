package com.drabevan.pro.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the retrofit clients, one per base URL, with callbacks on the main thread. The system
 * properties "cloud.base.url" and "hc.lookup.url", when set, replace the given cloud and HC
 * look-up URLs (a run or test points them at this machine).
 */
public class RetrofitClient {

    private static final Map<String, Retrofit> clients = new HashMap<>();

    public static Retrofit getClient(String baseUrl) {
        return build(System.getProperty("cloud.base.url", baseUrl));
    }

    public static Retrofit getClientHC(String baseUrl) {
        return build(System.getProperty("hc.lookup.url", baseUrl));
    }

    private static synchronized Retrofit build(String baseUrl) {
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
