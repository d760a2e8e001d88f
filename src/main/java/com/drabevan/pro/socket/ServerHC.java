/*
 * Holds the single shared connection state for the HC server: the host and port, the current
 * TCPClient and a socket state byte. setConfigServer must run before LumiService's INIT_SOCKET,
 * which reads ip and port to build the client. The client reports state 4 on connect and 2 on
 * failure, and stopConnectServer resets the state to 0.
 */
package com.drabevan.pro.socket;

import java.util.ArrayList;

public class ServerHC {
    private static ServerHC sharedInstance = null;
    private boolean isSyncData;
    private Boolean isRecieverData = false;
    private byte stateSocket = 0; // 0: stopped, 2: connection error, 4: connected
    public TCPClient tcpClient = null;

    String ip = "";
    int port = 0;

    public static ServerHC getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ServerHC();
        }
        return sharedInstance;
    }

    public boolean isSyncData() {
        return isSyncData;
    }

    public void setIsSyncData(boolean isSyncData) {
        this.isSyncData = isSyncData;
    }

    public void setIsConnect(byte isConnect) {
        this.stateSocket = isConnect;
    }

    public byte getIsConnect() {
        return this.stateSocket;
    }

    public void setIsRecieverData(Boolean recieverData) {
        isRecieverData = recieverData;
    }

    public Boolean getIsRecieverData() {
        return isRecieverData;
    }

    public void setConfigServer(String server_ip, int server_port) {
        ip = server_ip;
        port = server_port;
    }

    public void stopConnectServer() {
        if (tcpClient != null) {
            tcpClient.stopClient();
            tcpClient = null;
        }
        setIsConnect((byte) 0);
    }

    public boolean isSocketRunning() {
        return tcpClient != null ? tcpClient.isRunning() : false;
    }

    public void sendData(ArrayList<Byte> data) {
        // Data is dropped unless the client has reported a connection, and callers get no error
        // before the connect completes.
        if (stateSocket == 4) {
            tcpClient.sendData(data);
        }
    }
}
