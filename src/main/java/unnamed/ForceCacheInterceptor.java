package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class ForceCacheInterceptor implements Interceptor {
    private static final String PRAGMA = "Pragma";
    private static final String CACHE_CONTROL = "Cache-Control";
    /**
     * 31536000 seconds is 365 × 86400, one non-leap year.
     */
    private static final String MAX_AGE_VALUE = "max-age=31536000";

    private static final ForceCacheInterceptor INSTANCE = new ForceCacheInterceptor();

    private ForceCacheInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    // Replaces the server's caching headers so responses stay cached for a year
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        return originalResponse.newBuilder()
                .removeHeader(PRAGMA)
                .removeHeader(CACHE_CONTROL)
                .header(CACHE_CONTROL, MAX_AGE_VALUE)
                .build();
    }
}
