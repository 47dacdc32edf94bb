// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Passes a stream through and, when asked, drops the byte order mark at its start (UTF-8, UTF-16
 * or UTF-32), so that a reader decoding the text does not see it as a character.
 */
public class UnicodeBOMInputStream extends InputStream {
    private final PushbackInputStream in;
    private boolean checked;

    public UnicodeBOMInputStream(InputStream in) {
        this.in = new PushbackInputStream(in, 4);
    }

    /**
     * Skips the byte order mark if the stream starts with one; reading then starts after it. Only
     * the first call looks at the stream.
     */
    public final UnicodeBOMInputStream skipBOM() throws IOException {
        if (checked) return this;
        checked = true;
        byte[] head = new byte[4];
        int n = 0;
        while (n < 4) {
            int r = in.read(head, n, 4 - n);
            if (r == -1) break;
            n += r;
        }
        int skip = bomLength(head, n);
        if (n > skip) in.unread(head, skip, n - skip);
        return this;
    }

    private static int bomLength(byte[] b, int n) {
        if (n >= 4 && (b[0] & 0xFF) == 0x00 && (b[1] & 0xFF) == 0x00 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF) return 4;
        if (n >= 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && (b[2] & 0xFF) == 0x00 && (b[3] & 0xFF) == 0x00) return 4;
        if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) return 3;
        if (n >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) return 2;
        if (n >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) return 2;
        return 0;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
