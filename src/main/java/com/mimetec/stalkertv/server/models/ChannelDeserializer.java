/*
 * Builds a Channel from a JSON object by copying twelve keys onto its fields one to one. It is the
 * reading side of ChannelSerializer, so any key renamed there must be renamed here too, or stored
 * channels will no longer read back.
 */
package com.mimetec.stalkertv.server.models;

import unnamed.Channel;
import unnamed.JsonDecoder;
import unnamed.JsonMap;
import unnamed.JsonNode;
import unnamed.JsonReadException;

public class ChannelDeserializer implements JsonDecoder {
    @Override
    public final Object decode(JsonNode json) throws JsonReadException {
        // The input has to be a JSON object, since every value below is looked up by key on this
        // map.
        JsonMap jsonObject = json.asMap();

        Channel channel = new Channel();
        // Only id, number and archive_range are read as integers. Every other key, including the
        // archive, pvr, censored and favorite flags, is read as a string.
        channel.id = jsonObject.get("id").asInt();
        channel.name = jsonObject.get("name").asString();
        channel.genreId = jsonObject.get("genre_id").asString();
        channel.number = jsonObject.get("number").asInt();
        channel.url = jsonObject.get("url").asString();
        channel.archive = jsonObject.get("archive").asString();
        channel.archiveRange = jsonObject.get("archive_range").asInt();
        channel.pvr = jsonObject.get("pvr").asString();
        channel.censored = jsonObject.get("censored").asString();
        channel.favorite = jsonObject.get("favorite").asString();
        channel.logo = jsonObject.get("logo").asString();
        channel.monitoringStatus = jsonObject.get("monitoring_status").asString();

        return channel;
    }
}
