package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Repeats a call that failed with an IOException up to maxRetries more times, each try with the
 * given connect, read and write timeout. HTTP status codes are not retried, and the last
 * IOException is rethrown unchanged so callers still see SocketTimeoutException or
 * UnknownHostException.
 */
final class RetryInterceptor implements Interceptor {
    private final int maxRetries;
    private final int timeoutMillis;

    RetryInterceptor(int maxRetries, long timeout, TimeUnit unit) {
        this.maxRetries = maxRetries;
        this.timeoutMillis = (int) unit.toMillis(timeout);
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Chain timed = chain.withConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .withReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        for (int attempt = 0; ; attempt++) {
            try {
                return timed.proceed(timed.request());
            } catch (IOException e) {
                if (attempt >= maxRetries || chain.call().isCanceled()) {
                    throw e;
                }
            }
        }
    }
}
