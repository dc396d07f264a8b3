package media.mp4.encryption;

import lib.parser.core.boxes.FullBox;

/**
 * Adds nothing to FullBox but the four-character type tenc.
 */
public class TrackEncryptionBox extends FullBox {
    public TrackEncryptionBox() {
        super("tenc");
    }
}
