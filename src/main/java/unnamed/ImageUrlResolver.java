package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

public final class ImageUrlResolver implements ValueFunction {
    private final PortalAccount portalAccount;

    public ImageUrlResolver(PortalAccount portalAccount) {
        this.portalAccount = portalAccount;
    }

    @Override
    public final Object apply(Object argument) {
        PortalAccount account = this.portalAccount;
        ImageResultsResponse response = (ImageResultsResponse) argument;
        if (response != null) {
            String url = response.results.url;
            if (!TextUtils.isEmpty(url)) {
                if (!Patterns.WEB_URL.matcher(url).matches()) {
                    url = account.getImagesServer() + url;
                }
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    return ObservableJust.just(url);
                }
            }
        }
        return ObservableJust.just(null);
    }
}
