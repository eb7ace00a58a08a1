/*
 * Tests StalkerClient.request against the portal that AppTest provides. When a token is rejected,
 * one call to /auth/token renews it and the same call is retried. HTTP error statuses come back as
 * an ErrorResponse whose code is the status. An account saved through AccountManager can be
 * rebuilt by a fresh UserManager. Each test logs in first, then sends GETs through get and checks
 * the result type, the portal's request log or the rebuilt account.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/** The request rules StalkerClient rests on and the stored account values, against the portal stand-in. */
public class PortalRequestTest extends AppTest {

    /**
     * Sends a GET with no body and asks for a plain Object, so callers can test the outcome with
     * instanceof ErrorResponse instead of parsing a typed result.
     */
    private Object get(PortalAccount account, String path) {
        return StalkerClient.getInstance(app).request(account, path, "GET", null, Object.class);
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheSignedCallRetried() {
        PortalAccount account = login("demo3", "demo3");
        assertFalse(get(account, "/modules") instanceof ErrorResponse); // the stand-in checks the v3 MAC
        portal.expireTokens();
        assertFalse(get(account, "/modules") instanceof ErrorResponse);
        List<String> log = portal.requestLog();
        // The last three log entries, in this order, must be the rejected call, the token renewal
        // and the retried call. Each is matched by its path and status suffix.
        assertTrue(log.get(log.size() - 3).endsWith("/modules 401"));
        assertTrue(log.get(log.size() - 2).endsWith("/auth/token 200"));
        assertTrue(log.get(log.size() - 1).endsWith("/modules 200"));
    }

    @Test
    public void errorStatusesBecomeResultCodes() {
        PortalAccount account = login("demo", "demo");
        assertEquals(404, ((ErrorResponse) get(account, "/nothing")).code);
        // After the user id is switched to 102, the same path that worked before must now come
        // back as code 403.
        account.setUserId(102);
        assertEquals(403, ((ErrorResponse) get(account, "/modules")).code);
    }

    @Test
    public void storedAccountIsReadBackEncrypted() throws Exception {
        PortalAccount account = login("demo3", "demo3");
        Account stored = AccountManager.get(app).getAccountsByType("com.mimetec.stalkertv")[0];
        // The stored login value must differ from the plain login that was typed.
        assertNotEquals("demo3", AccountManager.get(app).getUserData(stored, "login"));
        // Setting the private static instance to null makes the next getInstance build a new
        // UserManager, which must read the current user back from storage.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PortalAccount again = UserManager.getInstance(app).currentUser;
        assertEquals(account.hashCode(), again.hashCode());
        assertEquals("demo3", again.getLogin());
        assertEquals("demo3", again.getPassword());
        assertEquals(portal.serverUrl(), again.getServer());
        assertEquals(3, again.getApiVersion());
        assertFalse(get(again, "/modules") instanceof ErrorResponse);
    }
}
