// Stand-in for ItsNat Droid's org.itsnat.droid.impl.util.IOUtil: reads a whole stream as text.
package org.itsnat.droid.impl.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
    private IOUtil() {
    }

    /** Reads the stream to its end in the given encoding and closes it. */
    public static String read(InputStream in, String encoding) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString(encoding);
        } finally {
            in.close();
        }
    }
}
