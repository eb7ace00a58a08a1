/*
 * Combines a login response and a result code into one final Integer code. On failure it logs the
 * account out; on success it makes the account current and schedules its notifications.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Func2;
final class LoginResultMapper implements Func2 {
    private static final int NO_SERVER_ERROR = -1;
    private static final int NO_INTERNET_CONNECTION_ERROR = 1000;
    private static final int ACCOUNT_FINE = 200;
    private static final int HOST_NOT_FOUND = 1001;
    private static final int SERVER_IS_DOWN_ERROR = -2;

    private final PortalAccount user;

    LoginResultMapper(PortalAccount user) {
        this.user = user;
    }

    @Override
    public final Object call(Object response, Object resultCode) {
        return resultMapper(user, response, resultCode);
    }

    /**
     * Checks run in order: an ErrorResponse supplies its own code; a null or empty list is a
     * failure, coded by network state; any code other than 200 is a failure, with 1001 turned into
     * -2; only code 200 with a non-empty list succeeds. Example: a list ["a"] with code 1001 logs
     * out and returns -2.
     */
    private static Object resultMapper(PortalAccount that, Object response, Object resultCode) {
        Integer code = (Integer) resultCode;

        if (response != null && response instanceof ErrorResponse) {
            code = ((ErrorResponse) response).code;
        } else if (AppUtils.isNullOrEmpty((ArrayList<String>) response)) {
            that.logout();
            if (AppUtils.isNetworkAvailable(that.context)) {
                code = NO_SERVER_ERROR;
            } else {
                code = NO_INTERNET_CONNECTION_ERROR;
            }
        } else if (code != ACCOUNT_FINE) {
            that.logout();
            if (code == HOST_NOT_FOUND) {
                code = SERVER_IS_DOWN_ERROR;
            }
        } else {
            UserManager.getInstance(that.context).setCurrentUser(that);
            NotificationScheduler.scheduleNotifications(that.context, that.hashCode());
        }
        return code;
    }
}
