package encoding.text;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 text of a byte array, on one line.
 */
public class BytesEncoder {

    public static String encode(byte[] bytes) {
        return new String(Base64.encodeBase64(bytes));
    }
}
