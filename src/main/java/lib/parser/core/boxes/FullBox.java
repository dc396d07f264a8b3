package lib.parser.core.boxes;

import java.nio.ByteBuffer;
import org.mp4parser.support.AbstractFullBox;

/**
 * A box whose content is its version and flags: 4 bytes after the header.
 */
public abstract class FullBox extends AbstractFullBox {
    protected FullBox(String type) {
        super(type);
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
