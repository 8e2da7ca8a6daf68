// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader): reads the channel that Walle
// writes into the APK Signing Block (an ID-value pair with ID 0x71777777 holding JSON
// {"channel": ...}) of the app's own APK. Null when there is no APK, no signing block or no channel.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public final class WalleChannelReader {

    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final byte[] BLOCK_MAGIC = {'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};
    private static final int CHANNEL_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /**
     * Only the channel is read here; Walle's class also offers getChannelInfo, the extra-info map
     * and a default-channel overload.
     */
    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apkPath, "r");
            String json = readChannelValue(file.getChannel());
            if (json == null) {
                return null;
            }
            JSONObject channelInfo = new JSONObject(json);
            return channelInfo.has("channel") ? channelInfo.getString("channel") : null;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String readChannelValue(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            return null;
        }
        // End of central directory: the last record with its signature whose comment runs to the end of the file.
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        long centralDirOffset = -1;
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_SIZE - i) {
                centralDirOffset = tail.getInt(i + 16) & 0xFFFFFFFFL;
                break;
            }
        }
        if (centralDirOffset < 32 || centralDirOffset > fileSize) {
            return null;
        }
        // Signing block, right before the central directory: size, ID-value pairs, size, magic.
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        for (int i = 0; i < BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != BLOCK_MAGIC[i]) {
                return null;
            }
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE || blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(channel, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        block.limit(block.capacity() - 24);
        block.position(8);
        while (block.remaining() >= 12) {
            long length = block.getLong();
            if (length < 4 || length > block.remaining()) {
                return null;
            }
            int id = block.getInt();
            byte[] value = new byte[(int) length - 4];
            block.get(value);
            if (id == CHANNEL_ID) {
                return new String(value, "UTF-8");
            }
        }
        return null;
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
