package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns the subtitle bytes a player delivers into text, in the charset it names, or UTF-8 when
 * that charset is missing or unknown.
 */
public final class SubtitleDecoder {

    private static final SubtitleDecoder INSTANCE = new SubtitleDecoder();

    public static SubtitleDecoder getInstance() {
        return INSTANCE;
    }

    public static String decode(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }
        Charset charset = StandardCharsets.UTF_8;
        try {
            charset = Charset.forName(charsetName);
        } catch (RuntimeException e) {
        }
        return new String(bytes, charset);
    }

}
