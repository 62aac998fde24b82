/*
 * Connects over TCP to the given address and port, sends each packet in order and collects one
 * answer per packet. Any connection or I/O error is logged and ends the exchange, so the returned
 * list can hold fewer answers than packets sent. The socket is closed in every case before the
 * result is handed back.
 */
package cz.ellevel.greenbono;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An asynchronous task for connecting to green-bono,
 * writing packets to it, and reading responses.
 *
 * The task ends quietly if it is cancelled.
 */
public class ExchangePacketsTask extends AsyncTask<byte[], Void, List<byte[]>> {

    private static final String TAG = ExchangePacketsTask.class.getSimpleName();

    private String mAddress;
    private int mPort;

    ExchangePacketsTask(String address, int port) {
        mAddress = address;
        mPort = port;
    }

    @Override
    protected List<byte[]> doInBackground(byte[]... packetsToSend) {
        List<byte[]> answerPackets = new ArrayList<>();
        Socket socket = null;
        try {
            // Setup socket
            socket = new Socket();
            // Connecting gives up after 5 s; each read waits at most 3 s and a timeout surfaces as
            // an IOException that ends the whole exchange.
            socket.connect(new InetSocketAddress(mAddress, mPort), 5000);
            socket.setSoTimeout(3000);
            for (byte[] packet : packetsToSend) {
                // Send a packet
                if (isCancelled()) return answerPackets;
                socket.getOutputStream().write(packet);
                if (isCancelled()) return answerPackets;

                // Read the answer; up to three reads, an empty answer if all of them are full
                try {
                    // Gives the device time to prepare its answer before the first read; an
                    // interrupt just shortens the wait.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
                byte[] buffer = new byte[1024];
                int bytesRead = 0;

                // A read of 240 bytes or more is discarded and read again; e.g. reads of 300 then
                // 12 bytes yield a 12-byte answer.
                for (int i = 0; i < 3; i++) {
                    int count = socket.getInputStream().read(buffer);
                    // The device closed the connection before answering.
                    if (count < 0) throw new IOException("End of stream before the answer");
                    if (count < 240) {
                        bytesRead = count;
                        break;
                    }
                }
                // Trims the 1024-byte buffer to the bytes actually read, so a full-read-only case
                // adds a zero-length array.
                answerPackets.add(Arrays.copyOf(buffer, bytesRead));
            }
        } catch (UnknownHostException e) {
            Log.d(TAG, "Unknown host: address = " + mAddress + ", port = " + mPort, e);
        } catch (IOException e) {
            Log.d(TAG, "Failed reading/writing from the socket", e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                    // Short pause after closing before another exchange can connect; an interrupt
                    // here is caught and logged like a close failure.
                    Thread.sleep(150);
                } catch (Exception e) {
                    Log.w(TAG, "Exception when closing the socket ", e);
                }
            }
        }
        return answerPackets;
    }
}
