/*
 * Holds one precompiled server-address regex; matcher(text).matches() checks the whole string,
 * while find() would accept any matching part.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * A server address: [scheme://]host[:port][/path], e.g. "127.0.0.1:4022" or "http://proxy/udp".
 */
public final class UrlPatterns {

    public static final Pattern serverPattern =
            Pattern.compile("([a-zA-Z][a-zA-Z0-9+.-]*://)?[a-zA-Z0-9]([a-zA-Z0-9.-]*[a-zA-Z0-9])?(:[0-9]{1,5})?(/\\S*)?");

    private UrlPatterns() {
    }
}
