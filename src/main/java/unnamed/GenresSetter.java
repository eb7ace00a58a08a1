/*
 * Success handler for loadGenres: publishes the emitted list to genres, including the null that a
 * failed fetch emits.
 */
package unnamed;

import java.util.ArrayList;

import rx.functions.Action1;
public final class GenresSetter implements Action1 {
    private final ChannelRepository host;

    public GenresSetter(ChannelRepository channelRepository) {
        this.host = channelRepository;
    }

    @Override
    public final void call(Object obj) {
        ChannelRepository channelRepository = this.host;
        ArrayList arrayList = (ArrayList) obj;
        channelRepository.genres.publish(arrayList);
    }
}
