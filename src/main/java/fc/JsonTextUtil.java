package fc;

/**
 * The encoding of the SDK's hidden config asset is not part of this build: no asset is shipped
 * and nothing is decoded, so ConfigService logs that its config is not loaded.
 */
public class JsonTextUtil {

    public static String decode(String content) {
        throw new UnsupportedOperationException("config decoding is not available");
    }
}
