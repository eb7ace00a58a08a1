/*
 * Resolves the stream link for a ChannelItem when the Observable is subscribed, and emits it once.
 * The link depends on the item type: a channel uses its own URL or, failing that, a request to the
 * client; a program uses its own link request; a string item uses its name; other types yield
 * null. An enabled UDP proxy then rewrites multicast udp or rtp links into proxy URLs. The sleep
 * and the requests run on the subscribing thread and block it.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
public final class StreamLinkListener implements Observable.OnSubscribe {
    final ChannelItem item;

    public StreamLinkListener(ChannelItem item) {
        this.item = item;
    }

    @Override
    public final void call(Object value) {
        final Subscriber emitter = (Subscriber) value;

        // get stream link by channel type
        String link = null;
        switch (item.type) {
            case 2:
                final int id = ((Channel) item.source).getId();
                final String url = ((Channel) item.source).getUrl();
                // A stored channel URL is used as is and skips both the wait and the request.
                if (!TextUtils.isEmpty(url)) {
                    link = url;
                    break;
                }

                // Waits 500 ms before asking for a link; an interrupt only cuts the wait short.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignore) {
                }

                StalkerClient client = StalkerClient.getInstance(item.context);
                // API version 3 answers with an object holding data.url, and other versions put
                // the link in results. A null or differently typed response leaves link null.
                if (item.session.getApiVersion() == 3) {
                    final Object response = client.request(item.session, "/tv-channels/" + id + "/link", "GET", null, UrlResponse.class);
                    if (response != null && response instanceof UrlResponse && ((UrlResponse) response).data != null) {
                        link = ((UrlResponse) response).data.url;
                    }
                } else {
                    final Object response = client.request(item.session, "/tv-channels/" + id + "/link", "GET", null, StringResponse.class);
                    if (response != null && response instanceof StringResponse) {
                        link = ((StringResponse) response).results;
                    }
                }
                break;

            case 4:
                final int programId = ((Program) item.source).id;

                client = StalkerClient.getInstance(item.context);
                // Same version split as for channels, against the program's epg path.
                if (item.session.getApiVersion() == 3) {
                    final Object response = client.request(item.session, "/epg/" + programId + "/link", "GET", null, StreamUrlResponse.class);
                    if (response != null && response instanceof StreamUrlResponse) {
                        StreamUrlResponse urlResponse = (StreamUrlResponse) response;
                        if (urlResponse.data != null) {
                            link = urlResponse.data.url;
                        }
                    }
                } else {
                    final Object response = client.request(item.session, "/epg/" + programId + "/link", "GET", null, StringResponse.class);
                    if (response != null && response instanceof StringResponse) {
                        link = ((StringResponse) response).results;
                    }
                }
                break;

            // A string item's name is itself the link.
            case 3:
                link = item.name;
                break;
        }

        // apply udp proxy if needed
        boolean proxyEnabled = Prefs.isUdpProxyEnabled(item.context);
        String proxy = Prefs.getUdpProxyServer(item.context);
        // The rewrite needs the proxy switch on and both a proxy and a link; otherwise the link is
        // emitted unchanged, even when it is null.
        if (proxyEnabled && !TextUtils.isEmpty(proxy) && !TextUtils.isEmpty(link)) {

            // UDP proxy: a multicast link's empty user part ("udp://@239.0.0.1:1234") is dropped
            link = link.replaceFirst("^(udp|rtp)://@", "$1://");
            if (!proxy.contains("://")) {
                proxy = "http://" + proxy;
            }
            Uri proxyUri = Uri.parse(proxy);
            String proxyScheme = proxyUri.getScheme();
            String proxyHost = proxyUri.getHost();
            // getPort gives -1 when there is no port, and the greater-than-zero checks below drop
            // it from the result.
            int proxyPort = proxyUri.getPort();
            String proxyPath = proxyUri.getPath();

            Uri linkUri = Uri.parse(link);
            String linkScheme = linkUri.getScheme();
            String linkHost = linkUri.getHost();
            int linkPort = linkUri.getPort();
            String linkPath = linkUri.getPath();

            if ("rtp".equals(linkScheme) || "udp".equals(linkScheme)) {

                Pattern pattern = Pattern.compile("[0-9]+");
                Matcher matcher = pattern.matcher(linkHost);
                // The first run of digits in the host decides: a host starting with 239 is
                // proxied, while one starting with 10 is not.
                if (matcher.find()) {
                    Integer heading = Integer.valueOf(matcher.group(0));
                    // only multicast hosts (224-239) go through the proxy
                    if (heading > 223 && heading < 240) {
                        link = proxyScheme + "://" + proxyHost + (proxyPort > 0 ? ":" + proxyPort : "") + proxyPath + "/" + linkScheme + "/" + linkHost + (linkPort > 0 ? ":" + linkPort : "") + linkPath;
                    }
                }

            }

        }

        // set result
        if (!emitter.isUnsubscribed()) {
            // Emission happens only for a subscriber that is still listening; a null link is
            // emitted like any other value, followed by completion.
            emitter.onNext(link);
            emitter.onCompleted();
            emitter.unsubscribe();
        }
    }
}
