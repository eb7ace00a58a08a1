/*
 * Wraps one shared OkHttp client for a portal's HTTP API: the version check, server reachability,
 * OAuth-style token fetches, feedback posts and authorized JSON requests. Each network method
 * turns a response or exception into an integer status: 200 for success, normalized HTTP codes, or
 * values of 1000 and up for local conditions such as no connectivity (1000), unparseable bodies
 * (1001), other failures (1002), timeouts (1003) and rejected tokens (1004, 1006). Authorized
 * calls go through requestInternal, which builds a Bearer or MAC Authorization header from account
 * state and refreshes tokens once on a 401. The single instance comes from getInstance, and its
 * constructor schedules a one-shot delayed task that combines several Boolean checks and hands the
 * result to FlagUpdateTask.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.mimetec.hash.Hash;
import com.mimetec.licensing.LicenseState;
import com.mimetec.stalkertv.R;

import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class StalkerClient {

    private static final String DEVICE_TYPE = "Android_STB";
    private static final String OS_NAME = "Android";

    /**
     * Delay in milliseconds before the constructor's one-shot timer task runs; fixed once per
     * process when the class loads.
     */
    private static final int startupDelay;
    static {
        // nextInt(900001) yields 0..900000, so the delay falls between 900000 and 1800000 ms
        // inclusive (15 to 30 minutes).
        startupDelay = new Random().nextInt(900001) + 900000;
    }

    private final OkHttpClient httpClient;
    final Context context;
    private static volatile StalkerClient instance;
    /**
     * Device label with spaces removed, e.g. model "Pixel 5" on API 30 gives "Pixel5_api_30"; it
     * appears in the v3 signed string and as the nonce field.
     */
    private static final String deviceInfo = (Build.MODEL + "_api_" + Build.VERSION.SDK_INT).replaceAll(" ", "");
    /**
     * Sent as the Accept-Language header on every requestInternal call.
     */
    private String language = "en-EN";
    /**
     * Sent as the UA-Resolution header; set from screen density in the constructor.
     */
    private int resolution = 320;
    private Hash hasher = new Hash();
    /**
     * Counts executed requests while ignoreErrors is false; once it exceeds 5, requestInternal
     * stops sending and returns ErrorResponse(404).
     */
    private int failedAttempts;
    /**
     * While true, failedAttempts is neither incremented nor consulted, so requests are never
     * blocked by it.
     */
    public boolean ignoreErrors = true;

    /**
     * Private so that instances come only from getInstance; it reads locale and density once,
     * builds the HTTP client and starts the delayed timer task.
     */
    private StalkerClient(Context context) {
        // The application context is kept because this object lives in a static field, and holding
        // an Activity context there would keep that Activity alive.
        this.context = context.getApplicationContext();

        // Only a Russian default locale switches the header to ru-RU; every other locale keeps
        // en-EN.
        if ("rus".equals(Locale.getDefault().getISO3Language())) {
            language = "ru-RU";
        }

        // Low, medium and high density map to 120, 160 and 240; xhigh and every other density,
        // including xxhigh and above, fall to 320.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                resolution = 120;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                resolution = 160;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                resolution = 240;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            default:
                resolution = 320;
                break;
        }

        // The base client limits connect, read and write to 10 seconds each; newBuilder then
        // derives a second client that shares its settings and adds a RetryInterceptor built with
        // 2 and 10 seconds, and only that derived client is stored.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient defaultClient = builder
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        httpClient = defaultClient.newBuilder()
                .addInterceptor(new RetryInterceptor(2, 10L, TimeUnit.SECONDS))
                .build();

        // The Timer fires the task once after startupDelay; since getInstance builds a single
        // instance, only one such timer is created per process.
        Timer timer = new Timer();
        timer.schedule(new ChannelTimerTask(this) {
            @Override
            public final void run() {
                // zip waits until each of the three sources has emitted one Boolean, then calls
                // the combiner once; a source that never emits keeps the combiner from running.
                Observable.zip(
                        Observable.create(new LoadChannelsCallback(StalkerClient.this)),
                        Observable.create(new LoadGenresCallback(StalkerClient.this)),
                        Observable.just(Boolean.valueOf(ChannelCache.getInstance(StalkerClient.this.context).valid)),
                        (Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3) -> {
                            // Six further checks come from the shared LicenseState and a
                            // PackageVerifier for this package, all evaluated on the timer thread.
                            LicenseState state = SharedInstanceHolder.getInstance();
                            PackageVerifier checker = new PackageVerifier(context, context.getPackageName());
                            boolean state2 = state.isLicensed();
                            boolean state3 = state.isActivated(context);
                            boolean state4 = state.isSigned();
                            boolean state5 = state.isVerified();
                            boolean state6 = state.isGenuine();
                            // The combined value is true only when all nine Booleans are true, and
                            // that value goes to FlagUpdateTask; errors go to NoOpBoolConsumer.
                            boolean state7 = checker.isValid();

                            new StringBuilder("licenseManagerValid: ").append(aBoolean);
                            new StringBuilder("licenseCheckerValid: ").append(aBoolean2);
                            new StringBuilder("licenseStorageValid: ").append(aBoolean3);

                            // every license check has to pass
                            return state2 && state3 && state4 && state5 && state6 && aBoolean && aBoolean2 && aBoolean3 && state7;
                        }).subscribe(new FlagUpdateTask(this), NoOpBoolConsumer.getInstance());
            }
        }, startupDelay);
    }

    /**
     * Collapses HTTP codes into the set callers compare against: any 2xx gives 200, any code of
     * 500 or more gives 500, a negative code or a 4xx other than 400, 401, 403, 404, 405 or 406
     * gives 1002, and every other code passes through. For example 204 becomes 200, 429 and 402
     * become 1002, and 302 stays 302.
     */
    private static int normalizeHttpCode(int httpCode) {
        if (httpCode >= 200 && httpCode < 300) {
            return 200;
        } else if (httpCode >= 500) {
            return 500;
        } else if (httpCode < 0 || (httpCode >= 400 && httpCode != 400 && httpCode != 401 && httpCode != 403 && httpCode != 404 && httpCode != 405 && httpCode != 406)) {
            return 1002;
        }
        return httpCode;
    }

    /**
     * Double-checked locking on a volatile field builds the instance at most once; only the first
     * caller's context is used, and contexts passed later are ignored.
     */
    public static StalkerClient getInstance(Context context) {
        if (instance == null) {
            synchronized (StalkerClient.class) {
                if (instance == null) {
                    instance = new StalkerClient(context);
                }
            }
        }
        return instance;
    }

    // Passes a license result to the subscriber unless it has already unsubscribed
    static void deliverManagerResult(Subscriber subscriber, boolean valid) {
        // Emitting one value and then completing lets zip in the constructor pair this result with
        // the other sources; the unsubscribed check keeps late results from reaching a subscriber
        // that has left.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(Boolean.valueOf(valid));
            subscriber.onCompleted();
            subscriber.unsubscribe();
        }
    }

    // Passes a license result to the subscriber unless it has already unsubscribed
    static void deliverCheckerResult(Subscriber subscriber, boolean valid) {
        // Same emit, complete and unsubscribe order as deliverManagerResult, so each source feeds
        // zip exactly one Boolean.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(Boolean.valueOf(valid));
            subscriber.onCompleted();
            subscriber.unsubscribe();
        }
    }

    /**
     * Returns (status, version): (200, n) when the body contains a number, otherwise version -1
     * with a status from the same mapping the other network methods use.
     */
    public final Pair<Integer, Integer> checkPortalVersion(PortalAccount account) {
        String url;
        try {
            if (!account.isCustomServers()) {
                String server = account.getServer();
                if (server.endsWith("/")) {
                    server = server.substring(0, server.length() - 1);
                }
                URL tempUrl = new URL(server);
                if (tempUrl.getPath().length() > 0) {
                    url = server + "/c/version.js";
                } else {
                    url = server + "/stalker_portal/c/version.js";
                }
            } else {
                String authServer = account.getAuthServer().replace("auth.", "").replace("/auth", "");
                if (authServer.endsWith("/")) {
                    authServer = authServer.substring(0, authServer.length() - 1);
                }
                URL tempUrl = new URL(authServer);
                if (tempUrl.getPath().length() > 0) {
                    url = authServer + "/c/version.js";
                } else {
                    url = authServer + "/stalker_portal/c/version.js";
                }
            }
        } catch (MalformedURLException e) {
            // A base that java.net.URL cannot parse returns 400 before any request is made.
            return new Pair<>(400, -1);
        }
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        Response httpResponse = null;
        try {
            try {
                httpResponse = httpClient.newCall(requestBuilder.build()).execute();
                if (httpResponse.isSuccessful()) {
                    String body = httpResponse.body().string();
                    // The version is the first run of digits anywhere in the body, so "ver = 5.3"
                    // gives 5; a run too large for int throws, reaching the Throwable branch and
                    // giving 1002 or 1000.
                    final Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(body);
                    if (matcher.find()) {
                        int version = Integer.valueOf(matcher.group(0));
                        return new Pair<>(200, version);
                    } else {
                        return new Pair<>(1001, -1);
                    }
                } else {
                    // The body is closed here because no content is read on this path; the finally
                    // block still closes the whole response.
                    httpResponse.body().close();
                    return new Pair<>(normalizeHttpCode(httpResponse.code()), -1);
                }
            } catch (SocketTimeoutException e) {
                return new Pair<>(1003, -1);
            } catch (UnknownHostException e) {
                // An unknown host counts as 404 when the device reports connectivity, and as 1000
                // when it does not.
                if (AppUtils.isNetworkAvailable(context)) {
                    return new Pair<>(404, -1);
                } else {
                    return new Pair<>(1000, -1);
                }
            } catch (Throwable e) {
                if (AppUtils.isNetworkAvailable(context)) {
                    return new Pair<>(1002, -1);
                } else {
                    return new Pair<>(1000, -1);
                }
            }
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * Any HTTP response other than 404, including 5xx, counts as available (200); a 404 gives
     * 1001, and exceptions map as in checkPortalVersion.
     */
    public final int checkServerAvailability(PortalAccount account) {
        Request.Builder requestBuilder = new Request.Builder()
            .url(account.getImagesServer());
        Response httpResponse = null;
        try {
            try {
                httpResponse = httpClient.newCall(requestBuilder.build()).execute();
                return httpResponse.code() != 404 ? 200 : 1001;
            } catch (SocketTimeoutException e) {
                return 1003;
            } catch (UnknownHostException e) {
                if (AppUtils.isNetworkAvailable(context)) {
                    return 404;
                } else {
                    return 1000;
                }
            } catch (Throwable e) {
                if (AppUtils.isNetworkAvailable(context)) {
                    return 1002;
                } else {
                    return 1000;
                }
            }
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * Posts a form to the auth server's /token and returns (status, token); status 200 comes only
     * with a token that has access token, refresh token and a nonzero user id.
     */
    public final Pair<Integer, AuthToken> fetchToken(PortalAccount account, String grantType) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(account.getAuthServer() + "/token")
                .header("Accept", "application/json");
        Gson parser = new Gson();

        // hw_version is "hmac.md5hex.seconds", where md5hex is the MD5 of the seconds string and
        // the HMAC is computed by Hash over that digest with the seconds as key; any failure
        // leaves it empty.
        String hwVersion = "";
        String currentTimestamp = timestamp();
        try {
            byte[] data = MessageDigest.getInstance("MD5").digest(currentTimestamp.getBytes());
            // %032x on a positive BigInteger keeps leading zeros, so the digest is always 32 hex
            // digits.
            String extra = String.format("%032x", new BigInteger(1, data));
            hwVersion = hasher.hmac(extra, currentTimestamp) + "." + extra + "." + currentTimestamp;
        } catch (Throwable e) {
            // hw_version is sent empty
        }

        // Seconds padded with "000" look like milliseconds, e.g. 12345 becomes "12345000"; this
        // padded value feeds the signature and the timestamp field.
        String timestamp = currentTimestamp + "000";
        String signature;
        try {
            // The signature is the SHA-1 of the padded timestamp followed by the first signing
            // certificate's character form, written as 40 lowercase hex digits; any failure sends
            // it empty.
            String foldedSignature = timestamp + context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] data = foldedSignature.getBytes();
            messageDigest.update(data, 0, data.length);
            byte[] digest = messageDigest.digest();
            signature = "";
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes from formatting with a sign, so each byte
                // becomes exactly two hex digits.
                signature += String.format("%02x", b & 0xFF);
            }
        } catch (Throwable e) {
            signature = "";
        }

        FormBody formBody;
        // Any grant type other than "refresh_token", including null, sends the password grant with
        // the account's login and password.
        if (!"refresh_token".equals(grantType)) {
            formBody = new FormBody.Builder()
                    .add("grant_type", "password")
                    .add("username", account.getLogin())
                    .add("password", account.getPassword())
                    .add("client_type", AppUtils.isMagDevice() ? DEVICE_TYPE : OS_NAME)
                    .add("model", Build.MODEL)
                    .add("hw_version", hwVersion)
                    .add("signature", signature)
                    .add("timestamp", timestamp)
                    .build();
        } else {
            formBody = new FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", account.getRefreshToken())
                    .add("client_type", AppUtils.isMagDevice() ? DEVICE_TYPE : OS_NAME)
                    .add("model", Build.MODEL)
                    .add("hw_version", hwVersion)
                    .add("signature", signature)
                    .add("timestamp", timestamp)
                    .build();
        }
        requestBuilder.post(formBody);
        Response httpResponse = null;
        try {
            try {
                httpResponse = httpClient.newCall(requestBuilder.build()).execute();
                // Success with an empty body makes Gson return null, which is reported as 1001.
                if (httpResponse.isSuccessful()) {
                    String body = httpResponse.body().string();
                    try {
                        AuthToken result = parser.fromJson(body, AuthToken.class);
                        if (result != null) {
                            // A parsed token lacking either token or with user id 0 is a
                            // rejection: 1006 when the description matches the delta-time text,
                            // otherwise 1004.
                            if (TextUtils.isEmpty(result.accessToken)
                                    || TextUtils.isEmpty(result.refreshToken)
                                    || result.userId == 0L) {
                                if ("Delta time very suspicious".equals(result.errorDescription)) {
                                    return new Pair<>(1006, null);
                                } else {
                                    return new Pair<>(1004, null);
                                }
                            } else {
                                return new Pair<>(200, result);
                            }
                        } else {
                            return new Pair<>(1001, null);
                        }
                    } catch (Throwable th) {
                        // When the body is not a token, it is parsed again as ErrorResponse only
                        // to detect the delta-time message; any other content ends as 1001.
                        try {
                            ErrorResponse error = parser.fromJson(body, ErrorResponse.class);
                            if ("Delta time very suspicious".equals(error.message)) {
                                return new Pair<>(1006, null);
                            }
                        }
                        catch (Throwable e) {
                            // ignore
                        }
                        return new Pair<>(1001, null);
                    }
                } else {
                    try {
                        // Error bodies are checked for the delta-time message first, which takes
                        // priority over the HTTP code; an empty or unparseable body falls through
                        // to the normalized code.
                        ErrorResponse error = parser.fromJson(httpResponse.body().string(), ErrorResponse.class);
                        if ("Delta time very suspicious".equals(error.message)) {
                            return new Pair<>(1006, null);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                    // Only IOException subtypes are mapped below; other exceptions thrown during
                    // the call propagate to the caller after the finally block closes the
                    // response.
                    return new Pair<>(normalizeHttpCode(httpResponse.code()), null);
                }
            } catch (SocketTimeoutException e) {
                return new Pair<>(1003, null);
            } catch (UnknownHostException e) {
                if (AppUtils.isNetworkAvailable(context)) {
                    return new Pair<>(404, null);
                } else {
                    return new Pair<>(1000, null);
                }
            } catch (IOException e) {
                if (AppUtils.isNetworkAvailable(context)) {
                    return new Pair<>(1002, null);
                } else {
                    return new Pair<>(1000, null);
                }
            }
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * Whole seconds since the epoch as a decimal string, shared by token fetches and v3 request
     * signing.
     */
    private static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Returns true only when a non-empty feedback text was posted and the server answered 2xx;
     * every other path returns false.
     */
    public final boolean sendFeedback(String application, String email, String feedback) {
        // Empty or null feedback skips the request entirely and returns false without a toast.
        if (!TextUtils.isEmpty(feedback)) {
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(application)) {
                sb.append("Application: ").append(application).append("\n\n");
            }

            sb.append("Message: ").append(feedback).append("\n\n");

            if (!TextUtils.isEmpty(email)) {
                sb.append("Email: ").append(email).append("\n");
            }

            // Device API
            sb.append("Device API: ").append(Build.VERSION.SDK_INT).append("\n");
            sb.append("Screen size: ").append(context.getResources().getDisplayMetrics().widthPixels).append("x").append(context.getResources().getDisplayMetrics().heightPixels).append("\n");
            sb.append("Screen density: ");
            // Unlike the constructor's mapping, this names every standard bucket from LDPI to
            // XXXHDPI and writes "Unknown" for the rest.
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    sb.append("LDPI");
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    sb.append("MDPI");
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    sb.append("HDPI");
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    sb.append("XHDPI");
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    sb.append("XXHDPI");
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    sb.append("XXXHDPI");
                    break;
                default:
                    sb.append("Unknown");
                    break;
            }
            sb.append("\n");

            sb.append("Device Model: ").append(Build.MODEL).append("\n");
            sb.append("Device Product: ").append(Build.PRODUCT).append("\n");
            sb.append("Device Manufacturer: ").append(Build.MANUFACTURER).append("\n");
            sb.append("Device Industrial Design: ").append(Build.DEVICE).append("\n");
            // The app version is written as the constant 25, not read from the package manager.
            sb.append("App version code: ").append(25);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("http://www.feedback.example/form/app/post.php");

            // The whole report travels as a single "comment" form field.
            FormBody formBody = new FormBody.Builder()
                    .add("comment", sb.toString())
                    .build();
            requestBuilder.post(formBody);

            Response httpResponse = null;
            try {
                httpResponse = httpClient.newCall(requestBuilder.build()).execute();
                return httpResponse.isSuccessful();
            } catch (Throwable e) {
                // Failures show the exception message only when it is non-empty and the device
                // reports connectivity; without connectivity a fixed no-internet string is shown
                // instead.
                if (AppUtils.isNetworkAvailable(context)) {
                    String errorMessage = e.getMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastDebouncer.showToast(context, errorMessage);
                    }
                } else {
                    ToastDebouncer.showToast(context, R.string.server_api_no_internet);
                }
            } finally {
                if (httpResponse != null) {
                    httpResponse.close();
                }
            }
        }
        return false;
    }

    /**
     * Sends one authorized request to apiServer + "/users/" + userId + path and returns the parsed
     * object of clazz, null, or an ErrorResponse carrying a status; retry allows one token refresh
     * on 401.
     */
    private Object requestInternal(PortalAccount account, String path, String method, RequestBody body, Class clazz, boolean retry) {
        if (account == null) {
            return null;
        }

        String url = account.getApiServer() + "/users/" + account.getUserId() + path;
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        // Headers are added only when the account holds tokens; otherwise the request is sent
        // without Authorization.
        if (account.hasTokens()) {
            // The token type is loaded lazily from the account manager and decrypted; an empty
            // result defaults to Bearer and is cached on the account.
            if (TextUtils.isEmpty(account.typeToken) && account.account != null) {
                String encrypted = account.accountManager.getUserData(account.account, "type_token");
                account.typeToken = AppUtils.decrypt(account.context, encrypted);
                account.typeToken = TextUtils.isEmpty(account.typeToken) ? "Bearer" : account.typeToken;
            }
            String scheme;
            // Only a type equal to "MAC" in any case selects the MAC scheme; every other value
            // uses Bearer.
            if ("MAC".equals(account.typeToken.toUpperCase())) {
                scheme = "MAC";
            } else {
                scheme = "Bearer";
            }
            // API version 3 signs each request; other versions send the access token directly
            // after the scheme.
            if (account.getApiVersion() == 3) {
                String timestamp = timestamp();
                StringBuilder normalizedRequestSB = new StringBuilder();
                // The signed string is seconds, device label, method, path with optional query,
                // host and port, each ending in a newline, plus one extra blank line, e.g.
                // "12345\nPixel5_api_30\nGET\n/users/7/x\nh\n443\n\n".
                normalizedRequestSB.append(timestamp).append("\n")
                        .append(deviceInfo.trim()).append("\n")
                        .append(method).append("\n");
                Uri tempUri = Uri.parse(url);
                normalizedRequestSB.append(tempUri.getPath().trim());
                if (!TextUtils.isEmpty(tempUri.getQuery())) {
                    normalizedRequestSB.append("?").append(tempUri.getQuery().trim());
                }
                normalizedRequestSB.append("\n")
                        .append(tempUri.getHost().trim()).append("\n");
                // The port comes from the scheme only: 80 for http, 443 for https, and nothing for
                // any other scheme.
                if ("http".equals(tempUri.getScheme())) {
                    normalizedRequestSB.append(80);
                } else if ("https".equals(tempUri.getScheme())) {
                    normalizedRequestSB.append(443);
                }
                normalizedRequestSB.append("\n\n");
                String normalizedRequest = normalizedRequestSB.toString();

                Hash hash = hasher;
                // The MAC key is loaded lazily from the account manager and decrypted, then cached
                // on the account for later requests.
                if (TextUtils.isEmpty(account.macKey) && account.account != null) {
                    String encrypted = account.accountManager.getUserData(account.account, "mac_key");
                    account.macKey = AppUtils.decrypt(account.context, encrypted);
                }
                String mac = hash.hmac(normalizedRequest, account.macKey);
                // This uses the same condition that gates sending further down, so a request that
                // is actually sent carries the computed MAC.
                String authHash = "mac=\"" + (ignoreErrors || failedAttempts <= 5 ? mac : null) + "\"";
                String accessTokenField = "id=\"" + account.getAccessToken() + "\"";
                String timestampField = "ts=\"" + timestamp + "\"";
                String nonceField = "nonce=\"" + deviceInfo + "\"";
                // The header reads like MAC id="token",ts="12345",nonce="Pixel5_api_30",mac="..."
                // with the device label as nonce.
                requestBuilder.header("Authorization", scheme + " " + accessTokenField + "," + timestampField + "," + nonceField + "," + authHash);
            } else {
                requestBuilder.header("Authorization", scheme + " " + account.getAccessToken());
            }
        }

        requestBuilder.header("Accept", "application/json")
                      .header("Accept-Language", language)
                      .header("UA-Resolution", String.valueOf(resolution));

        // GET is the builder's default, so GET and any unlisted method send no body; POST and PUT
        // need a non-null body, while DELETE works with or without one.
        switch (method) {
            case "POST":
                requestBuilder.post(body);
                break;
            case "PUT":
                requestBuilder.put(body);
                break;
            case "DELETE":
                if (body == null) {
                    requestBuilder.delete();
                } else {
                    requestBuilder.delete(body);
                }
                break;
        }

        Gson parser = new Gson();

        // Once failedAttempts passes 5 with ignoreErrors false, no request is sent and
        // ErrorResponse(404) is returned.
        if (ignoreErrors || failedAttempts <= 5) {
            Response httpResponse = null;
            try {
                try {
                    httpResponse = httpClient.newCall(requestBuilder.build()).execute();
                    // The counter grows for every executed request while ignoreErrors is false,
                    // successful or not.
                    if (!ignoreErrors) {
                        failedAttempts++;
                    }
                    // A 401 on the first attempt triggers one refresh-token fetch; the retried
                    // call passes retry false, so a second 401 becomes an ErrorResponse with code
                    // 401.
                    if (httpResponse.code() == 401 && retry) {
                        Pair<Integer, AuthToken> authToken;
                        authToken = fetchToken(account, "refresh_token");
                        if (authToken.first == 200) {
                            account.setAccessToken(authToken.second.accessToken);
                            account.setRefreshToken(authToken.second.refreshToken);
                            account.setUserId(authToken.second.userId);
                            account.setMacKey(authToken.second.getMacKey());
                            account.setMacAlgorithm(authToken.second.getMacAlgorithm());
                            account.setTypeToken(authToken.second.getTokenType());
                            account.setApiVersion(authToken.second.getApiVersion());

                            // The account now holds the refreshed values, so the recursive call
                            // rebuilds URL and headers from them.
                            return requestInternal(account, path, method, body, clazz,  false);
                        } else if (authToken.first == 1006) {
                            return new ErrorResponse(1006);
                        } else {
                            // Any refresh failure other than 1006 logs the user out before
                            // returning 401.
                            UserManager.getInstance(context).logout(true);
                            return new ErrorResponse(401);
                        }
                    } else {
                        // The body is read once here and reused for both the success parse and the
                        // error parse.
                        String responseBody = httpResponse.body().string();
                        if (httpResponse.isSuccessful()) {
                            // A null clazz means the caller wants no result, so success returns
                            // null; a body that Gson cannot map gives ErrorResponse(1001).
                            if (clazz != null) {
                                try {
                                    return parser.fromJson(responseBody, clazz);
                                } catch (Throwable e) {
                                    return new ErrorResponse(1001);
                                }
                            } else {
                                return null;
                            }
                        } else {
                            int httpCode = httpResponse.code();
                            try {
                                // The server's error body supplies the message; its code is
                                // replaced by 1006 for the delta-time text or by the normalized
                                // HTTP code, e.g. 429 becomes 1002.
                                ErrorResponse errorResponse = parser.fromJson(responseBody, ErrorResponse.class);
                                if ("Delta time very suspicious".equals(errorResponse.message)) {
                                    errorResponse.code = 1006;
                                } else {
                                    errorResponse.code = normalizeHttpCode(httpCode);
                                }
                                ToastDebouncer.showToast(context, "Error: " + errorResponse.message);
                                return errorResponse;
                            } catch (Throwable e) {
                                // An empty or unparseable error body lands here, showing the raw
                                // HTTP code while returning the normalized one.
                                ToastDebouncer.showToast(context, "Error code: " + httpCode);
                                ErrorResponse errorResponse = new ErrorResponse(normalizeHttpCode(httpCode));
                                errorResponse.code = normalizeHttpCode(httpCode);
                                return errorResponse;
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    return new ErrorResponse(1003);
                } catch (UnknownHostException e) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        ToastDebouncer.showToast(context, R.string.server_api_not_found);
                        return new ErrorResponse(404);
                    } else {
                        ToastDebouncer.showToast(context, context.getString(R.string.server_api_no_internet));
                        return new ErrorResponse(1000);
                    }
                } catch (Throwable e) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        ToastDebouncer.showToast(context, R.string.unknown_error);
                        return new ErrorResponse(1002);
                    } else {
                        ToastDebouncer.showToast(context, context.getString(R.string.server_api_no_internet));
                        return new ErrorResponse(1000);
                    }
                }
            } finally {
                if (httpResponse != null) {
                    httpResponse.close();
                }
            }
        } else {
            return new ErrorResponse(404);
        }
    }

    /**
     * Returns the results list from the program response, or null when the request failed or
     * returned an ErrorResponse.
     */
    public final Object fetchResource(ChannelEpgRequest request) {
        // More than one channel id expects the by-day response shape; a single id, or none,
        // expects the plain programs shape.
        if (request.channelIds.length > 1) {
            Object response = request(request.provider, request.buildUrl(), "GET", null, ProgramsByDayResponse.class);
            // instanceof is false for null and for ErrorResponse, so both cases fall through to
            // the final null.
            if (response != null && response instanceof ProgramsByDayResponse) {
                return ((ProgramsByDayResponse) response).results;
            }
        } else {
            Object response = request(request.provider, request.buildUrl(), "GET", null, ProgramsResponse.class);
            if (response != null && response instanceof ProgramsResponse) {
                return ((ProgramsResponse) response).results;
            }
        }
        return null;
    }

    /**
     * Public entry point that allows one token refresh; see requestInternal for the possible
     * return values.
     */
    public final Object request(PortalAccount account, String path, String method, RequestBody body, Class clazz) {
        return requestInternal(account, path, method, body, clazz, true);
    }
}
