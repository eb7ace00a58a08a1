package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Emits the absolute form of data.url. It emits null when the input is null, the URL is empty, or
 * the URL is still not a web URL after prefixing.
 */
public final class WebUrlResolver implements ValueFunction {
    private final PortalAccount user;

    public WebUrlResolver(PortalAccount user) {
        this.user = user;
    }

    @Override
    public final Object apply(Object o) {
        String url = null;
        Observable<String> observable;
        if (o != null) {
            url = ((ImageDataResponse)o).data.url;
        }
        if(!TextUtils.isEmpty(url)) {
            // Relative paths are resolved against the images server
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                url = user.getImagesServer() + url;
            }
            // Checked again after prefixing, e.g. "/a.png" becomes images server + "/a.png" and
            // must now match.
            if(Patterns.WEB_URL.matcher(url).matches()) {
                observable = ObservableJust.just(url);
            } else {
                observable = ObservableJust.just(null);
            }
        } else {
            observable = ObservableJust.just(null);
        }
        return observable;
    }
}
