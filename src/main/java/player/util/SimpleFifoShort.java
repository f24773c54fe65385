/*
 * Fixed-size ring buffer of shorts, such as 16-bit audio samples. write copies in at tail and read
 * copies out from head, and each wraps to index 0 at the end of the array. No count of stored
 * elements is kept, so callers must track how much can be read. write only logs when tail passes
 * head and copies the data anyway. flush empties the buffer by resetting both indices.
 */
package player.util;

import android.util.Log;

public class SimpleFifoShort {

    private static final String TAG = SimpleFifoShort.class.getSimpleName();
    private short[] buffer;
    /**
     * Capacity in shorts. The length parameters of write and read shadow it, hence this.length.
     */
    private int length = 0;
    private int tail = 0;
    private int head = 0;

    public SimpleFifoShort(int length) {
	this.length = length;
	buffer = new short[length];
    }

    public int write(short[] data, int offset, int length) {

	// isLess records whether tail was behind head before this write, so a write that moves tail
	// past head can be spotted in either branch.
	boolean isLess = false;
	if (tail < head) {
	    isLess = true;
	}
	// The strict < sends a write that ends exactly at the array end into the wrap branch, leaving
	// tail at 0.
	if ((tail + length) < this.length) {
	    System.arraycopy(data, offset, buffer, tail, length);
	    tail += length;
	    if (isLess && tail > head) {
		Log.e(TAG, "error: SimpleFifo tail over head");
	    }
	} else {
	    // With capacity 8, tail 6 and length 5, shorts go to 6..7 and then to 0..2, and tail
	    // becomes 3.
	    int firstLen = this.length - tail;
	    System.arraycopy(data, offset, buffer, tail, firstLen);
	    System.arraycopy(data, offset + firstLen, buffer, 0, length - firstLen);
	    tail = length - firstLen;
	    if (!isLess && tail > head) {
		Log.e(TAG, "error: SimpleFifo tail over head");
	    }
	}

	return length;
    }

    /**
     * Mirrors write on head and returns the requested length without checking how many shorts are
     * stored.
     */
    public int read(short[] buffer, int offset, int length) {
	if ((head + length) < this.length) {
	    System.arraycopy(this.buffer, head, buffer, offset, length);
	    head += length;
	} else {
	    int firstLen = this.length - head;
	    System.arraycopy(this.buffer, head, buffer, offset, firstLen);
	    System.arraycopy(this.buffer, 0, buffer, offset + firstLen, length
		    - firstLen);
	    head = length - firstLen;
	}

	return length;
    }

    public void flush() {
	head = 0;
	tail = 0;
    }
}
