/*
 * Recycles byte arrays within a total byte budget. The two lists hold the same pooled arrays:
 * sizeSorted, ascending by length, serves the best-fit search in getBuffer, and freeBuffers, in
 * return order, tells trimToSize which to drop first. currentSize is the sum of pooled lengths and
 * is brought back within sizeLimit after each return.
 */
package com.velvatra.monitor;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * byte数组内存池，用来复用byte数组
 */
public class ByteArrayPool {

    // 按归还顺序保存，超出上限时先移除最早归还的数组
    private List<byte[]> freeBuffers;

    // 从小到大排序
    private List<byte[]> sizeSorted;

    private int currentSize;

    private final int sizeLimit;

    protected static final Comparator<byte[]> SIZE_COMPARATOR;

    static {
        AppMethodBeat.i(30732);
        SIZE_COMPARATOR = new Comparator<byte[]>() {
            public int compare(byte[] lhs, byte[] rhs) {
                AppMethodBeat.i(30727);
                int result = lhs.length - rhs.length;
                AppMethodBeat.o(30727);
                return result;
            }
        };
        AppMethodBeat.o(30732);
    }

    public ByteArrayPool(int sizeLimit) {
        AppMethodBeat.i(30728);
        freeBuffers = new LinkedList<byte[]>();
        sizeSorted = new ArrayList<byte[]>(64);
        currentSize = 0;

        this.sizeLimit = sizeLimit;
        AppMethodBeat.o(30728);
    }

    /**
     * 获取byte数组
     *
     * @param len 最小长度
     */
    public synchronized byte[] getBuffer(int len) {
        AppMethodBeat.i(30729);
        // The first fit in ascending order is the smallest array at least len long, so with pooled
        // 8 and 32 a request for 10 gets the 32; with no fit a new exact-size array is made,
        // uncounted until returned.
        for (int i = 0; i < sizeSorted.size(); i++) {
            byte[] buf = sizeSorted.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSorted.remove(i);
                freeBuffers.remove(buf);
                AppMethodBeat.o(30729);
                return buf;
            }
        }

        byte[] buf = new byte[len];
        AppMethodBeat.o(30729);
        return buf;
    }

    /**
     * 将byte数组返回内存池
     */
    public synchronized void returnBuffer(byte[] buf) {
        AppMethodBeat.i(30730);
        // An array longer than the whole budget is not pooled, since adding it would make
        // trimToSize evict every older array and then it too.
        if (buf == null || buf.length > sizeLimit) {
            AppMethodBeat.o(30730);
            return;
        }

        freeBuffers.add(buf);
        // With no equal length, binarySearch returns -(insertion point) - 1: lengths 8 and 32 with
        // a 16 give -2, so pos becomes 1; an equal length returns one matching index, and
        // inserting there keeps the order.
        int pos = Collections.binarySearch(sizeSorted, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizeSorted.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
        AppMethodBeat.o(30730);
    }

    private synchronized void trimToSize() {
        AppMethodBeat.i(30731);
        while (currentSize > sizeLimit) {
            byte[] buf = freeBuffers.remove(0);
            sizeSorted.remove(buf);
            currentSize -= buf.length;
        }
        AppMethodBeat.o(30731);
    }
}
