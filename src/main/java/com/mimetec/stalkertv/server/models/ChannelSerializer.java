/*
 * Writes a Channel as a JSON object under the same keys that ChannelDeserializer reads. Yes/no
 * flags become the numbers 1 or 0, and the monitoring status becomes a JSON boolean.
 */
package com.mimetec.stalkertv.server.models;

import unnamed.Channel;
import unnamed.JsonEncoder;
import unnamed.JsonMap;
import unnamed.JsonNode;

public class ChannelSerializer implements JsonEncoder {
    @Override
    public final JsonNode encode(Object src) {
        // The argument must be a Channel, or this cast throws ClassCastException.
        Channel channel = (Channel) src;

        JsonMap jsonObject = new JsonMap();
        jsonObject.putNumber("id", channel.getId());
        jsonObject.putString("name", channel.getName());
        jsonObject.putString("genre_id", channel.getGenreId());
        jsonObject.putNumber("number", channel.getNumber());
        jsonObject.putString("url", channel.getUrl());
        // archive, pvr and censored come from boolean accessors and are stored as 1 for true and 0
        // for false.
        jsonObject.putNumber("archive", channel.hasArchive() ? 1 : 0);
        jsonObject.putNumber("archive_range", channel.getArchiveRange());
        jsonObject.putNumber("pvr", channel.hasPvr() ? 1 : 0);
        jsonObject.putNumber("censored", channel.isCensored() ? 1 : 0);
        // favorite holds a wrapped value that is cast to Boolean and unboxed. A value that is not
        // a Boolean throws ClassCastException, and a null one throws NullPointerException.
        jsonObject.putNumber("favorite", ((Boolean) channel.getFavorite().getValue()) ? 1 : 0);
        jsonObject.putString("logo", channel.getLogo());
        // monitoring_status is the only flag written as a JSON boolean node rather than as a 0/1
        // number.
        jsonObject.putNode("monitoring_status", JsonMap.fromBoolean(channel.isMonitored()));

        return jsonObject;
    }
}
