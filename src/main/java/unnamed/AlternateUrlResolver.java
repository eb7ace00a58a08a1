package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import rx.functions.Func1;
import rx.Observable;
/**
 * Emits the absolute form of data.logo. It emits null when the input is null, the URL is
 * empty, or the URL is still not a web URL after prefixing.
 */
public final class AlternateUrlResolver implements Func1 {
    private final PortalAccount user;

    public AlternateUrlResolver(PortalAccount user) {
        this.user = user;
    }

    @Override
    public final Object call(Object o) {
        Observable<String> observable;
        String alternateUrl = null;
        if (o != null) {
           alternateUrl = ((ImageDataResponse)o).data.logo;
        }
        if(!TextUtils.isEmpty(alternateUrl)) {
            // Relative paths are resolved against the images server
            if (!Patterns.WEB_URL.matcher(alternateUrl).matches()) {
                alternateUrl = user.getImagesServer() + alternateUrl;
            }
            // Checked again after prefixing, e.g. "/a.png" becomes images server + "/a.png" and
            // must now match.
            if(Patterns.WEB_URL.matcher(alternateUrl).matches()) {
                observable = Observable.just(alternateUrl);
            } else {
                observable = Observable.just(null);
            }
        } else {
            observable = Observable.just(null);
        }
        return observable;
    }
}
