package fr.synonia.nrj.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.synonia.nrj.models.App;

import java.lang.reflect.Type;

public class AppDeserializer implements JsonDeserializer<App> {

	@Override
	public App deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseApp(json, typeOfT, context);
	}
	
	
	/**
	 * Always returns an App; json must cast to JsonObject. Under android, scheme and url_store are read
	 * without their own check, unlike label and picture.
	 */
	public App parseApp(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		App app = new App();

		JsonObject appObj = (JsonObject) json;
		if(appObj.has("label"))
			app.setName(appObj.get("label").getAsString());
		if(appObj.has("picture"))
			app.setIcon(appObj.get("picture").getAsString());
		if(appObj.has("android")) {
			JsonObject androidObj= appObj.get("android").getAsJsonObject();
			app.setScheme(androidObj.get("scheme").getAsString());
			app.setUrl(androidObj.get("url_store").getAsString());
		}

		return app;
	}

}
