package WelneVo;

/**
 * A range of legal sizes in bits: minSize to maxSize in steps of skipSize (0 = minSize only).
 */
public class KeySizes {
    public final int minSize;
    public final int maxSize;
    public final int skipSize;

    public KeySizes(int minSize, int maxSize, int skipSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.skipSize = skipSize;
    }

    boolean contains(int size) {
        if (size < minSize || size > maxSize)
            return false;
        return skipSize == 0 ? size == minSize : (size - minSize) % skipSize == 0;
    }
}
