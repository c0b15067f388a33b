// Stand-in for the Decoder BASE64 jar (not served by any registry): only the members this project calls.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    /** Line breaks and other white space in the text are skipped. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
