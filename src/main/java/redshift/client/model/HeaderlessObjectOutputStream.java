package redshift.client.model;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Skips the stream header so a block can be appended to a file that already starts with one, and
 * the file still reads back as a single object stream.
 */
public class HeaderlessObjectOutputStream extends ObjectOutputStream {
    public HeaderlessObjectOutputStream(OutputStream outputStream) throws IOException {
        super(outputStream);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        // No header: a reset marker instead, so the reader numbers this block's objects from the
        // start again, as this stream does.
        reset();
    }
}
