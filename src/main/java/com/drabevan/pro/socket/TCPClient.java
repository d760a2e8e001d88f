/*
 * Runs one background thread per connection to the HC server: run connects, then reads raw bytes
 * until the stream ends, an error occurs or stopClient is called. Each chunk that is read is
 * appended to HCMessage's shared dataHC list, and then reciever_HC is called. Connection state is
 * published through ServerHC. Other threads write through sendData once run has opened the output
 * stream.
 */
package com.drabevan.pro.socket;

import android.content.Context;

import com.google.common.primitives.Bytes;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.model.HCMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;

public class TCPClient extends Thread {

    private static final String TAG = "TCPClient";
    private Socket socket;
    private boolean mRun = false;
    InputStream in;
    OutputStream out;
    Context context;
    public final int TIMER = 6;
    /**
     * Reused for every read, so at most 5000 bytes are taken per call.
     */
    private byte[] buffer = new byte[5000];
    private Integer lengMessage = 0;
    int port = 0;
    private String ip;

    public TCPClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void sendData(ArrayList<Byte> data) {
        // Before run has connected, out is null and the data is silently dropped.
        if (out != null) {
            try {
                Logger.showLogMessage(data, "SEND DATA:");
                byte[] buffer = Bytes.toArray(data);
                out.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopClient() {
        Logger.e(TAG, "Client stopped!");
        // Clearing mRun ends the read loop. Closing the input stream also unblocks a read that is
        // waiting on the reader thread.
        mRun = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return mRun;
    }

    public void run() {
        mRun = true;
        try {
            InetAddress serverAddress = InetAddress.getByName(ip);
            Logger.e(TAG, "Connecting ...");
            SocketAddress sockaddr = new InetSocketAddress(serverAddress, port);
            socket = new Socket();
            // Throws after 5000 ms if the server does not accept, and the catch below then sets
            // state 2.
            socket.connect(sockaddr, 5000);
            Logger.e(TAG, "Connected Server ==> ip: " + ip + " port: " + port);
            HCMessage.getInstance().setCurrentIP(ip);
            ServerHC.getInstance().setIsConnect((byte) 4);
            out = socket.getOutputStream();
            in = socket.getInputStream();
            while (mRun) {
                // read returns whatever bytes have arrived, so one chunk need not line up with one
                // message. A result of -1 means the server closed the stream.
                lengMessage = in.read(buffer);
                if (lengMessage == -1) {
                    Logger.e(TAG, "read data == -1");
                    ServerHC.getInstance().setIsConnect((byte) 2);
                    break;
                }
                final ArrayList<Byte> data = new ArrayList<Byte>();
                // Copies only the lengMessage bytes filled by this read, since the rest of the
                // buffer holds stale data.
                for (int i = 0; i < lengMessage; i++) {
                    data.add(buffer[i]);
                }
                Logger.showLogMessage(data, "READ DATA:");
                HCMessage.getInstance().dataHC.addAll(data);
                HCMessage.getInstance().reciever_HC();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerHC.getInstance().setIsConnect((byte) 2);
        } finally {
            stopClient();
            // The ended client is dropped, so the next INIT_SOCKET creates a new one.
            if (ServerHC.getInstance().tcpClient == this) {
                ServerHC.getInstance().tcpClient = null;
            }
        }
    }
}
