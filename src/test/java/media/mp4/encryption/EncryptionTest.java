/*
 * Checks SampleEncryptionEntry's encoded size, its choice of pair class by value width, equality,
 * hash code and text form, and the bytes TrackEncryptionBox writes for its header. The entry
 * helper builds an entry from an IV and a flat list of clear and encrypted counts. It leaves pairs
 * null when no counts are given. The size, equality and text tests treat that null differently
 * from an empty array.
 */
package media.mp4.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.nio.channels.Channels;

import org.junit.Test;

public class EncryptionTest {
    /**
     * Values are read in (clear, encrypted) order, and the clear value is cast to int. With an odd
     * count, integer division drops the last value.
     */
    private static SampleEncryptionEntry entry(byte[] iv, long... clearAndEncrypted) {
        SampleEncryptionEntry entry = new SampleEncryptionEntry();
        entry.iv = iv;
        if (clearAndEncrypted.length > 0) {
            entry.pairs = new SampleEncryptionEntry.SubsamplePair[clearAndEncrypted.length / 2];
            for (int i = 0; i < entry.pairs.length; i++) {
                entry.pairs[i] = entry.createPair((int) clearAndEncrypted[2 * i], clearAndEncrypted[2 * i + 1]);
            }
        }
        return entry;
    }

    @Test
    public void encodedSizeIsTheIvPlusCountAndPairsWhenThereArePairs() {
        // 28 is 8 IV bytes plus a 2-byte pair count plus three pairs of 6 bytes each (2 clear, 4
        // encrypted), as in the CENC sample layout.
        assertEquals(8, entry(new byte[8]).getEncodedSize());
        assertEquals(28, entry(new byte[8], 1, 2, 3, 4, 5, 6).getEncodedSize());
        SampleEncryptionEntry empty = entry(new byte[8]);
        // An empty array adds nothing, not even the count, so the size stays at the IV's 8 bytes.
        empty.pairs = new SampleEncryptionEntry.SubsamplePair[0];
        assertEquals(8, empty.getEncodedSize());
    }

    @Test
    public void createPairPicksTheNarrowestStorageAndKeepsTheValues() {
        String[] widths = {"Byte", "Short", "Int", "Long"};
        // The bounds sit on each side of the byte, short and int limits. The clear loop stops at
        // index 4 because clear values are ints. (c + 1) / 2 maps indexes 0, 1-2, 3-4 and 5 to
        // Byte, Short, Int and Long.
        long[] bounds = {127, 128, 32767, 32768, 2147483647L, 2147483648L};
        SampleEncryptionEntry entry = new SampleEncryptionEntry();
        for (int c = 0; c < 5; c++) {
            for (int e = 0; e < 6; e++) {
                SampleEncryptionEntry.SubsamplePair pair = entry.createPair((int) bounds[c], bounds[e]);
                // For example, createPair(128, 2147483648L) must give a ShortLongPair.
                assertEquals(widths[(c + 1) / 2] + widths[(e + 1) / 2] + "Pair", pair.getClass().getSimpleName());
                assertEquals(bounds[c], pair.clear());
                assertEquals(bounds[e], pair.getEncrypted());
            }
        }
    }

    @Test
    public void equalsNeedsTheSameIvBytesPairsAndClassAndEqualEntriesHashAlike() {
        byte[] iv = {1, 2, 3};
        assertEquals(entry(iv, 5, 1024), entry(iv.clone(), 5, 1024));
        assertNotEquals(entry(iv, 5, 1024), entry(iv, 5, 1025));
        assertEquals(entry(iv, 5, 1024).hashCode(), entry(iv.clone(), 5, 1024).hashCode());
        assertEquals(new SampleEncryptionEntry(), new SampleEncryptionEntry());
        // IVs of different lengths make entries unequal, even when one IV ends with the other.
        assertNotEquals(entry(new byte[] {0, 1}), entry(new byte[] {1}));
        SampleEncryptionEntry empty = entry(iv);
        empty.pairs = new SampleEncryptionEntry.SubsamplePair[0];
        // A null pairs array and an empty one count as different, in both directions.
        assertNotEquals(entry(iv), empty);
        assertNotEquals(empty, entry(iv));
        SampleEncryptionEntry subclass = new SampleEncryptionEntry() { };
        subclass.iv = iv;
        // An anonymous subclass with the same IV is unequal, so equals compares exact classes
        // rather than using instanceof.
        assertNotEquals(entry(iv), subclass);
    }

    @Test
    public void toStringShowsTheIvInHexAndThePairs() {
        // Each IV byte is shown as two uppercase hex digits (10 gives 0A, -1 gives FF), and each
        // pair is shown as P(clear|encrypted).
        assertEquals("Entry{iv=0AFF, pairs=[P(5|1024)]}", entry(new byte[] {10, -1}, 5, 1024).toString());
        assertEquals("Entry{iv=0AFF, pairs=null}", entry(new byte[] {10, -1}).toString());
    }

    @Test
    public void trackEncryptionBoxIsAFullBoxOfTypeTenc() throws Exception {
        TrackEncryptionBox box = new TrackEncryptionBox();
        box.setVersion(1);
        box.setFlags(0x000102);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box.getBox(Channels.newChannel(out));
        // The 12 bytes are a 4-byte size of 12, the type tenc, a version byte of 1 and three flag
        // bytes 00 01 02, with nothing written after them.
        assertArrayEquals(new byte[] {0, 0, 0, 12, 't', 'e', 'n', 'c', 1, 0, 1, 2}, out.toByteArray());
    }
}
