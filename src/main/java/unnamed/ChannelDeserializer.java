/*
 * Builds a Channel by hand from a JSON object with Gson, reading twelve fixed keys into the
 * matching fields. The target type and the context are ignored.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class ChannelDeserializer implements JsonDeserializer<Object> {

    @Override
    public final Object deserialize(final JsonElement fRoot, final Type fType, final JsonDeserializationContext fContext) {
        // Throws if the root is not a JSON object. A missing key makes get return null, so the
        // call that follows it throws. Every key must therefore be present.
        final JsonObject jsonObject = fRoot.getAsJsonObject();
        final Channel channel = new Channel();
        channel.channelId = jsonObject.get("id").getAsInt();
        channel.name = jsonObject.get("name").getAsString();
        channel.genreId = jsonObject.get("genre_id").getAsString();
        channel.number = jsonObject.get("number").getAsInt();
        channel.url = jsonObject.get("url").getAsString();
        // Archive, pvr, censored and favorite are read as strings, so numeric values such as 1
        // arrive as "1".
        channel.archive = jsonObject.get("archive").getAsString();
        channel.archiveRange = jsonObject.get("archive_range").getAsInt();
        channel.pvr = jsonObject.get("pvr").getAsString();
        channel.censored = jsonObject.get("censored").getAsString();
        channel.favorite = jsonObject.get("favorite").getAsString();
        channel.logo = jsonObject.get("logo").getAsString();
        channel.monitoringStatus = jsonObject.get("monitoring_status").getAsString();
        return channel;
    }
}
