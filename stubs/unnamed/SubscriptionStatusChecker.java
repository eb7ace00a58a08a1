package unnamed;

import android.content.ContentResolver;

/*
 * Stand-in for the billing part of the maker's licensing library (not available): it answers that
 * nothing is paid.
 */
public final class SubscriptionStatusChecker {
    public SubscriptionStatusChecker(ContentResolver resolver) {
    }

    public boolean isPaid() {
        return false;
    }
}
