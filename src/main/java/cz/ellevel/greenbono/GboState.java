package cz.ellevel.greenbono;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller's register memory, shared by the screens. Each refresh is one exchange through
 * ExchangePacketsTask: the writes prepared since the exchange before go out first, then the whole
 * memory is read in READ_PACKETS Modbus TCP packets. Listeners hear of each exchange on the main
 * thread, and the next one starts REFRESH_DELAY_MS after it ended.
 */
public class GboState {

    /**
     * The slave address of the latest state, sent as the unit id of its frames.
     */
    static int MODBUS_ID;
    /**
     * How many packets the latest exchange sent: the reads, after one packet for each write.
     */
    static int NUM_PACKETS;

    private static final int MEMORY_SIZE = GboAddress.PageAVR.index + 67;
    private static final int READ_PACKETS = 4;
    private static final int WORDS_PER_READ = (MEMORY_SIZE + READ_PACKETS - 1) / READ_PACKETS;
    private static final int REFRESH_DELAY_MS = 1000;
    private static final int FUNC_READ_HOLDING_REGISTERS = 3;
    private static final int FUNC_WRITE_MULTIPLE_REGISTERS = 16;

    public interface OnRefreshedListener {
        void onGboStateRefreshed();

        void onGboStateRefreshFailed();
    }

    private final String mIpAddress;
    private final int mPort;
    private final int mSlaveAddress;
    private final int[] mMemory = new int[MEMORY_SIZE];
    private final List<byte[]> mPreparedWrites = new ArrayList<>();
    private final List<OnRefreshedListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            exchangePackets();
        }
    };
    private ExchangePacketsTask mTask;
    private boolean mRefreshing = false;
    private int mTransactionId = 0;

    GboState(String ipAddress, int port, int slaveAddress) {
        mIpAddress = ipAddress;
        mPort = port;
        mSlaveAddress = slaveAddress;
        MODBUS_ID = slaveAddress;
    }

    public void addOnRefreshedListener(OnRefreshedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnRefreshedListener(OnRefreshedListener listener) {
        mListeners.remove(listener);
    }

    public void startPeriodicRefresh() {
        if (mRefreshing) return;
        mRefreshing = true;
        mHandler.post(mRefreshRunnable);
    }

    public void stopPeriodicRefresh() {
        mRefreshing = false;
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mTask != null) mTask.cancel(true);
        mTask = null;
    }

    /**
     * The register as a signed 16-bit value.
     */
    public int get(GboAddress address) {
        return (short) mMemory[address.index];
    }

    /**
     * The word at an index, 0..0xFFFF.
     */
    public int getMemory(int index) {
        return mMemory[index];
    }

    /**
     * Queues a Modbus function 16 (write multiple registers) packet of count words from values,
     * each sent as its low 16 bits, for the next exchange.
     */
    public void PreparePacketFunc16(int index, int[] values, int count) {
        byte[] packet = newPacket(FUNC_WRITE_MULTIPLE_REGISTERS, index, count, 1 + 2 * count);
        packet[12] = (byte) (2 * count);
        for (int i = 0; i < count; i++) {
            packet[13 + 2 * i] = (byte) (values[i] >> 8);
            packet[14 + 2 * i] = (byte) values[i];
        }
        mPreparedWrites.add(packet);
    }

    /**
     * A Modbus TCP frame: MBAP header, function, start index and word count, then dataLength
     * bytes left for the caller.
     */
    private byte[] newPacket(int function, int index, int count, int dataLength) {
        byte[] packet = new byte[12 + dataLength];
        int length = packet.length - 6;
        mTransactionId = (mTransactionId + 1) & 0xFFFF;
        packet[0] = (byte) (mTransactionId >> 8);
        packet[1] = (byte) mTransactionId;
        packet[4] = (byte) (length >> 8);
        packet[5] = (byte) length;
        packet[6] = (byte) mSlaveAddress;
        packet[7] = (byte) function;
        packet[8] = (byte) (index >> 8);
        packet[9] = (byte) index;
        packet[10] = (byte) (count >> 8);
        packet[11] = (byte) count;
        return packet;
    }

    private void exchangePackets() {
        final List<byte[]> packets = new ArrayList<>(mPreparedWrites);
        mPreparedWrites.clear();
        for (int start = 0; start < MEMORY_SIZE; start += WORDS_PER_READ) {
            int count = Math.min(WORDS_PER_READ, MEMORY_SIZE - start);
            packets.add(newPacket(FUNC_READ_HOLDING_REGISTERS, start, count, 0));
        }
        mTask = new ExchangePacketsTask(mIpAddress, mPort) {
            @Override
            protected void onPostExecute(List<byte[]> answers) {
                onPacketsExchanged(packets, answers);
            }
        };
        mTask.execute(packets.toArray(new byte[0][]));
    }

    /**
     * Memory takes the words read only when every packet has its full answer, of its own
     * function; otherwise it stays as it was and the listeners hear of a failure.
     */
    private void onPacketsExchanged(List<byte[]> packets, List<byte[]> answers) {
        mTask = null;
        NUM_PACKETS = packets.size();
        boolean answered = answers.size() == packets.size();
        for (int i = 0; answered && i < packets.size(); i++) {
            answered = isAnswer(packets.get(i), answers.get(i));
        }
        if (answered) {
            for (int i = 0; i < packets.size(); i++) {
                byte[] packet = packets.get(i);
                if (packet[7] != FUNC_READ_HOLDING_REGISTERS) continue;
                int start = word(packet, 8);
                for (int j = 0; j < word(packet, 10); j++) {
                    mMemory[start + j] = word(answers.get(i), 9 + 2 * j);
                }
            }
        }
        for (OnRefreshedListener listener : mListeners) {
            if (answered) listener.onGboStateRefreshed();
            else listener.onGboStateRefreshFailed();
        }
        if (mRefreshing) mHandler.postDelayed(mRefreshRunnable, REFRESH_DELAY_MS);
    }

    private static boolean isAnswer(byte[] packet, byte[] answer) {
        boolean read = packet[7] == FUNC_READ_HOLDING_REGISTERS;
        int count = word(packet, 10);
        return answer.length >= (read ? 9 + 2 * count : 12) && answer[7] == packet[7]
                && (!read || (answer[8] & 0xFF) == 2 * count);
    }

    private static int word(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }
}
