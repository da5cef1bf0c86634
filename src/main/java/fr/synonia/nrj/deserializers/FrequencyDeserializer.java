/*
 * Unwraps one Frequency from the data member of a JSON object and returns null when data is
 * absent; json must be a JsonObject.
 */
package fr.synonia.nrj.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.synonia.nrj.models.Frequency;

import java.lang.reflect.Type;

public class FrequencyDeserializer implements JsonDeserializer<Frequency> {

	@Override
	public Frequency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseFrequency(json, typeOfT, context);
	}

	public Frequency parseFrequency(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		Frequency frequency = null;

		JsonObject jsonObject = (JsonObject) json;
		if(jsonObject.has("data")) {
			JsonElement item = jsonObject.get("data");
			// The plain Gson has no adapters registered, so the text of data, taken from
			// toString(), is mapped field by field onto Frequency by reflection.
			frequency = new com.google.gson.Gson().fromJson(item.toString(), Frequency.class);
		}

		return frequency;
	}
}
