// Stand-in for the Decoder BASE64 jar (not served by any registry): only the members this project calls.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
