/*
 * Error handler for loadGenres: any failure clears the genres and the selected category, which
 * also removes the category filter from the next filterChannels.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Action1;
public final class GenresClearer implements Action1 {
    private final ChannelRepository host;

    public GenresClearer(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void call(Object obj) {
        ChannelRepository channelRepository = this.host;
        ValueCache<ArrayList<SearchResult>> valueCache = channelRepository.genres;
        valueCache.publish(null);
        channelRepository.selectedCategory.publish(null);
    }
}
