/*
 * Builds a Genre from one genre object: id, label, picture and color are copied when present, and
 * webradios_list becomes a list of GenreRadio entries set as the genre's highlighted webradios.
 * AppInfosDeserializer uses it for each genres entry.
 */
package fr.synonia.nrj.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.GenreRadio;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GenreDeserializer implements JsonDeserializer<Genre> {

	@Override
	public Genre deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseGenre(json, typeOfT, context);
	}
	
	public Genre parseGenre(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		Genre genre = new Genre();
	
		JsonObject genreObj = (JsonObject) json;
		if(genreObj.has("id"))
			genre.setId(genreObj.get("id").getAsString());
		if(genreObj.has("label"))
			genre.setName(genreObj.get("label").getAsString());
		if(genreObj.has("picture"))
			genre.setImage(genreObj.get("picture").getAsString());
		if(genreObj.has("color"))
			genre.setColor(genreObj.get("color").getAsString());
		if(genreObj.has("webradios_list")) {
			JsonArray webradios = genreObj.get("webradios_list").getAsJsonArray();
			ArrayList<GenreRadio> result = new ArrayList<GenreRadio>();
			for(JsonElement item : webradios) {
				// Each item needs an integer webradio and a string logo; e.g.
				// {"webradio":7,"logo":"a.png"} gives GenreRadio(7, "a.png").
				GenreRadio tmp = new GenreRadio(item.getAsJsonObject().get("webradio").getAsInt(), item.getAsJsonObject().get("logo").getAsString());
				result.add(tmp);
			}
			genre.setHighlightWebradios(result);
		}
		
		return genre;
	}
	
	
}
