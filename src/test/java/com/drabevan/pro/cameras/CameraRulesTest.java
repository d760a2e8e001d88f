package com.drabevan.pro.cameras;

import com.drabevan.pro.entities.CAMERA;
import com.drabevan.pro.entities.cloud.DayModel;
import com.drabevan.pro.net.response.GetDateRecordVideoByCameraResponse;
import com.drabevan.pro.net.response.GetListCameraByLocationResponse;
import com.drabevan.pro.util.Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the camera jobs rest on: stream URLs per camera type, recording days and cloud replies. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    private static CAMERA camera(int type, String url) {
        return new CAMERA(5, "Cam", 1, 1, type, "10.0.0.5", 554, "cam.example.org", 8554, "admin", "p@ss", url);
    }

    @Test
    public void dahuaUrlsUseChannelAndSubtype() {
        CAMERA cam = camera(1, "cam/realmonitor?channel=3&subtype=1");
        assertEquals("rtsp://admin:p%40ss@10.0.0.5:554/cam/realmonitor?channel=3&subtype=1", Utils.setupDahuaLAN(cam));
        assertEquals("rtsp://admin:p%40ss@cam.example.org:8554/cam/realmonitor?channel=3&subtype=1", Utils.setupDahuaWAN(cam));
        // No Dahua path stored: channel 1, main stream.
        assertEquals("rtsp://admin:p%40ss@10.0.0.5:554/cam/realmonitor?channel=1&subtype=0", Utils.setupDahuaLAN(camera(1, "")));
    }

    @Test
    public void hikUrlsUseStreamingChannel() {
        CAMERA cam = camera(2, "Streaming/Channels/302");
        assertEquals("rtsp://admin:p%40ss@10.0.0.5:554/Streaming/Channels/302", Utils.setupHikLAN(cam));
        assertEquals("rtsp://admin:p%40ss@cam.example.org:8554/Streaming/Channels/302", Utils.setupHikWAN(cam));
        assertEquals("rtsp://admin:p%40ss@10.0.0.5:554/Streaming/Channels/101", Utils.setupHikLAN(camera(2, null)));
    }

    @Test
    public void otherUrlsUseTheTypedPathAndNeedHostAndPort() {
        CAMERA cam = camera(0, "/live/ch0");
        assertEquals("rtsp://admin:p%40ss@10.0.0.5:554/live/ch0", Utils.setupOtherLAN(cam));
        assertEquals("rtsp://admin:p%40ss@cam.example.org:8554/live/ch0", Utils.setupOtherWAN(cam));
        cam.setDNS("");
        assertNull(Utils.setupOtherWAN(cam));
        cam.setPORT_INPUT(0);
        assertNull(Utils.setupOtherLAN(cam));
        cam.setUSER("");
        cam.setPORT_INPUT(80);
        assertEquals("rtsp://10.0.0.5:80/live/ch0", Utils.setupOtherLAN(cam));
    }

    @Test
    public void daysParseAndSortOldestFirst() {
        GetDateRecordVideoByCameraResponse response = new Gson().fromJson("{\"Code\":1,\"Message\":\"OK\",\"Data\":["
                + "{\"dayofweek\":\"Wednesday\",\"day\":\"2024-03-13\",\"WriteTime\":\"13/03/2024\"},"
                + "{\"dayofweek\":\"Tuesday\",\"day\":\"2024-03-12\",\"WriteTime\":\"12/03/2024\"},"
                + "{\"dayofweek\":\"Friday\",\"day\":\"2024-02-29\",\"WriteTime\":\"29/02/2024\"}]}",
                GetDateRecordVideoByCameraResponse.class);
        assertEquals(1, response.getCode());
        List<DayModel> days = new ArrayList<>(response.getDayModelList());
        Collections.sort(days, DayModel.ASCENDING_COMPARATOR_ID);
        assertEquals("29/02/2024", days.get(0).getWritetime());
        assertEquals("12/03/2024", days.get(1).getWritetime());
        assertEquals("Wednesday", days.get(2).getDayofweek());
    }

    @Test
    public void expiredSessionAndCameraRepliesParse() {
        GetListCameraByLocationResponse expired = new Gson().fromJson("{\"Code\":-22,\"Message\":\"Session expired\"}",
                GetListCameraByLocationResponse.class);
        assertEquals(-22, expired.getCode());
        assertNull(expired.getCloudCameraModelList());

        GetListCameraByLocationResponse ok = new Gson().fromJson("{\"Code\":1,\"Data\":[{\"CameraId\":11,"
                + "\"CameraName\":\"Front door\",\"LinkAndroid\":\"a\",\"LinkIOS\":\"i\",\"Alive\":true}]}",
                GetListCameraByLocationResponse.class);
        assertEquals(Integer.valueOf(11), ok.getCloudCameraModelList().get(0).getCameraId());
        assertEquals("i", ok.getCloudCameraModelList().get(0).getLinkIOS());
        assertEquals(Boolean.TRUE, ok.getCloudCameraModelList().get(0).getAlive());
    }
}
