package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * A plain stand-in for the controller, not the device itself: a Modbus TCP server on 127.0.0.1
 * that holds WORDS register words (zeros, then the words given), answers function 3 (read holding
 * registers) and 16 (write multiple registers) from them, and prints each write it takes.
 *
 * <pre>java stubs/GboDevice.java PORT [INDEX=VALUE ...]</pre>
 * Indexes and values are decimal or 0x hex; a negative value is stored as its 16-bit complement.
 */
public class GboDevice {

    static final int WORDS = 256;

    private final int[] mMemory = new int[WORDS];
    private final ServerSocket mServer;

    public GboDevice(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptClients, "GboDevice");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public synchronized void set(int index, int value) {
        mMemory[index] = value & 0xFFFF;
    }

    public synchronized int get(int index) {
        return mMemory[index];
    }

    public void close() throws IOException {
        mServer.close();
    }

    private void acceptClients() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                new Thread(() -> serve(socket), "GboDevice client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers the requests of one connection until the client closes it.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = new byte[7];
                in.readFully(header);
                byte[] request = new byte[word(header, 4) - 1];
                in.readFully(request);
                byte[] pdu = answer(request);
                byte[] frame = Arrays.copyOf(header, 7 + pdu.length);
                frame[4] = (byte) ((pdu.length + 1) >> 8);
                frame[5] = (byte) (pdu.length + 1);
                System.arraycopy(pdu, 0, frame, 7, pdu.length);
                out.write(frame);
            }
        } catch (IOException e) {
            // the client closed the connection, or the stand-in was closed
        }
    }

    private synchronized byte[] answer(byte[] request) {
        int function = request[0] & 0xFF;
        if (function != 3 && function != 16) return new byte[]{(byte) (function | 0x80), 1};
        int start = word(request, 1);
        int count = word(request, 3);
        if (count < 1 || start + count > WORDS) return new byte[]{(byte) (function | 0x80), 2};
        if (function == 3) {
            byte[] pdu = new byte[2 + 2 * count];
            pdu[0] = 3;
            pdu[1] = (byte) (2 * count);
            for (int i = 0; i < count; i++) {
                pdu[2 + 2 * i] = (byte) (mMemory[start + i] >> 8);
                pdu[3 + 2 * i] = (byte) mMemory[start + i];
            }
            return pdu;
        }
        StringBuilder line = new StringBuilder("write " + start + ":");
        for (int i = 0; i < count; i++) {
            mMemory[start + i] = word(request, 6 + 2 * i);
            line.append(String.format(" 0x%04X", mMemory[start + i]));
        }
        System.out.println(line);
        return Arrays.copyOf(request, 5);
    }

    private static int word(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        GboDevice device = new GboDevice(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] word = args[i].split("=");
            device.set(Integer.decode(word[0]), Integer.decode(word[1]));
        }
        System.out.println("GboDevice stand-in listening on 127.0.0.1:" + device.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
