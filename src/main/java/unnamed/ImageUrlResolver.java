/*
 * Maps an ImageResultsResponse to an Observable of its logo URL. A logo that is not a full web URL
 * gets the account's images server prepended, and only a string that then matches Patterns.WEB_URL
 * is emitted.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import rx.functions.Func1;
import rx.Observable;
public final class ImageUrlResolver implements Func1 {
    private final PortalAccount portalAccount;

    public ImageUrlResolver(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final Object call(Object argument) {
        PortalAccount account = this.portalAccount;
        ImageResultsResponse response = (ImageResultsResponse) argument;
        if (response != null) {
            String url = response.results.logo;
            if (!TextUtils.isEmpty(url)) {
                if (!Patterns.WEB_URL.matcher(url).matches()) {
                    url = account.getImagesServer() + url;
                }
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    return Observable.just(url);
                }
            }
        }
        // A null response, an empty logo, or a logo still invalid after prefixing all emit null
        // instead.
        return Observable.just(null);
    }
}
