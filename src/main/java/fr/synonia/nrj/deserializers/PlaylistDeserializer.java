/*
 * Reads a playlist object into a Playlist: id_playlst, update_tm and media_mask are copied when
 * present, and each itms entry is mapped to Metadata by a plain Gson.
 */
package fr.synonia.nrj.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;

import java.lang.reflect.Type;

public class PlaylistDeserializer implements JsonDeserializer<Playlist> {

	@Override
	public Playlist deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parsePlaylist(json, typeOfT, context);
	}
	
	public Playlist parsePlaylist(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		Playlist playlist = new Playlist();
		
		JsonObject playlistObj = (JsonObject) json;
		if(playlistObj.has("id_playlst"))
			playlist.setId(playlistObj.get("id_playlst").getAsInt());
		// update_tm is read as a long and the other two numbers as ints; a value such as
		// 5000000000 fits only the long.
		if(playlistObj.has("update_tm"))
			playlist.setUpdateTM(playlistObj.get("update_tm").getAsLong());
		if(playlistObj.has("media_mask"))
			playlist.setMediaMask(playlistObj.get("media_mask").getAsInt());
		if(playlistObj.has("itms")) {
			for (JsonElement item : playlistObj.get("itms").getAsJsonArray()) {
				// Items for which isJsonNull() holds are skipped, so the metadata list can end up shorter
				// than itms. Results are appended to the list Playlist already holds.
				if(!item.isJsonNull()) {
					// fromJson takes the JsonElement directly here, with no toString round trip as
					// in the other deserializers, and the plain Gson maps fields by reflection.
					Metadata metadata = new com.google.gson.Gson().fromJson(item, Metadata.class);
					playlist.getMetadatas().add(metadata);
				}
			}
		}

		return playlist;
	}
}
