/*
 * Models the encryption data of one sample: an initialization vector and an optional array of
 * subsample pairs, each holding a clear count and an encrypted count. getEncodedSize totals the
 * bytes these take, and createPair builds a pair stored in the narrowest field types that fit its
 * two values. equals, hashCode and toString work on the contents of both arrays. The pair classes
 * are inner classes sharing one abstract base, so createPair has to be called on an entry
 * instance.
 */
package media.mp4.encryption;

import java.util.Arrays;

import org.mp4parser.tools.Hex;

public class SampleEncryptionEntry {
    /**
     * Starts as an empty array, not null, because getEncodedSize reads iv.length without a check
     * and would throw NullPointerException on null.
     */
    public byte[] iv = new byte[0];
    /**
     * Null means no subsample data. Null and an empty array both add nothing to getEncodedSize,
     * yet equals treats them as different, and hashCode gives 0 for null but 1 for empty.
     */
    public SubsamplePair[] pairs = null;

    public int getEncodedSize() {
        // For example, an 8-byte IV with two pairs gives 8 + 2 + 12 = 22 bytes, and the same IV
        // with null or empty pairs gives 8.
        int size = iv.length;
        if (pairs != null && pairs.length > 0) {
            // 2 bytes for the pair count, 6 bytes per pair
            size += 2 + 6 * pairs.length;
        }
        return size;
    }

    // Picks the narrowest field types that can hold both values
    public SubsamplePair createPair(int clear, long encrypted) {
        // Each bound is the largest value of its type, so the
        // casts in each constructor keep the value. For example, clear 100 with encrypted 40000
        // gives a ByteIntPair. clear is an int, so its widest case stores an int.
        if (clear <= Byte.MAX_VALUE) {
            // Only upper bounds are tested, so any negative clear or encrypted value goes to the
            // byte choice for that field.
            if (encrypted <= Byte.MAX_VALUE) {
                return new ByteBytePair(clear, encrypted);
            } else if (encrypted <= Short.MAX_VALUE) {
                return new ByteShortPair(clear, encrypted);
            } else if (encrypted <= Integer.MAX_VALUE) {
                return new ByteIntPair(clear, encrypted);
            } else {
                // Reached only when encrypted exceeds Integer.MAX_VALUE, e.g. clear 5 with
                // encrypted 3000000000, which keeps the full long.
                return new ByteLongPair(clear, encrypted);
            }
        } else if (clear <= Short.MAX_VALUE) {
            if (encrypted <= Byte.MAX_VALUE) {
                // For example, clear 200 with encrypted 16 lands here: 200 is too big for a byte
                // but fits a short.
                return new ShortBytePair(clear, encrypted);
            } else if (encrypted <= Short.MAX_VALUE) {
                return new ShortShortPair(clear, encrypted);
            } else if (encrypted <= Integer.MAX_VALUE) {
                return new ShortIntPair(clear, encrypted);
            } else {
                return new ShortLongPair(clear, encrypted);
            }
        } else {
            if (encrypted <= Byte.MAX_VALUE) {
                // clear is over Short.MAX_VALUE here, e.g. 40000, so it keeps its int; encrypted
                // still picks its own width independently.
                return new IntBytePair(clear, encrypted);
            } else if (encrypted <= Short.MAX_VALUE) {
                return new IntShortPair(clear, encrypted);
            } else if (encrypted <= Integer.MAX_VALUE) {
                return new IntIntPair(clear, encrypted);
            } else {
                return new IntLongPair(clear, encrypted);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so an instance of any subclass is never equal to a plain
        // entry.
        if ((o == null) || (SampleEncryptionEntry.class != o.getClass())) {
            return false;
        }

        SampleEncryptionEntry that = (SampleEncryptionEntry) o;

        // Compares the IV bytes element by element, as hashCode does.
        if (!Arrays.equals(iv, that.iv)) {
            return false;
        }
        // Pairs are matched element by element through each pair's equals, so their concrete
        // classes must match too.
        return (this.pairs != null) ? Arrays.equals(this.pairs, that.pairs) : that.pairs == null;
    }

    @Override
    public int hashCode() {
        int result = (iv != null ? Arrays.hashCode(iv) : 0);
        // Multiplies the IV hash by 31 and adds the pairs hash, so entries equal under equals get
        // the same result.
        result = 31 * result + (pairs != null ? Arrays.hashCode(pairs) : 0);
        return result;
    }

    /**
     * Callers see the clear count as an int and the encrypted count as a long, whatever width the
     * implementation stores.
     */
    public interface SubsamplePair {
        int clear();

        long getEncrypted();
    }

    /**
     * Does equality, hashing and printing only through clear() and getEncrypted(), so each
     * subclass just stores two fields and returns them widened.
     */
    private abstract class AbstractSubsamplePair implements SubsamplePair {

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Pairs of different classes are never equal even with the same numbers. createPair
            // picks the class from the values alone, so two pairs it made from equal values share
            // a class and compare equal.
            if ((o == null) || (this.getClass() != o.getClass())) {
                return false;
            }

            SubsamplePair that = (SubsamplePair) o;

            if (clear() != that.clear()) {
                return false;
            }
            return getEncrypted() == that.getEncrypted();
        }

        @Override
        public int hashCode() {
            // For clear 100 and encrypted 40000 this gives 31 * 100 + 40000 = 43100, since
            // Long.hashCode of a non-negative long below 2^31 is the value itself.
            return 31 * clear() + Long.hashCode(getEncrypted());
        }

        @Override
        public String toString() {
            // Prints as P(clear|encrypted), e.g. P(100|40000).
            return "P(" + clear() + "|" + getEncrypted() + ")";
        }
    }

    private class ShortIntPair extends AbstractSubsamplePair {
        private short clear;
        private int encrypted;

        public ShortIntPair(int clear, long encrypted) {
            // The narrowing casts keep the values only when they fit the fields, which createPair
            // ensures. These classes are private, so only code in this class can construct them.
            this.clear = (short) clear;
            this.encrypted = (int) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ShortShortPair extends AbstractSubsamplePair {
        private short clear;
        private short encrypted;

        public ShortShortPair(int clear, long encrypted) {
            this.clear = (short) clear;
            this.encrypted = (short) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ShortBytePair extends AbstractSubsamplePair {
        private short clear;
        private byte encrypted;

        public ShortBytePair(int clear, long encrypted) {
            this.clear = (short) clear;
            this.encrypted = (byte) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ShortLongPair extends AbstractSubsamplePair {
        private short clear;
        private long encrypted;

        public ShortLongPair(int clear, long encrypted) {
            this.clear = (short) clear;
            this.encrypted = encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class IntIntPair extends AbstractSubsamplePair {
        private int clear;
        private int encrypted;

        public IntIntPair(int clear, long encrypted) {
            this.clear = clear;
            this.encrypted = (int) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class IntBytePair extends AbstractSubsamplePair {
        private int clear;
        private byte encrypted;

        public IntBytePair(int clear, long encrypted) {
            this.clear = clear;
            this.encrypted = (byte) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class IntShortPair extends AbstractSubsamplePair {
        private int clear;
        private short encrypted;

        public IntShortPair(int clear, long encrypted) {
            this.clear = clear;
            this.encrypted = (short) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class IntLongPair extends AbstractSubsamplePair {
        private int clear;
        private long encrypted;

        public IntLongPair(int clear, long encrypted) {
            this.clear = clear;
            this.encrypted = encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ByteLongPair extends AbstractSubsamplePair {
        private byte clear;
        private long encrypted;

        public ByteLongPair(int clear, long encrypted) {
            this.clear = (byte) clear;
            this.encrypted = encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ByteShortPair extends AbstractSubsamplePair {
        private byte clear;
        private short encrypted;

        public ByteShortPair(int clear, long encrypted) {
            this.clear = (byte) clear;
            this.encrypted = (short) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ByteIntPair extends AbstractSubsamplePair {
        private byte clear;
        private int encrypted;

        public ByteIntPair(int clear, long encrypted) {
            this.clear = (byte) clear;
            this.encrypted = (int) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ByteBytePair extends AbstractSubsamplePair {
        private byte clear;
        private byte encrypted;

        public ByteBytePair(int clear, long encrypted) {
            this.clear = (byte) clear;
            this.encrypted = (byte) encrypted;
        }

        @Override
        public long getEncrypted() {
            return encrypted;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    @Override
    public String toString() {
        // Prints the IV through Hex.encodeHex and the pairs through Arrays.toString, which writes
        // null for a null array and P(...) for each pair.
        return "Entry{" +
                "iv=" + Hex.encodeHex(iv) +
                ", pairs=" + Arrays.toString(pairs) +
                '}';
    }
}
