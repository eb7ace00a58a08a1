/*
 * Holds one viewer's portal credentials, session tokens and server addresses, and mirrors each of
 * them into an Android account as Crypto-encrypted user data. Setters update the field and, once
 * an account exists, write the encrypted value under a fixed key. Getters mostly return the cached
 * field and load and decrypt it from the account only while it is unset. The auth, API and images
 * URLs are built from the base server unless custom servers are switched on. Background tasks
 * share one single-thread executor, so they run one after another, and createAccount writes every
 * cached field at once when the account is first added.
 */
package com.mimetec.stalkertv.users;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mimetec.stalkertv.app.App;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AccountApi;
import unnamed.AccountInfo;
import unnamed.BaseObservable;
import unnamed.ChannelCache;
import unnamed.ChannelsApi;
import unnamed.Crypto;
import unnamed.FavoritesLoader;
import unnamed.GenreCache;
import unnamed.MapFunction;
import unnamed.MapOnSubscribe;
import unnamed.MergeOperator;
import unnamed.PortalInfo;
import unnamed.PortalInfoLoader;
import unnamed.Profile;
import unnamed.ProfileLoader;
import unnamed.RefreshTask;
import unnamed.RestoreSessionTask;
import unnamed.ScalarObservable;
import unnamed.SchedulerFactory;
import unnamed.SessionStore;
import unnamed.SettingsStore;
import unnamed.StreamFunctions;
import unnamed.TaskScheduler;

public class User {
    public Context context;
    public Account account;
    public AccountManager accountManager;

    /**
     * In-memory list of favorite channel ids. containsFavorite does not read it and loads
     * favorites afresh through FavoritesLoader instead.
     */
    public ArrayList<String> favorites;
    public ChannelCache channelCache;
    public GenreCache genreCache;

    /**
     * A single thread, so RestoreSessionTask and RefreshTask run in the order they were submitted
     * and never overlap each other.
     */
    private ExecutorService executor;

    /**
     * Built from the executor above. The observable methods subscribe on it so that their loaders
     * run off the caller's thread.
     */
    public TaskScheduler scheduler;

    // portal
    public PortalInfo portalInfo;
    public AccountInfo accountInfo;

    // session
    public String typeToken;
    public String macAlgorithm;
    private String macKey;

    // credentials
    private String login;
    private String password;
    private String server;
    private String authServer;
    private String apiServer;
    private String imagesServer;

    /**
     * Once this is true in memory, isCustomServers stops reading the account, so the flag stays
     * set until setCustomServers(false) is called.
     */
    private boolean customServers;

    private String activationCode;

    private String accessToken;
    private String refreshToken;
    /**
     * -1 means "not loaded yet". getUserId keeps reading the account while the value is -1, and
     * isAuthorized treats any negative id as not signed in.
     */
    private int userId;

    // stores
    private SettingsStore settingsStore;
    private SessionStore sessionStore;

    // endpoints
    public ChannelsApi channelsApi;
    public AccountApi accountApi;

    /**
     * A null account is allowed. The user then lives only in memory until createAccount adds one.
     */
    public User(Account account) {
        this.favorites = new ArrayList<>();

        this.context = App.getContext();

        this.customServers = false;
        this.userId = -1;

        this.executor = Executors.newSingleThreadExecutor();
        this.channelCache = ChannelCache.getInstance(App.getContext());
        this.genreCache = GenreCache.getInstance(App.getContext());

        this.account = account;
        this.accountManager = AccountManager.get(context);

        this.scheduler = SchedulerFactory.from(executor);

        // This runs last because isAuthorized reads the access token and user id through account
        // and accountManager, which must already be set. With a null account it is false, and no
        // restore is queued.
        if (isAuthorized()) {
            executor.submit(new RestoreSessionTask(this));
        }
    }

    /**
     * Built lazily on first call and reused afterwards. synchronized stops two threads from
     * creating two instances.
     */
    public final synchronized ChannelsApi getChannelsApi() {
        if (this.channelsApi == null) {
            this.channelsApi = new ChannelsApi(context, this);
        }

        return this.channelsApi;
    }

    public final synchronized AccountApi getAccountApi() {
        if (this.accountApi == null) {
            this.accountApi = new AccountApi(context, this);
        }

        return this.accountApi;
    }

    /**
     * Without an account the login is kept only in memory. createAccount copies it into the
     * account later.
     */
    public void setLogin(String login) {
        this.login = login;
        if (account != null) {
            accountManager.setUserData(this.account, "mLogin", Crypto.encrypt(context, this.login));
        }
    }

    public void setPassword(String password) {
        this.password = password;
        if (account != null) {
            accountManager.setPassword(this.account, Crypto.encrypt(context, this.password));
        }
    }

    /**
     * One trailing slash is cut, so "/portal/" is stored as "/portal". Only a single slash is
     * removed: a value ending in "//" keeps one.
     */
    public void setServer(String server) {
        this.server = server;
        if (this.server != null && this.server.endsWith("/")) {
            this.server = this.server.substring(0, this.server.length() - 1);
        }
        if (account != null) {
            accountManager.setUserData(this.account, "mServer", Crypto.encrypt(context, this.server));
        }
    }

    public final void setAuthServer(String authServer) {
        this.authServer = authServer;
        if (this.authServer != null && this.authServer.endsWith("/")) {
            this.authServer = this.authServer.substring(0, this.authServer.length() - 1);
        }
        if (account != null) {
            accountManager.setUserData(this.account, "auth_server", Crypto.encrypt(context, this.authServer));
        }
    }

    public final void setApiServer(String apiServer) {
        this.apiServer = apiServer;
        if (this.apiServer != null && this.apiServer.endsWith("/")) {
            this.apiServer = this.apiServer.substring(0, this.apiServer.length() - 1);
        }
        if (account != null) {
            accountManager.setUserData(this.account, "api_server", Crypto.encrypt(context, this.apiServer));
        }
    }

    public final void setImagesServer(String imagesServer) {
        this.imagesServer = imagesServer;
        if (this.imagesServer != null && this.imagesServer.endsWith("/")) {
            this.imagesServer = this.imagesServer.substring(0, this.imagesServer.length() - 1);
        }
        if (account != null) {
            accountManager.setUserData(this.account, "images_server", Crypto.encrypt(context, this.imagesServer));
        }
    }

    public final String getLogin() {
        // An empty cached login counts as unset, not only a null one. The newer key mLogin is
        // tried first, then the older key login.
        if (TextUtils.isEmpty(login) && account != null) {
            String data = this.accountManager.getUserData(this.account, "mLogin");
            if (TextUtils.isEmpty(data)) {
                data = this.accountManager.getUserData(this.account, "login");
            }
            this.login = Crypto.decrypt(context, data);
        }

        return this.login;
    }

    public final String getPassword() {
        // Unlike getLogin, only null triggers a reload here, so an empty password stays cached.
        // The password is stored through AccountManager.setPassword, not as user data.
        if (this.password == null && account != null) {
            String data = this.accountManager.getPassword(this.account);
            this.password = Crypto.decrypt(context, data);
        }
        return this.password;
    }

    public final String getServer() {
        if (TextUtils.isEmpty(server) && account != null) {
            String data = this.accountManager.getUserData(this.account, "mServer");
            if (TextUtils.isEmpty(data)) {
                data = this.accountManager.getUserData(this.account, "server");
            }
            this.server = Crypto.decrypt(context, data);
        }

        return this.server;
    }

    public final void setAccessToken(String token) {
        this.accessToken = token;
        if (account != null) {
            this.accountManager.setUserData(this.account, "access_token", Crypto.encrypt(context, this.accessToken));
        }
    }

    public final void setActivationCode(String activationCode) {
        this.activationCode = activationCode;

        if (this.account != null) {
            accountManager.setUserData(this.account, "activation_code", Crypto.encrypt(context, this.activationCode));
        }
    }

    public final void setRefreshToken(String token) {
        this.refreshToken = token;
        if (account != null) {
            this.accountManager.setUserData(this.account, "refresh_token", Crypto.encrypt(context, this.refreshToken));
        }
    }

    public final void setUserId(int id) {
        this.userId = id;
        if (account != null) {
            this.accountManager.setUserData(this.account, "user_id", Crypto.encrypt(context, String.valueOf(this.userId)));
        }
    }

    public final void setTypeToken(String type) {
        this.typeToken = type;
        if (account != null) {
            this.accountManager.setUserData(this.account, "type_token", Crypto.encrypt(context, this.typeToken));
        }
    }

    public final void setMacAlgorithm(String algorithm) {
        this.macAlgorithm = algorithm;
        if (account != null) {
            this.accountManager.setUserData(this.account, "mac_algorithm", Crypto.encrypt(context, this.macAlgorithm));
        }
    }

    public final void setMacKey(String macKey) {
        this.macKey = macKey;
        if (account != null) {
            this.accountManager.setUserData(this.account, "mac_key", Crypto.encrypt(context, this.macKey));
        }
    }

    /**
     * The flag is saved as the encrypted text "1" or "0", which isCustomServers parses back with
     * Integer.valueOf.
     */
    public final void setCustomServers(boolean customServers) {
        this.customServers = customServers;
        if (account != null) {
            this.accountManager.setUserData(this.account, "custom_servers", Crypto.encrypt(context, String.valueOf(this.customServers ? 1 : 0)));
        }
    }

    public final String getAccessToken() {
        if (this.accessToken == null && account != null) {
            String data = this.accountManager.getUserData(this.account, "access_token");
            this.accessToken = Crypto.decrypt(context, data);
        }
        return this.accessToken;
    }

    public final String getActivationCode() {
        if (this.activationCode == null && account != null) {
            String data = this.accountManager.getUserData(this.account, "activation_code");
            this.activationCode = Crypto.decrypt(context, data);
        }

        return this.activationCode;
    }


    /**
     * Loads the PortalInfo on the scheduler and maps it to its portalServer. A null PortalInfo
     * gives a null server rather than an error.
     */
    public final BaseObservable<String> getPortalServer() {
        BaseObservable source = BaseObservable
            .fromCallable(new PortalInfoLoader(this))
            .subscribeOn(scheduler);
        MapFunction toServer = (MapFunction<PortalInfo, BaseObservable>) portalInfo ->
            ScalarObservable.just(portalInfo == null ? null : portalInfo.portalServer);

        // flat map: a scalar source is mapped directly, any other source is mapped and merged
        BaseObservable result;
        // A scalar source is flat-mapped directly. Any other source is wrapped in a map step, and
        // the result is either flattened as a scalar or merged through MergeOperator.
        if (source.getClass() == ScalarObservable.class) {
            result = ((ScalarObservable) source).scalarFlatMap(toServer);
        } else {
            BaseObservable mapped = BaseObservable.create(new MapOnSubscribe(source, toServer));
            result = mapped.getClass() == ScalarObservable.class
                ? ((ScalarObservable) mapped).scalarFlatMap(StreamFunctions.Identity.INSTANCE)
                : mapped.lift(MergeOperator.Holder.INSTANCE);
        }
        return result;
    }

    public final BaseObservable<Profile> getProfile() {
        return BaseObservable
            .fromCallable(new ProfileLoader(this))
            .subscribeOn(scheduler);
    }

    public final String getRefreshToken() {
        if (this.refreshToken == null && account != null) {
            String data = this.accountManager.getUserData(this.account, "refresh_token");
            this.refreshToken = Crypto.decrypt(context, data);
        }
        return this.refreshToken;
    }

    /**
     * The stored id is decrypted text. If it does not parse, for example a non-numeric string, the
     * catch keeps -1, and the read is tried again on the next call.
     */
    public final int getUserId() {
        if (this.userId == -1 && account != null) {
            String data = this.accountManager.getUserData(this.account, "user_id");
            if (!TextUtils.isEmpty(data)) {
                try {
                    this.userId = Integer.valueOf(Crypto.decrypt(context, data));
                }
                catch (Throwable t) {
                    // an unreadable value keeps the current id
                }
            }
        }
        return this.userId;
    }

    public final String getMacKey() {
        if (this.macKey == null && account != null) {
            String data = this.accountManager.getUserData(this.account, "mac_key");
            this.macKey = Crypto.decrypt(context, data);
        }
        return this.macKey;
    }

    public final boolean isCustomServers() {
        // The account is only read while the cached flag is false, so every call on a non-custom
        // user reads the account again. A missing or unreadable value leaves the flag false.
        if (account != null && !this.customServers) {
            String data = this.accountManager.getUserData(this.account, "custom_servers");
            try {
                this.customServers = Integer.valueOf(Crypto.decrypt(context, data)) == 1;
            }
            catch (Throwable t) {
                // an unreadable value keeps the current flag
            }
        }

        return this.customServers;
    }

    public final String getAuthServer() {
        // Without custom servers the URL is rebuilt from getServer on every call and overwrites
        // the field, so any value set earlier through setAuthServer is replaced. With custom
        // servers the stored auth_server is loaded once while the field is empty.
        if (!isCustomServers()) {
            this.authServer = buildAuthUrl();
        } else if (TextUtils.isEmpty(this.authServer) && account != null) {
            String data = this.accountManager.getUserData(this.account, "auth_server");
            this.authServer = Crypto.decrypt(context, data);
        }

        return this.authServer;
    }

    public final String getApiServer() {
        // Same rule as getAuthServer: the URL is derived from the base server unless custom
        // servers are on, in which case api_server is loaded from the account.
        if (!isCustomServers()) {
            this.apiServer = buildApiUrl();
        } else if (TextUtils.isEmpty(this.apiServer) && account != null) {
            String data = this.accountManager.getUserData(this.account, "api_server");
            this.apiServer = Crypto.decrypt(context, data);
        }
        return this.apiServer;
    }

    public final String getImagesServer() {
        // Same rule again, using the images_server key when custom servers are on.
        if (!isCustomServers()) {
            this.imagesServer = buildImagesUrl();
        } else if (TextUtils.isEmpty(this.imagesServer) && account != null) {
            String data = this.accountManager.getUserData(this.account, "images_server");
            this.imagesServer = Crypto.decrypt(context, data);
        }
        return this.imagesServer;
    }

    /**
     * Reloads the favorites through FavoritesLoader on the scheduler on every call, then emits
     * whether channelId is in that list.
     */
    public final BaseObservable<Boolean> containsFavorite(String channelId) {
        return BaseObservable
            .fromCallable(new FavoritesLoader(this))
            .subscribeOn(scheduler)
            .flatMap((MapFunction<ArrayList, BaseObservable<? extends Boolean>>) favorites ->
                ScalarObservable.just(favorites.contains(channelId)));
    }

    public final BaseObservable<Boolean> createAccount() {
        return BaseObservable
            .fromCallable(() -> {
                // Only one account is made per User. If one is already attached, the result is
                // false and nothing is written.
                if (this.account == null) {
                    Account[] accounts;
                    try {
                        // Without permission to list accounts, getAccountsByType throws
                        // SecurityException, and the method returns false instead of failing.
                        accounts = accountManager.getAccountsByType("com.mimetec.stalkertv");
                    }
                    catch (SecurityException e) {
                        return false;
                    }

                    // Finds the smallest free number starting at 1. With accounts "User 1" and
                    // "User 3" present, i goes 1 (taken), then 2 (free), so the new name is "User
                    // 2".
                    int i = 1;
                    while (true) {
                        boolean exist = false;
                        for (Account account : accounts) {
                            if (account.name.equals("User " + i)) {
                                exist = true;
                                break;
                            }
                        }

                        if (exist) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    String accountName = "User " + i;
                    String accountPassword = Crypto.encrypt(this.context, this.password);
                    // this.account is assigned before the add, and cleared again if the add fails.
                    this.account = new Account(accountName, "com.mimetec.stalkertv");

                    // The password is encrypted the same way setPassword does it, so getPassword
                    // can decrypt it later.
                    boolean result = accountManager.addAccountExplicitly(this.account, accountPassword, null);
                    if (result) {
                        // The fields are written directly, not through the getters, so only values
                        // already held in memory reach the account. Keys match those used by the
                        // setters and getters.
                        accountManager.setUserData(this.account, "custom_servers", Crypto.encrypt(context, String.valueOf(this.customServers ? 1 : 0)));
                        accountManager.setUserData(this.account, "mLogin", Crypto.encrypt(context, this.login));
                        accountManager.setUserData(this.account, "mServer", Crypto.encrypt(context, this.server));
                        accountManager.setUserData(this.account, "auth_server", Crypto.encrypt(context, this.authServer));
                        accountManager.setUserData(this.account, "api_server", Crypto.encrypt(context, this.apiServer));
                        accountManager.setUserData(this.account, "images_server", Crypto.encrypt(context, this.imagesServer));
                        accountManager.setUserData(this.account, "access_token", Crypto.encrypt(context, this.accessToken));
                        accountManager.setUserData(this.account, "refresh_token", Crypto.encrypt(context, this.refreshToken));
                        accountManager.setUserData(this.account, "user_id", Crypto.encrypt(context, String.valueOf(this.userId)));
                        accountManager.setUserData(this.account, "type_token", Crypto.encrypt(context, this.typeToken));
                        accountManager.setUserData(this.account, "mac_algorithm", Crypto.encrypt(context, this.macAlgorithm));
                        accountManager.setUserData(this.account, "mac_key", Crypto.encrypt(context, this.macKey));
                        accountManager.setUserData(this.account, "activation_code", Crypto.encrypt(context, this.activationCode));
                    } else {
                        // Cleared so that a later createAccount call can try again and setters
                        // don't write to an account that was never added.
                        this.account = null;
                    }

                    return result;
                } else {
                    return false;
                }
            })
            .subscribeOn(scheduler);
    }

    public final void removeAccount() {
        if (account != null) {
            // removeAccountExplicitly exists only from API 22 (LOLLIPOP_MR1), so older devices use
            // the callback form with no callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccount(account, null, null);
            } else {
                accountManager.removeAccountExplicitly(account);
            }

            // Only the account link is dropped. Cached credentials and tokens stay in this object,
            // and setters now update memory only.
            account = null;
        }
    }

    public final synchronized SettingsStore getSettingsStore() {
        if (this.settingsStore == null) {
            this.settingsStore = new SettingsStore(context, this);
        }
        return this.settingsStore;
    }

    public final synchronized SessionStore getSessionStore() {
        if (this.sessionStore == null) {
            this.sessionStore = new SessionStore(this);
        }

        return this.sessionStore;
    }

    /**
     * Both reads may hit the account on the first call. A non-empty access token and a
     * non-negative user id are both needed.
     */
    public final boolean isAuthorized() {
        return !TextUtils.isEmpty(getAccessToken()) && getUserId() >= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof User) {
            User that = (User) o;
            // Every getter used here can load values from the account, and the server getters can
            // overwrite the URL fields, so comparing two users can change their cached state.
            boolean equals = this.isCustomServers() == that.isCustomServers();
            equals = equals && (
                TextUtils.equals(this.getLogin(), that.getLogin()) &&
                TextUtils.equals(this.getPassword(), that.getPassword()) &&
                TextUtils.equals(this.getActivationCode(), that.getActivationCode()) &&
                isCustomServers() == that.isCustomServers());
            if (equals) {
                // Non-custom users are compared by base server only, because their other URLs are
                // derived from it. Custom users are compared by their three explicit URLs instead.
                if (!this.isCustomServers()) {
                    equals = TextUtils.equals(this.getServer(), that.getServer());
                } else {
                    equals =
                        TextUtils.equals(this.getAuthServer(), that.getAuthServer()) &&
                        TextUtils.equals(this.getApiServer(), that.getApiServer()) &&
                        TextUtils.equals(this.getImagesServer(), that.getImagesServer());
                }
            }
            return equals;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // every value is read first; the server getters also refresh the derived URLs
        boolean customServers = isCustomServers();
        String login = getLogin();
        String password = getPassword();
        String server = getServer();
        String authServer = getAuthServer();
        String apiServer = getApiServer();
        String imagesServer = getImagesServer();
        String activationCode = getActivationCode();

        // The same fields as equals, in the same branches, so equal users give equal hashes. With
        // no account and every value null on a non-custom user: 961, then 29791, 923521, 28629151,
        // and finally 887503681.
        int resultHash = 31 * 31;
        resultHash += (login == null ? 0 : login.hashCode());
        resultHash = 31 * resultHash + (password == null ? 0 : password.hashCode());
        resultHash = 31 * resultHash + (activationCode == null ? 0 : activationCode.hashCode());
        resultHash = 31 * resultHash + (customServers ? 1 : 0);
        if (!customServers) {
            resultHash = 31 * resultHash + (server == null ? 0 : server.hashCode());
        } else {
            resultHash = 31 * resultHash + (authServer == null ? 0 : authServer.hashCode());
            resultHash = 31 * resultHash + (apiServer == null ? 0 : apiServer.hashCode());
            resultHash = 31 * resultHash + (imagesServer == null ? 0 : imagesServer.hashCode());
        }
        return resultHash;
    }

    public final void refresh() {
        // Queued behind any restore or refresh already waiting on the single executor thread.
        executor.submit(new RefreshTask(this));
    }

    // builders

    private String buildAuthUrl() {
        String result = null;

        try {
            // A null or unparsable server throws MalformedURLException, and the method returns
            // null.
            URL url = new URL(this.getServer());
            String protocol = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();
            String path = url.getPath();

            if (TextUtils.isEmpty(path) || path.length() == 1 ) {
                path = "/stalker_portal";
            } else if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            result = protocol + "://" + host + (port >= 0 ? ":" + port : "") + path + "/auth";
        }
        catch (MalformedURLException e) {
            // an invalid server leaves the result null
        }

        return result;
    }

    private String buildApiUrl() {
        String result = null;

        try {
            URL url = new URL(this.getServer());
            String protocol = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();
            String path = url.getPath();

            // Same path rule as buildAuthUrl, but the suffix is "/api/v3".
            if (TextUtils.isEmpty(path) || path.length() == 1 ) {
                path = "/stalker_portal";
            } else if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            result = protocol + "://" + host + (port >= 0 ? ":" + port : "") + path + "/api/v3";
        }
        catch (MalformedURLException e) {
            // an invalid server leaves the result null
        }

        return result;
    }

    private String buildImagesUrl() {
        String result = null;

        try {
            URL url = new URL(this.getServer());
            String protocol = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();

            // Keeps only protocol, host and any explicit port, and drops the server's path
            // altogether.
            result = protocol + "://" + host + (port >= 0 ? ":" + port : "");
        }
        catch (MalformedURLException e) {
            // an invalid server leaves the result null
        }

        return result;
    }
}
