/*
 * Holds one portal login: credentials, server addresses, tokens and cached portal data. When an
 * Account is attached, most values are written through AppUtils.encrypt into AccountManager user
 * data and read back lazily into fields. Addresses are derived from the single server value unless
 * custom servers are enabled, in which case separately stored auth, API and images servers are
 * used. login() checks the portal version, fetches tokens and stores them; the loaders reuse those
 * tokens and cache results in fields that logout() clears through AccountClearer. Every Observable
 * here subscribes on one single-thread scheduler, so their work runs one at a time in the order
 * submitted.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PortalAccount {
    private static final String TAG = PortalAccount.class.getSimpleName();
    /**
     * Backed by a single-thread executor per instance, so login, the data loaders and logout on
     * one account never overlap.
     */
    public Scheduler scheduler;
    public ChannelRepository channelRepository;
    public MovieListLoader movieLoader;
    public Context context;
    /**
     * Optional; when null, setters only update memory and the lazy getters never read
     * AccountManager.
     */
    public Account account;
    public AccountManager accountManager;
    public String typeToken;
    public String macKey;
    public ErrorResponse lastResponse;
    /**
     * Cached portal data; null means nothing cached. getProfileInfo, getAccountInfo and
     * SettingsLoader fetch again while their field is null, and AccountClearer nulls all four.
     */
    ImageDataResponse profileInfo;
    ImageResultsResponse accountInfo;
    ArrayList<String> modules;
    ParentPasswordResponse settings;
    /**
     * False only means not known to be true: isCustomServers() re-reads the stored flag every time
     * this is false.
     */
    boolean customServers = false;
    private String macAlgorithm;
    private String login;
    String password;
    private String server;
    private String authServer;
    private String apiServer;
    private String imagesServer;
    private String accessToken;
    private String refreshToken;
    /**
     * -1 means not loaded or no user; getUserId() retries the stored value while it is -1, and
     * hasTokens() needs 0 or more.
     */
    private int userId = -1;
    /**
     * -1 until loaded; getApiVersion() falls back to 2 without caching it.
     */
    private int apiVersion = -1;
    /**
     * -1 until login() stores the reported portal version or loadStalkerVersion() reads it back;
     * it picks the layout of derived auth and API addresses.
     */
    @SuppressWarnings("WeakerAccess")
    int stalkerVersion = -1;

    // constructor
    protected PortalAccount(Context context, Account account) {
        this.scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        this.context = context.getApplicationContext();
        this.account = account;
        this.accountManager = AccountManager.get(this.context);
        // Both helpers receive this instance while the constructor is still running, before the
        // server and token checks below.
        this.channelRepository = new ChannelRepository(context, this);
        this.movieLoader = new MovieListLoader(context, this);
        // derive server from auth server when only the auth server is known
        if (!TextUtils.isEmpty(this.getAuthServer()) && TextUtils.isEmpty(this.getServer()) &&
                !this.isCustomServers()) {
            this.setServer(this.getAuthServer().replaceAll("v2.api.", "").replaceAll("/auth", "")
                    .replaceAll("/stalker_portal", ""));
        }
        // An account restored with an access token, a refresh token and a user id of 0 or more
        // schedules its notifications at once, off the calling thread.
        if (this.hasTokens()) {
            new Thread(AccountInitTask.create(this)).start();
        }
    }

    // emits the parent password from the loaded settings, or null
    static Observable<String> parsePassword(ParentPasswordResponse settings) {
        String parentPassword = null;
        // data takes precedence over results when both exist; a null settings object, or one with
        // neither part, emits null rather than an error.
        if (settings != null) {
            if (settings.data != null) {
                parentPassword = settings.data.parentPassword;
            } else if (settings.results != null) {
                parentPassword = settings.results.parentPassword;
            }
        }
        return Observable.just(parentPassword);
    }

    private String buildAuthUrl(int stalkerVersion) {
        try {
            URL url = new URL(this.getServer());
            String protocol = url.getProtocol();
            String host = url.getHost();

            if (stalkerVersion < 5) {
                return protocol + "://auth." + host + (url.getPort() != -1 ? (":" + url.getPort()) : "");
            } else {
                String path = url.getPath();
                //如果是首页，默认改为/stalker_portal作为分页符
                if (path.length() > 1) {
                    // Only one trailing slash is removed, so /portal/ becomes /portal; a bare / or
                    // empty path takes the /stalker_portal branch instead.
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    return protocol + "://" + host + (url.getPort() != -1 ? (":" + url.getPort()) : "") + path + "/auth";
                } else {
                    return protocol + "://" + host + (url.getPort() != -1 ? (":" + url.getPort()) : "") + "/stalker_portal" + "/auth";
                }
            }
        } catch (MalformedURLException e) {
            return this.getServer();
        }
    }

    private String buildApiUrl(int stalkerVersion) {
        try {
            URL url = new URL(this.getServer());
            String protocol = url.getProtocol();
            String host = url.getHost();

            if (stalkerVersion < 5) {
                return protocol + "://v2.api." + host + (url.getPort() != -1 ? (":" + url.getPort()) : "");
            } else {
                String path = url.getPath();
                //如果是首页，默认改为/stalker_portal作为分页符
                if (path.length() > 1) {
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    return protocol + "://" + host + (url.getPort() != -1 ? (":" + url.getPort()) : "") + path + (this.getApiVersion() == 3 ? "/api/v3" : "/api/v2");
                } else {
                    return protocol + "://" + host + (url.getPort() != -1 ? (":" + url.getPort()) : "") + "/stalker_portal" + (this.getApiVersion() == 3 ? "/api/v3" : "/api/v2");
                }
            }
        } catch (MalformedURLException e) {
            return this.getServer();
        }
    }

    private String getOrigin() {
        try {
            URL url = new URL(this.getServer());
            String protocol = url.getProtocol();
            String host = url.getHost();
            return protocol + "://" + host + (url.getPort() != -1 ? (":" + url.getPort()) : "");
        } catch (MalformedURLException e) {
            return this.getServer();
        }
    }

    /**
     * Returns the cached version, else the stored one. A missing or unparsable stored value
     * returns 5 without caching, so the next call reads storage again. With no Account it returns
     * -1, which selects the pre-5 subdomain layout.
     */
    private int loadStalkerVersion() {
        // is not loaded yet and saved account object not null
        if (this.stalkerVersion == -1 && this.account != null) {
            try {
                // account data is encrypted
                this.stalkerVersion = Integer.parseInt(AppUtils.decrypt(this.context,
                        this.accountManager.getUserData(this.account, "stalker_version")));
            } catch (Throwable ignored) {
                return 5;
            }
        }
        return this.stalkerVersion;
    }

    //得到账户信息
    public final Observable<ImageResultsResponse> getAccountInfo() {
        // Emits one value and completes: the cached info, else a GET of the root path when
        // credentials and tokens exist, else null. A reply of any other type is stored as null, so
        // the next subscription requests again.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object emitter) {
                Subscriber resultEmitter = (Subscriber) emitter;
                if (accountInfo != null) {
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(accountInfo);
                    }
                } else if (hasCredentials() && hasTokens()) {
                    Object obj = StalkerClient.getInstance(context).request(PortalAccount.this, "",
                            "GET", null, ImageResultsResponse.class);
                    accountInfo = obj != null && obj instanceof ImageResultsResponse ? (ImageResultsResponse) obj : null;
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(accountInfo);
                    }
                } else {
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(null);
                    }
                }
                if (!resultEmitter.isUnsubscribed()) {
                    resultEmitter.onCompleted();
                }
                resultEmitter.unsubscribe();
            }
        }).subscribeOn(this.scheduler);
    }

    /**
     * Like the other persisting setters, it updates the field and then, with an Account attached,
     * writes the encrypted value synchronously; without an Account the value stays in memory only.
     */
    public final void setUserId(int userId) {
        this.userId = userId;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "user_id",
                    AppUtils.encrypt(this.context, String.valueOf(this.userId)));
        }
    }

    public final void setLogin(String login) {
        // login feeds equals and hashCode, and the hash keys this account's notifications.
        this.login = login;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "login",
                    AppUtils.encrypt(this.context, this.login));
        }
    }

    /**
     * Persists through CustomServersSaver before returning, so isCustomServers() never reads an
     * older stored flag back.
     */
    public final void setCustomServers(boolean customServers) {
        // Set this before calling setAuthServer, setApiServer or setImagesServer, because they
        // check this field and ignore the call while it is false.
        this.customServers = customServers;
        if (this.account != null) {
            CustomServersSaver.create(this).run();
        }
    }

    //得到配置文件信息
    public final Observable<ImageDataResponse> getProfileInfo() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object emitter) {
                Subscriber resultEmitter = (Subscriber) emitter;
                // Same one-value contract as getAccountInfo, fetching /profile into profileInfo; a
                // reply that is not an ImageDataResponse leaves the cache null.
                if (profileInfo != null) {
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(profileInfo);
                    }
                } else if (hasCredentials() && hasTokens()) {
                    Object obj = StalkerClient.getInstance(context).request(PortalAccount.this,
                            "/profile", "GET", null, ImageDataResponse.class);
                    profileInfo = obj != null && obj instanceof ImageDataResponse ? (ImageDataResponse) obj : null;
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(profileInfo);
                    }
                } else {
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(null);
                    }
                }
                if (!resultEmitter.isUnsubscribed()) {
                    resultEmitter.onCompleted();
                }
                resultEmitter.unsubscribe();
            }
        }).subscribeOn(this.scheduler);
    }

    public final void setApiVersion(int apiVersion) {
        // Only 3 switches derived API addresses to /api/v3; every other value yields /api/v2.
        this.apiVersion = apiVersion;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "api_version",
                    AppUtils.encrypt(this.context, String.valueOf(this.apiVersion)));
        }
    }

    //设置密码
    public final void setPassword(String password) {
        this.password = password;
        if (this.account != null) {
            // The field is assigned first, so getPassword() returns the new value immediately,
            // whatever the timing of the PasswordSaver thread.
            new Thread(PasswordSaver.create(this)).start();
        }
    }

    public final void setServer(String server) {
        this.server = server != null && server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "server",
                    AppUtils.encrypt(this.context, this.server));
        }
    }

    public final boolean isCustomServers() {
        // Only a stored value that decrypts to 1 means true; a missing or unparsable value gives
        // false. A true result stays in memory, while false is looked up again on each call.
        if (this.account != null && !this.customServers) {
            // is not loaded yet and saved account object not null
            String custom = this.accountManager.getUserData(this.account, "custom_servers");
            try {
                this.customServers = Integer.valueOf(AppUtils.decrypt(this.context, custom)) == 1;
            } catch (Throwable ignored) {
                this.customServers = false;
            }
        }
        return this.customServers;
    }

    public final void setAuthServer(String authServer) {
        // can change auth only for custom servers
        if (this.customServers) {
            this.authServer = authServer != null && authServer.endsWith("/") ? authServer.substring(0, authServer.length() - 1) : authServer;
            if (this.account != null) {
                this.accountManager.setUserData(this.account, "auth_server", AppUtils.encrypt(this.context, this.authServer));
            }
        }
    }

    public final boolean hasCredentials() {
        // For regular accounts the auth server is derived from getServer(), so this also needs a
        // server; an unparsable but non-empty server still passes, because buildAuthUrl returns it
        // as is.
        return !TextUtils.isEmpty(this.getLogin()) &&
                !TextUtils.isEmpty(this.getPassword()) &&
                !TextUtils.isEmpty(this.getAuthServer());
    }

    public final void setApiServer(String apiServer) {
        // can change api only for custom servers
        if (this.customServers) {
            this.apiServer = apiServer != null && apiServer.endsWith("/") ? apiServer.substring(0, apiServer.length() - 1) : apiServer;
            if (this.account != null) {
                this.accountManager.setUserData(this.account, "api_server", AppUtils.encrypt(this.context, this.apiServer));
            }
        }
    }

    public final boolean hasTokens() {
        // A user id of 0 passes; only negative ids, such as the -1 set by AccountClearer, fail.
        return !TextUtils.isEmpty(this.getAccessToken()) && !TextUtils.isEmpty(this.getRefreshToken()) && this.getUserId() >= 0;
    }

    @Override
    public boolean equals(Object object) {
        // Accounts whose custom flags differ are never equal. Regular accounts match on login,
        // password and server. Custom ones match on login, password and the auth, API and images
        // servers, ignoring server. Getters are used, so comparing can trigger AccountManager
        // reads.
        boolean result = false;
        if (object != null && object instanceof PortalAccount) {
            boolean isCustom = this.isCustomServers();
            if (isCustom == ((PortalAccount) object).isCustomServers()) {
                if (!isCustom) {
                    // compare only credentials and dns for regular account
                    result = TextUtils.equals(this.getLogin(), ((PortalAccount) object).getLogin()) &&
                            TextUtils.equals(this.getPassword(), ((PortalAccount) object).getPassword()) &&
                            TextUtils.equals(this.getServer(), ((PortalAccount) object).getServer());
                } else {
                    // compare all credentials and servers
                    result = TextUtils.equals(this.getLogin(), ((PortalAccount) object).getLogin()) &&
                            TextUtils.equals(this.getPassword(), ((PortalAccount) object).getPassword()) &&
                            TextUtils.equals(this.getAuthServer(), ((PortalAccount) object).getAuthServer()) &&
                            TextUtils.equals(this.getApiServer(), ((PortalAccount) object).getApiServer()) &&
                            TextUtils.equals(this.getImagesServer(), ((PortalAccount) object).getImagesServer());
                }
            }
        }
        return result;
    }

    //得到账户名
    public final String getAccountName() {
        return this.account != null ? this.account.name : null;
    }

    public final void setImagesServer(String imagesServer) {
        // can change images server only for custom servers
        if (this.customServers) {
            this.imagesServer = imagesServer != null && imagesServer.endsWith("/") ? imagesServer.substring(0, imagesServer.length() - 1) : imagesServer;
            if (this.account != null) {
                this.accountManager.setUserData(this.account, "images_server", AppUtils.encrypt(this.context, this.imagesServer));
            }
        }
    }

    //得到账号
    public final String getLogin() {
        // Storage is read again whenever the field is null or empty, so an empty login set in
        // memory does not stick.
        if (TextUtils.isEmpty(this.login) && this.account != null) {
            // is not loaded yet and saved account object not null
            this.login = AppUtils.decrypt(this.context, this.accountManager.getUserData(this.account, "login"));
        }
        return this.login;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "access_token",
                    AppUtils.encrypt(this.context, this.accessToken));
        }
    }

    //得到密码
    public final String getPassword() {
        if (TextUtils.isEmpty(this.password) && this.account != null) {
            // is not loaded yet and saved account object not null
            this.password = AppUtils.decrypt(this.context, this.accountManager.getPassword(this.account));
        }
        return this.password;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "refresh_token",
                    AppUtils.encrypt(this.context, this.refreshToken));
        }
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public int hashCode() {
        // Mirrors equals by hashing the flag and the same fields per branch, so equal accounts
        // hash alike. A regular account with all values null goes 1, 31, 961, 29791, 923521.
        // AccountRemover and AccountInitTask use this value as the notification key.
        boolean isCustom = this.isCustomServers();
        int code = 1;
        String username = this.getLogin();
        String password = this.getPassword();
        String server = this.getServer();
        String authServer = this.getAuthServer();
        String apiServer = this.getApiServer();
        String imagesServer = this.getImagesServer();
        code = 31 * code + (username == null ? 0 : username.hashCode());
        code = 31 * code + (password == null ? 0 : password.hashCode());
        code = 31 * code + (isCustom ? 1 : 0);
        if (!isCustom) {
            code = 31 * code + (server == null ? 0 : server.hashCode());
        } else {
            code = 31 * code + (authServer == null ? 0 : authServer.hashCode());
            code = 31 * code + (apiServer == null ? 0 : apiServer.hashCode());
            code = 31 * code + (imagesServer == null ? 0 : imagesServer.hashCode());
        }
        return code;
    }

    //得到服务器
    public final String getServer() {
        if (TextUtils.isEmpty(this.server) && this.account != null) {
            // is not loaded yet and saved account object not null
            this.server = AppUtils.decrypt(this.context, this.accountManager.getUserData(this.account, "server"));
        }
        return this.server;
    }

    public final void setTypeToken(String typeToken) {
        this.typeToken = typeToken;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "type_token",
                    AppUtils.encrypt(this.context, this.typeToken));
        }
    }

    //得到Auth地址
    public final String getAuthServer() {
        // For regular accounts the address is rebuilt from the server and portal version on every
        // call and overwrites the field; custom accounts lazily load the stored auth_server.
        if (!this.isCustomServers()) {
            // generate from dns
            this.authServer = this.buildAuthUrl(this.loadStalkerVersion());
        } else {
            // use provided data for custom server
            if (TextUtils.isEmpty(this.authServer) && this.account != null) {
                // is not loaded yet and saved account object not null
                this.authServer = AppUtils.decrypt(this.context, this.accountManager.getUserData(this.account, "auth_server"));
            }
        }
        return this.authServer;
    }

    public final void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "mac_algorithm",
                    AppUtils.encrypt(this.context, this.macAlgorithm));
        }
    }

    //得到API地址
    public final String getApiServer() {
        // Same rules as getAuthServer; the derived form also depends on getApiVersion().
        if (!this.isCustomServers()) {
            // generate from dns
            this.apiServer = this.buildApiUrl(this.loadStalkerVersion());
        } else {
            // use provided data for custom server
            if (TextUtils.isEmpty(this.apiServer) && this.account != null) {
                // is not loaded yet and saved account object not null
                this.apiServer = AppUtils.decrypt(this.context, this.accountManager.getUserData(this.account, "api_server"));
            }
        }
        return this.apiServer;
    }

    public final void setMacKey(String macKey) {
        this.macKey = macKey;
        if (this.account != null) {
            this.accountManager.setUserData(this.account, "mac_key", AppUtils.encrypt(this.context, this.macKey));
        }
    }

    /**
     * Loads the module list first and hands it to ModuleEnabledFilter along with the module name.
     */
    public final Observable<Boolean> isModuleEnabled(String moduleName) {
        return this.loadModules().flatMap(new ModuleEnabledFilter(this, moduleName));
    }

    //得到图片服务器地址
    public final String getImagesServer() {
        if (!this.isCustomServers()) {
            // image server = origin of the server without portal path
            this.imagesServer = this.getOrigin();
        } else {
            // use provided data for custom server
            if (TextUtils.isEmpty(this.imagesServer) && this.account != null) {
                // is not loaded yet and saved account object not null
                this.imagesServer = AppUtils.decrypt(this.context, this.accountManager.getUserData(this.account, "images_server"));
            }
        }
        return this.imagesServer;
    }

    //得到Access Token
    public final String getAccessToken() {
        if (TextUtils.isEmpty(this.accessToken) && this.account != null) {
            // is not loaded yet and saved account object not null
            this.accessToken = this.accountManager.getUserData(this.account, "access_token");
            this.accessToken = AppUtils.decrypt(this.context, this.accessToken);
        }
        return this.accessToken;
    }

    //得到Refresh Token
    public final String getRefreshToken() {
        if (TextUtils.isEmpty(this.refreshToken) && this.account != null) {
            // is not loaded yet and saved account object not null
            this.refreshToken = this.accountManager.getUserData(this.account, "refresh_token");
            this.refreshToken = AppUtils.decrypt(this.context, this.refreshToken);
        }
        return this.refreshToken;
    }

    //得到用户ID
    public final int getUserId() {
        // A missing or unparsable stored id leaves -1 in place, so each call retries the read and
        // hasTokens() stays false.
        if (this.userId == -1 && this.account != null) {
            // is not loaded yet and saved account object not null
            String stored = this.accountManager.getUserData(this.account, "user_id");
            try {
                this.userId = Integer.valueOf(AppUtils.decrypt(this.context, stored));
            } catch (Throwable ignored) {
            }
        }
        return this.userId;
    }

    //得到API版本
    public final int getApiVersion() {
        // is not loaded yet and saved account object not null
        if (this.apiVersion == -1 && this.account != null) {
            String stored = this.accountManager.getUserData(this.account, "api_version");
            // Unlike getUserId, a failed read returns 2 but leaves the field at -1, so storage is
            // tried again on the next call.
            try {
                // account data is encrypted
                this.apiVersion = Integer.parseInt(AppUtils.decrypt(this.context, stored));
            } catch (Throwable ignored) {
                return 2;
            }
        }
        return this.apiVersion;
    }

    // loads the module list
    public final Observable<Object> loadModules() {
        // Runs ModulesLoader on the account scheduler, so module loading waits behind any login or
        // logout already queued there.
        return Observable.create(new ModulesLoader(this)).subscribeOn(this.scheduler);
    }

    /**
     * Runs SettingsLoader on the account scheduler and flat-maps its output through UserResultMapper.
     */
    public final Observable<String> loadSettings() {
        return Observable.create(new SettingsLoader(this))
                .subscribeOn(this.scheduler)
                .flatMap(UserResultMapper.getInstance());
    }

    //登录
    public final Observable<Integer> login() {
        // The inner step emits one status code. It emits 1005 when the portal answers 200 but
        // reports a version below 5, and the version check's own code when that is not 200.
        // Otherwise it emits the token request's code, which ApiVersionChecker then maps.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object emitter) {
                Subscriber resultEmitter = (Subscriber) emitter;
                // check portal version
                Pair<Integer, Integer> result = StalkerClient.getInstance(context).checkPortalVersion(PortalAccount.this);
                // For example, (200, 4) emits 1005 and requests no token, (404, anything) emits
                // 404, and (200, 5) stores 5 and goes on to fetchToken.
                if (result.first == HttpURLConnection.HTTP_OK && result.second < 5) {
                    if (!resultEmitter.isUnsubscribed()) {
                        //不支持
                        resultEmitter.onNext(1005);
                        resultEmitter.onCompleted();
                        resultEmitter.unsubscribe();
                    }
                } else if (result.first != HttpURLConnection.HTTP_OK) {
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(result.first);
                        resultEmitter.onCompleted();
                        resultEmitter.unsubscribe();
                    }
                } else {
                    // save found version
                    stalkerVersion = result.second;
                    if (account != null) {
                        accountManager.setUserData(account, "stalker_version", AppUtils.encrypt(context, String.valueOf(stalkerVersion)));
                    }
                    Pair<Integer, AuthToken> tokenResult = StalkerClient.getInstance(context).fetchToken(PortalAccount.this, "password");
                    // Tokens, user id and MAC settings are written only on a 200; on any other
                    // code the old values stay and that code is still emitted.
                    if (tokenResult.first == HttpURLConnection.HTTP_OK) {
                        // Each setter persists as it goes, so the three values hasTokens() checks
                        // are all in place before the code is emitted.
                        setAccessToken(tokenResult.second.accessToken);
                        setRefreshToken(tokenResult.second.refreshToken);
                        setUserId(tokenResult.second.userId);
                        setApiVersion(tokenResult.second.getApiVersion());
                        setTypeToken(tokenResult.second.getTokenType());
                        setMacAlgorithm(tokenResult.second.getMacAlgorithm());
                        setMacKey(tokenResult.second.getMacKey());
                    }
                    if (!resultEmitter.isUnsubscribed()) {
                        resultEmitter.onNext(tokenResult.first);
                        resultEmitter.onCompleted();
                        resultEmitter.unsubscribe();
                    }
                }
            }
        }).flatMap(new ApiVersionChecker(this)).subscribeOn(this.scheduler);
    }

    //登出
    public final void logout() {
        // Returns at once; AccountClearer runs later on the account scheduler, after work already
        // queued there. Its completion is ignored by NoOpLogoutListener and errors go to
        // NoOpLogoutErrorListener.
        Observable.create(new AccountClearer(this))
                .subscribeOn(this.scheduler)
                .subscribe(NoOpLogoutListener.getInstance(), NoOpLogoutErrorListener.getInstance());
    }
}
