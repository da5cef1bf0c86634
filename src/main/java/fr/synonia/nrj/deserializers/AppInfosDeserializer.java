/*
 * Turns the app configuration JSON into one AppInfos, key by key. Top-level flags are copied when
 * present, and nested objects such as user_accounts, mixtape, menu, editorial and espace_marketing
 * fill grouped fields. The genres and other_apps arrays are handed to GenreDeserializer and
 * AppDeserializer through freshly built Gson instances. Absent top-level keys leave the AppInfos
 * defaults. Inside a present group, most sub-keys are read without a has check and are therefore
 * required: a missing one makes get return null and the following getAs call throw.
 */
package fr.synonia.nrj.deserializers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.synonia.nrj.models.App;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Genre;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppInfosDeserializer implements JsonDeserializer<AppInfos> {

	@Override
	public AppInfos deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseAppInfos(json, typeOfT, context);
	}


	/**
	 * Returns null for a null json; any other value must cast to JsonObject, or a ClassCastException is
	 * thrown.
	 */
	public AppInfos parseAppInfos(final JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		AppInfos infos = null;

		if(json != null) {
			// Informative
			infos = new AppInfos();
			JsonObject appInfos = (JsonObject) json;
			if(appInfos.has("form"))
				infos.setForm(appInfos.get("form").getAsBoolean());
			if(appInfos.has("mentions_legales"))
				infos.setLegals(appInfos.get("mentions_legales").getAsString());
			
			// Web Views
			if(appInfos.has("user_accounts")) {
				JsonElement itemUA = appInfos.get("user_accounts");
				// Both primary_webview and backup_webview must be objects with an enabled flag; a
				// url is read and stored only when enabled is true, so a disabled view leaves its
				// URL unset.
				JsonElement itemPWV = itemUA.getAsJsonObject().get("primary_webview");
				if(itemPWV.getAsJsonObject().get("enabled").getAsBoolean()) {
					infos.setPrimaryWebViewUrlString(itemPWV.getAsJsonObject().get("url").getAsString());
				}
				JsonElement itemBWV = itemUA.getAsJsonObject().get("backup_webview");
				if(itemBWV.getAsJsonObject().get("enabled").getAsBoolean()) {
					infos.setBackupWebViewUrlString(itemBWV.getAsJsonObject().get("url").getAsString());
				}
			}

			//Mixtape configuration
			if(appInfos.has("mixtape") && !appInfos.get("mixtape").isJsonNull()) {
				// The isJsonNull test lets the payload send mixtape as null to mean no
				// configuration; label, color and picture are each optional inside it.
				JsonObject itemMixtape = appInfos.get("mixtape").getAsJsonObject();
				if(itemMixtape.has("label"))
					infos.setMixtapeLabel(itemMixtape.get("label").getAsString());
				if(itemMixtape.has("color"))
					infos.setMixtapeLabelColor(itemMixtape.get("color").getAsString());
				if(itemMixtape.has("picture"))
					infos.setMixtapeImageUrl(itemMixtape.get("picture").getAsString());
			}
			
			//Menu configuration
			if(appInfos.has("menu")) {
				// menu must be an object when present; among its flags only podcasts may be an
				// explicit null, which leaves that setting untouched.
				JsonObject itemMenu = appInfos.get("menu").getAsJsonObject();
				if(itemMenu.has("podcasts") && !itemMenu.get("podcasts").isJsonNull())
					infos.setPodcastsMenu(itemMenu.get("podcasts").getAsBoolean());
				if(itemMenu.has("frequencies"))
					infos.setFrequenciesMenu(itemMenu.get("frequencies").getAsBoolean());
				if(itemMenu.has("applications"))
					infos.setApplicationsMenu(itemMenu.get("applications").getAsBoolean());
				if(itemMenu.has("espace_marketing"))
					infos.setMarketingMenu(itemMenu.get("espace_marketing").getAsBoolean());
				if(itemMenu.has("editorial"))
					infos.setEditorialMenu(itemMenu.get("editorial").getAsBoolean());
				if(itemMenu.has("thematic_restricted"))
					infos.setThematicRestrictedMenu(itemMenu.get("thematic_restricted").getAsBoolean());
				if(itemMenu.has("mixtape"))
					infos.setMixtapeMenu(itemMenu.get("mixtape").getAsBoolean());
				if(itemMenu.has("account"))
					infos.setAccountMenu(itemMenu.get("account").getAsBoolean());
			}

			//Genre selection
			if(appInfos.has("genre_selection")) {
				JsonElement itemGS = appInfos.get("genre_selection");
				if(itemGS != null) {
					// label and sublabel are both required here; result_genre below has the same
					// shape.
					JsonObject itemGSO = itemGS.getAsJsonObject();
					infos.setGenreSelectionLabel(itemGSO.get("label").getAsString());
					infos.setGenreSelectionSubLabel(itemGSO.get("sublabel").getAsString());
				}
			}
			
			//Result of genre selection
			if(appInfos.has("result_genre")) {
				JsonElement itemRG = appInfos.get("result_genre");
				if(itemRG != null) {
					JsonObject itemRGO = itemRG.getAsJsonObject();
					infos.setResultGenreLabel(itemRGO.get("label").getAsString());
					infos.setResultGenreSubLabel(itemRGO.get("sublabel").getAsString());
				}
			}

			//Editorial
			if(appInfos.has("editorial") && !appInfos.get("editorial").isJsonNull()) {
				JsonElement itemE = appInfos.get("editorial");
				if(itemE != null) {
					// editorial needs a label and a url_webview; the isJsonNull test above lets an
					// explicit null skip the whole block.
					JsonObject itemEO = itemE.getAsJsonObject();
					infos.setEditorialLabel(itemEO.get("label").getAsString());
					infos.setEditorialUrl(itemEO.get("url_webview").getAsString());
				}
			}

			//Highlighted radios
			if(appInfos.has("highlighted_selection")) {
				JsonElement itemHS = appInfos.get("highlighted_selection");
				if(itemHS != null) {
					JsonObject itemHSO = itemHS.getAsJsonObject();
					infos.setHighlightedSelectionLabel(itemHSO.get("label").getAsString());

					// The anonymous TypeToken subclass keeps the generic type ArrayList<Integer>
					// at runtime, so Gson reads webradios as Integer ids; for example [12, 40]
					// becomes the list 12, 40.
					Type intArrayType = new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {}.getType();
					ArrayList<Integer> webradesResult = new com.google.gson.Gson().fromJson(itemHSO.get("webradios").getAsJsonArray(), intArrayType);
					infos.setHighlightedSelectionWebRadios(webradesResult);
				}
			}

			//Marketing
			if(appInfos.has("espace_marketing")) {
				JsonElement itemM = appInfos.get("espace_marketing");
				if(itemM != null) {
					JsonObject itemMO = itemM.getAsJsonObject();
					// label, url_banner and url_redirect are required; only capping may be absent.
					infos.setMarketingLabel(itemMO.get("label").getAsString());
					// The length check keeps an empty capping from reaching getAsInt(); in that case the
					// capping is left unset.
					if(itemMO.has("capping") && itemMO.get("capping").getAsString().length() > 0)
						infos.setMarketingCapping(itemMO.get("capping").getAsInt());
					infos.setMarketingBannerUrl(itemMO.get("url_banner").getAsString());
					infos.setMarketingRedirectUrl(itemMO.get("url_redirect").getAsString());
				}
			}

			//Genres
			if(appInfos.has("genres")) {
				JsonArray arrGenres = appInfos.getAsJsonArray("genres");
				// The genre list is cleared first, so after parsing it holds exactly this
				// payload's genres in array order.
				infos.getGenres().clear();
				for (JsonElement genreElem : arrGenres) {
					// Each element is passed as its toString() text to a fresh GsonBuilder configured with
					// GenreDeserializer, keeping array order.
					Genre tempGenre = new GsonBuilder()
							.registerTypeAdapter(Genre.class, new GenreDeserializer())
							.create()
							.fromJson(genreElem.toString(), Genre.class);
					infos.getGenres().add(tempGenre);
				}
			}
			
			//Others apps
			if(appInfos.has("other_apps")) {
				// Unlike genres, the app list is not cleared, so entries are appended to whatever
				// getApps() already holds.
				JsonArray arrApps = appInfos.getAsJsonArray("other_apps");
				for (JsonElement appElem : arrApps) {
					// Each entry must be an object; its text is parsed by a new Gson with
					// AppDeserializer registered.
					App temp = new GsonBuilder()
							.registerTypeAdapter(App.class, new AppDeserializer())
							.create()
							.fromJson(appElem.getAsJsonObject().toString(), App.class);
					infos.getApps().add(temp);
				}
			}
		}

		return infos;
	}
}
