package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import rx.functions.Func1;
import rx.Observable;
/**
 * Emits the absolute form of results.background. It emits null when the input is null, the URL is empty,
 * or the URL is still not a web URL after prefixing.
 */
public final class ServerUrlResolver implements Func1 {
    private final PortalAccount user;

    public ServerUrlResolver(PortalAccount user) {
        this.user = user;
    }

    @Override
    public final Object call(Object o) {
        String url = null;
        Observable<String> observable;
        if (o != null) {
            url = ((ImageResultsResponse)o).results.background;
        }
        if(!TextUtils.isEmpty(url)) {
            // Relative paths are resolved against the images server
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                url = user.getImagesServer() + url;
            }
            // Checked again after prefixing, e.g. "/a.png" becomes images server + "/a.png" and
            // must now match.
            if(Patterns.WEB_URL.matcher(url).matches()) {
                observable = Observable.just(url);
            } else {
                observable = Observable.just(null);
            }
        } else {
            observable = Observable.just(null);
        }
        return observable;
    }
}
