/*
 * Parses the binary nine-patch chunk of a chat bubble image, rescales its paddings and x and y
 * division positions through ChatSystemUtils.ui2px, and writes the scaled values into a copy of
 * the bytes that can be handed back for decoding. For bubbles from the user it mirrors the image
 * horizontally. Paddings go into one static Rect shared by every call, so getPaddingRect returns
 * that same object, overwritten by the next parse.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Rect;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public static Rect mPaddings = new Rect();

    /**
     * Stretch boundaries in pairs; their counts must be even and non-zero.
     */
    public int[] mDivX;
    public int[] mDivY;
    public int[] mColor;
    //nine-patch 数据 decode Bitmap 所需
    public byte[] mData;

    /**
     * Gives a new empty Rect when the chunk is rejected, otherwise the shared mPaddings filled by
     * this parse.
     */
    public static Rect getPaddingRect(boolean isFromUser, int width, byte[] originalData) {
        NinePatchChunk ninepatch = deserialize(isFromUser, width, originalData);
        if (ninepatch == null) {
            return new Rect();
        } else {
            return mPaddings;
        }
    }

    public static byte[] getFlipNinePatchChunk(boolean isFromUser, int width, byte[] originalData) {
        NinePatchChunk ninepatch = deserialize(isFromUser, width, originalData);
        return ninepatch.mData;
    }

    // isFromUser 为 true 时水平翻转：左右 padding 互换，横向分割点按 width 镜像
    public static NinePatchChunk deserialize(boolean isFromUser, int width, byte[] data) {
        final NinePatchChunk chunk = new NinePatchChunk();

        // Only the copy gets patched; reads keep coming from the untouched input, so scaled values
        // are never read back.
        chunk.mData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            chunk.mData[i] = data[i];
        }

        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        byte wasDeserialized = buffer.get();

        // A zero first byte rejects the whole chunk and the result is null.
        if (wasDeserialized == 0) {
            return null;
        }

        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];

        try {
            checkDivCount(chunk.mDivX.length);
            checkDivCount(chunk.mDivY.length);
        } catch (Exception e) {
            return null;
        }

        // Layout read here: four count bytes, two skipped ints, four padding ints from byte 12,
        // one more skipped int, then the divisions from byte 32.
        buffer.getInt(); // skip
        buffer.getInt(); // skip

        int padDivX = buffer.getInt();
        padDivX = ChatSystemUtils.ui2px(padDivX);
        // updateByte writes at start plus one, so 11 patches bytes 12 to 15, where this value was
        // read; 15, 19 and 23 likewise cover the next three paddings.
        updateByte(11, padDivX, chunk.mData);

        int padDivY = buffer.getInt();
        padDivY = ChatSystemUtils.ui2px(padDivY);
        updateByte(15, padDivY, chunk.mData);

        if (isFromUser) {
            mPaddings.right = padDivX;
            mPaddings.left = padDivY;
        } else {
            mPaddings.left = padDivX;
            mPaddings.right = padDivY;
        }

        padDivX = buffer.getInt();
        padDivX = ChatSystemUtils.ui2px(padDivX);
        mPaddings.top = padDivX;
        updateByte(19, padDivX, chunk.mData);

        padDivX = buffer.getInt();
        padDivX = ChatSystemUtils.ui2px(padDivX);
        mPaddings.bottom = padDivX;
        updateByte(23, padDivX, chunk.mData);


        // skip 4 bytes
        buffer.getInt();
        // Ends at 31 plus 4 per x division, one byte before the first y division: with two x
        // divisions it is 39 and y divisions start at byte 40.
        int index = 31;
        for (int i = 0; i < (chunk.mDivX.length); i++) {
            index += 4;
        }

        for (int i = 0; i < chunk.mDivX.length; i++) {
            padDivY = buffer.getInt();
            int targetIndex = chunk.mDivX.length - i - 1;
            padDivY = ChatSystemUtils.ui2px(padDivY);
            // Mirrored positions are stored in reverse so they stay ascending: width 100 and
            // divisions 10, 30 become 70, 90. The offset works out to byte 32 plus 4 times
            // targetIndex, the slot of the reversed entry.
            if (isFromUser) {
                chunk.mDivX[targetIndex] = width - padDivY;
                updateByte(index - (chunk.mDivX.length - targetIndex) * 4, chunk.mDivX[targetIndex], chunk.mData);
            } else {
                chunk.mDivX[i] = padDivY;
                updateByte(index - (chunk.mDivX.length - i) * 4, chunk.mDivX[i], chunk.mData);
            }
        }

        for (int i = 0; i < chunk.mDivY.length; i++) {
            padDivY = buffer.getInt();
            padDivY = ChatSystemUtils.ui2px(padDivY);
            chunk.mDivY[i] = padDivY;
            updateByte(index, chunk.mDivY[i], chunk.mData);
            index += 4;
        }

        // Colors are read only to step past them; the copy already holds them unchanged.
        for (int i = 0; i < chunk.mColor.length; i++) {
            chunk.mColor[i] = buffer.getInt();
            // don't scale nine patch chunk color
        }
        return chunk;
    }

    /**
     * A count of zero or any odd count, such as 3, throws, and deserialize turns that into null.
     */
    private static void checkDivCount(int length) {
        if (length == 0 || (length & 0x01) != 0) {
            throw new IllegalStateException("invalid nine-patch: " + length);
        }
    }

    // 以低位在前的顺序写入 startIndex + 1 起的 4 个字节
    private static void updateByte(int startIndex, int originalNum, byte[] bt) {
        byte[] encodes = intToByte(originalNum);
        for (int i = 0; i < 4; i++) {
            bt[startIndex + i + 1] = encodes[i];
        }
    }

    /**
     * Example: 0x01020304 gives the bytes 04, 03, 02, 01.
     */
    private static byte[] intToByte(int res) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (res & 0xff);
        targets[1] = (byte) ((res >> 8) & 0xff);
        targets[2] = (byte) ((res >> 16) & 0xff);
        targets[3] = (byte) ((res >> 24) & 0xff);
        return targets;
    }


}
