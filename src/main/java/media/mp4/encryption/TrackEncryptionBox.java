package media.mp4.encryption;

import java.nio.ByteBuffer;
import org.mp4parser.support.AbstractFullBox;

/**
 * A full box of the four-character type tenc whose content is its version and flags: 4 bytes
 * after the header.
 */
public class TrackEncryptionBox extends AbstractFullBox {
    public TrackEncryptionBox() {
        super("tenc");
    }

    @Override
    protected long getContentSize() {
        return 4;
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        writeVersionAndFlags(byteBuffer);
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
    }
}
