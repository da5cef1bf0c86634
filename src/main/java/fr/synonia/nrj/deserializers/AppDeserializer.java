/*
 * Builds an App from one app object in the configuration JSON: label and picture give the name and
 * icon, and the nested android object gives the scheme and the store URL. deserialize only
 * forwards to parseApp; AppInfosDeserializer registers this class to read each other_apps entry.
 */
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
	 * only when present, like label and picture.
	 */
	public App parseApp(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		App app = new App();

		JsonObject appObj = (JsonObject) json;
		if(appObj.has("label"))
			app.setName(appObj.get("label").getAsString());
		if(appObj.has("picture"))
			app.setIcon(appObj.get("picture").getAsString());
		if(appObj.has("android")) {
			// getAsJsonObject throws if android is present but not an object, for example an
			// explicit null.
			JsonObject androidObj= appObj.get("android").getAsJsonObject();
			if(androidObj.has("scheme"))
				app.setScheme(androidObj.get("scheme").getAsString());
			if(androidObj.has("url_store"))
				app.setUrl(androidObj.get("url_store").getAsString());
		}

		return app;
	}

}
