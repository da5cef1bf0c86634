package fr.synonia.nrj.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.synonia.nrj.models.Frequencies;
import fr.synonia.nrj.models.Frequency;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FrequenciesDeserializer implements JsonDeserializer<Frequencies> {

	@Override
	public Frequencies deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseFrequencies(json, typeOfT, context);
	}
	
	
	/**
	 * Never returns null; without the frequencies key the defaults of Frequencies are kept. Each
	 * item is parsed from its toString() text by a new Gson, in array order.
	 */
	public Frequencies parseFrequencies(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		Frequencies frequencies = new Frequencies();

		JsonObject jsonObj = (JsonObject) json;

		if(jsonObj.has("frequencies")) {
			ArrayList<Frequency> frequenciesArrayList = new ArrayList<Frequency>();
			JsonElement frequenciesArray = jsonObj.get("frequencies");
			for (JsonElement item : frequenciesArray.getAsJsonArray()) {
				Frequency freq = new com.google.gson.Gson().fromJson(item.toString(), Frequency.class);
				frequenciesArrayList.add(freq);
			}
			frequencies.setFrequencies(frequenciesArrayList);
		}

		return frequencies;
	}
	
}
