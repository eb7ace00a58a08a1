/*
 * Turns a Channel into a JSON object for Gson under the same keys the deserializer reads. Boolean
 * flags are written as the numbers 1 or 0.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class ChannelSerializer implements JsonSerializer<Object> {

    @Override
    public final JsonElement serialize(final Object fObject, final Type fType, final JsonSerializationContext fContext) {
        // Throws ClassCastException if anything other than a Channel is passed in. The declared
        // type and the context are unused.
        final Channel channel = (Channel) fObject;

        final JsonObject channelObject = new JsonObject();
        channelObject.addProperty("id", channel.getId());
        channelObject.addProperty("name", channel.getName());
        channelObject.addProperty("genre_id", channel.getGenreId());
        channelObject.addProperty("number", channel.getNumber());
        channelObject.addProperty("url", channel.getUrl());
        channelObject.addProperty("archive", channel.hasArchive() ? 1 : 0);
        channelObject.addProperty("archive_range", channel.getArchiveRange());
        channelObject.addProperty("pvr", channel.hasPvr() ? 1 : 0);
        channelObject.addProperty("censored", channel.isCensored() ? 1 : 0);
        // Favorite is taken from the current value of the channel's observable, not from a plain
        // field.
        channelObject.addProperty("favorite", channel.favoriteObservable().getValue() ? 1 : 0);
        channelObject.addProperty("logo", channel.getLogo());
        // Unlike the flags above, this is written straight from isMonitored with no 1/0
        // conversion.
        channelObject.addProperty("monitoring_status", channel.isMonitored());

        return channelObject;
    }
}
