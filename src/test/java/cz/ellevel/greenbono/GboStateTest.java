/*
 * Tests GboState against a GboDevice on the loopback address, or against a bare server socket that
 * never answers. Some tests drive their own GboState through startState, whose listener counts
 * successful and failed exchanges. Others open the Immediate values screen through AppTestBase and
 * read its text. A test that starts a periodic refresh stops it itself, because onPacketsExchanged
 * posts the next exchange for as long as refreshing is on.
 */
package cz.ellevel.greenbono;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GboStateTest extends AppTestBase {

    /**
     * The listener from startState bumps these counters, and waitUntil polls them while it idles
     * the main looper, which is the thread the listeners are called on.
     */
    private int refreshed = 0;
    private int failed = 0;

    /**
     * Uses slave address 1. No exchange starts before startPeriodicRefresh, so a write queued
     * first rides in the very first exchange.
     */
    private GboState startState(int port) {
        GboState state = new GboState("127.0.0.1", port, 1);
        state.addOnRefreshedListener(new GboState.OnRefreshedListener() {
            @Override
            public void onGboStateRefreshed() {
                refreshed++;
            }

            @Override
            public void onGboStateRefreshFailed() {
                failed++;
            }
        });
        return state;
    }

    @Test
    public void screensRefreshFromTheDeviceEveryPeriod() throws Exception {
        // The device starts with LastValidU1 at 230. Later only the device's word changes, so 231
        // can reach the screen only through a later periodic exchange, REFRESH_DELAY_MS after the
        // one before.
        openScreen(0, "1", GboAddress.LastValidU1.index, 230);
        TextView voltage = view(R.id.voltage_u1_value);
        waitUntil("230 V", () -> "230 V".contentEquals(voltage.getText()));

        device.set(GboAddress.LastValidU1.index, 231);
        waitUntil("231 V", () -> "231 V".contentEquals(voltage.getText()));
    }

    @Test
    public void aPreparedWriteReachesTheDeviceAndTheNextRefreshShowsIt() throws Exception {
        startDevice(0);
        GboState state = startState(device.getPort());
        // Each value goes out as its low 16 bits: -150 becomes 0xFF6A and 0x12345 becomes 0x2345.
        // With count 2, the second word lands one register on, at ChkSumEE (39), after EE_PIZadana
        // (38).
        state.PreparePacketFunc16(GboAddress.EE_PIZadana.index, new int[]{-150, 0x12345}, 2);
        state.startPeriodicRefresh();
        waitUntil("a refresh", () -> refreshed == 1);
        state.stopPeriodicRefresh();

        assertEquals(0xFF6A, device.get(GboAddress.EE_PIZadana.index));
        assertEquals(0x2345, device.get(GboAddress.ChkSumEE.index));
        // get sign-extends through short, so the 0xFF6A read back is -150 again, while getMemory
        // returns the raw word. NUM_PACKETS is 5: one write packet, then the four reads.
        assertEquals(-150, state.get(GboAddress.EE_PIZadana));
        assertEquals(0xFF6A, state.getMemory(GboAddress.EE_PIZadana.index));
        assertEquals(5, GboState.NUM_PACKETS);
    }

    @Test
    public void aModbusExceptionFailsTheExchangeAndLeavesMemoryAsItWas() throws Exception {
        startDevice(0, GboAddress.LastValidU1.index, 230);
        GboState state = startState(device.getPort());
        state.startPeriodicRefresh();
        waitUntil("a refresh", () -> refreshed == 1);

        device.set(GboAddress.LastValidU1.index, 231);
        // Register 1000 lies far past the 109 words of memory (PageAVR 42 plus 67), and the test
        // expects the device to refuse it. onPacketsExchanged takes no words unless every packet
        // has an answer of its own function. So the 231 read in the same exchange is dropped, and
        // memory keeps 230.
        state.PreparePacketFunc16(1000, new int[]{1}, 1);
        waitUntil("a failed refresh", () -> failed == 1);
        state.stopPeriodicRefresh();

        // There is exactly one success: the failed exchange is not counted, and the wait ends at
        // the first failure.
        assertEquals(1, refreshed);
        assertEquals(230, state.get(GboAddress.LastValidU1));
    }

    @Test
    public void aConnectionClosedBeforeTheAnswerFailsTheExchange() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Accepts one connection and reads exactly 12 bytes, the size of a read frame with no
            // data. Nothing was written, so the first packet is such a read. The socket then
            // closes without any answer.
            Thread closer = new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().readNBytes(12);
                } catch (IOException e) {
                    // the test is over
                }
            });
            closer.start();
            GboState state = startState(server.getLocalPort());
            state.startPeriodicRefresh();
            waitUntil("a failed refresh", () -> failed == 1);
            state.stopPeriodicRefresh();
        }
    }

    @Test
    public void theCommunicationErrorShowsWhileTheDeviceIsDownAndGoesWhenItIsBack() throws Exception {
        // Closing the device breaks the following exchanges, so the communication error must show.
        // Once a GboDevice listens on the same port again with a new word, a successful refresh
        // must hide the error and show 231 V.
        openScreen(0, "1", GboAddress.LastValidU1.index, 230);
        TextView voltage = view(R.id.voltage_u1_value);
        TextView error = view(R.id.error_text);
        waitUntil("230 V", () -> "230 V".contentEquals(voltage.getText()));

        int port = device.getPort();
        device.close();
        waitUntil("the communication error", () -> error.getVisibility() == View.VISIBLE
                && activity.getString(R.string.communication_error).contentEquals(error.getText()));

        startDevice(port, GboAddress.LastValidU1.index, 231);
        waitUntil("the device back", () -> error.getVisibility() == View.GONE
                && "231 V".contentEquals(voltage.getText()));
    }
}
