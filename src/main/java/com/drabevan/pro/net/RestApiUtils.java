/*
 * Builds Retrofit service proxies. Three services share one base URL, and the socket-info service
 * uses its own fixed address and a separate client factory. Each getter calls the factory and
 * create again on every call.
 */
package com.drabevan.pro.net;

import com.drabevan.pro.net.service.CameraListService;
import com.drabevan.pro.net.service.CustomerService;
import com.drabevan.pro.net.service.HCService;
import com.drabevan.pro.net.service.RecordService;

public class RestApiUtils {

    /**
     * Relative paths in the service annotations resolve against this value, and Retrofit requires
     * it to end with a slash.
     */
    public static final String BASE_URL = "http://cam.camvendor.example:8089/api/";

    public static CustomerService getCustomerService() {
        return RetrofitClient.getClient(BASE_URL).create(CustomerService.class);
    }

    public static CameraListService getCameraListService() {
        return RetrofitClient.getClient(BASE_URL).create(CameraListService.class);
    }

    public static RecordService getRecordService() {
        return RetrofitClient.getClient(BASE_URL).create(RecordService.class);
    }

    public static HCService getHCService() {
        return RetrofitClient.getClientHC("http://203.0.113.10/admin/socket/info/").create(HCService.class);
    }
}
