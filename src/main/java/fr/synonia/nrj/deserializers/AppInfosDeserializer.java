package fr.synonia.nrj.deserializers;

import com.google.a.g;
import com.google.a.i;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import fr.synonia.nrj.models.App;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Genre;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppInfosDeserializer implements k<AppInfos> {

	@Override
	public AppInfos b(l json, Type typeOfT, j context) throws p {
		return parseAppInfos(json, typeOfT, context);
	}


	/**
	 * Returns null for a null json; any other value must cast to o, or a ClassCastException is
	 * thrown.
	 */
	public AppInfos parseAppInfos(final l json, Type type, j context) throws p {
		AppInfos infos = null;

		if(json != null) {
			// Informative
			infos = new AppInfos();
			o appInfos = (o) json;
			if(appInfos.a("form"))
				infos.setForm(appInfos.b("form").f());
			if(appInfos.a("mentions_legales"))
				infos.setLegals(appInfos.b("mentions_legales").b());
			
			// Web Views
			if(appInfos.a("user_accounts")) {
				// Inside user_accounts, the primary_webview and backup_webview values, and their
				// enabled and url entries, are read with no guard of their own.
				l itemUA = appInfos.b("user_accounts");
				l itemPWV = itemUA.k().b("primary_webview");
				if(itemPWV.k().b("enabled").f()) {
					infos.setPrimaryWebViewUrlString(itemPWV.k().b("url").b());
				}
				l itemBWV = itemUA.k().b("backup_webview");
				if(itemBWV.k().b("enabled").f()) {
					infos.setBackupWebViewUrlString(itemBWV.k().b("url").b());
				}
			}

			//Mixtape configuration
			if(appInfos.a("mixtape") && !appInfos.b("mixtape").j()) {
				o itemMixtape = appInfos.b("mixtape").k();
				if(itemMixtape.a("label"))
					infos.setMixtapeLabel(itemMixtape.b("label").b());
				if(itemMixtape.a("color"))
					infos.setMixtapeLabelColor(itemMixtape.b("color").b());
				if(itemMixtape.a("picture"))
					infos.setMixtapeImageUrl(itemMixtape.b("picture").b());
			}
			
			//Menu configuration
			if(appInfos.a("menu")) {
				o itemMenu = appInfos.b("menu").k();
				if(itemMenu.a("podcasts") && !itemMenu.b("podcasts").j())
					infos.setPodcastsMenu(itemMenu.b("podcasts").f());
				if(itemMenu.a("frequencies"))
					infos.setFrequenciesMenu(itemMenu.b("frequencies").f());
				if(itemMenu.a("applications"))
					infos.setApplicationsMenu(itemMenu.b("applications").f());
				if(itemMenu.a("espace_marketing"))
					infos.setMarketingMenu(itemMenu.b("espace_marketing").f());
				if(itemMenu.a("editorial"))
					infos.setEditorialMenu(itemMenu.b("editorial").f());
				if(itemMenu.a("thematic_restricted"))
					infos.setThematicRestrictedMenu(itemMenu.b("thematic_restricted").f());
				if(itemMenu.a("mixtape"))
					infos.setMixtapeMenu(itemMenu.b("mixtape").f());
				if(itemMenu.a("account"))
					infos.setAccountMenu(itemMenu.b("account").f());
			}

			//Genre selection
			if(appInfos.a("genre_selection")) {
				l itemGS = appInfos.b("genre_selection");
				if(itemGS != null) {
					o itemGSO = itemGS.k();
					infos.setGenreSelectionLabel(itemGSO.b("label").b());
					infos.setGenreSelectionSubLabel(itemGSO.b("sublabel").b());
				}
			}
			
			//Result of genre selection
			if(appInfos.a("result_genre")) {
				l itemRG = appInfos.b("result_genre");
				if(itemRG != null) {
					o itemRGO = itemRG.k();
					infos.setResultGenreLabel(itemRGO.b("label").b());
					infos.setResultGenreSubLabel(itemRGO.b("sublabel").b());
				}
			}

			//Editorial
			if(appInfos.a("editorial") && !appInfos.b("editorial").j()) {
				l itemE = appInfos.b("editorial");
				if(itemE != null) {
					o itemEO = itemE.k();
					infos.setEditorialLabel(itemEO.b("label").b());
					infos.setEditorialUrl(itemEO.b("url_webview").b());
				}
			}

			//Highlighted radios
			if(appInfos.a("highlighted_selection")) {
				l itemHS = appInfos.b("highlighted_selection");
				if(itemHS != null) {
					o itemHSO = itemHS.k();
					infos.setHighlightedSelectionLabel(itemHSO.b("label").b());

					// The anonymous subclass keeps ArrayList<Integer> in its generic superclass,
					// which a plain class literal cannot express.
					Type intArrayType = new com.google.a.c.a_2<ArrayList<Integer>>() {}.b();
					ArrayList<Integer> webradesResult = new com.google.a.f().a(itemHSO.b("webradios").l(), intArrayType);
					infos.setHighlightedSelectionWebRadios(webradesResult);
				}
			}

			//Marketing
			if(appInfos.a("espace_marketing")) {
				l itemM = appInfos.b("espace_marketing");
				if(itemM != null) {
					o itemMO = itemM.k();
					infos.setMarketingLabel(itemMO.b("label").b());
					// The length check keeps an empty capping from reaching e(); in that case the
					// capping is left unset.
					if(itemMO.a("capping") && itemMO.b("capping").b().length() > 0)
						infos.setMarketingCapping(itemMO.b("capping").e());
					infos.setMarketingBannerUrl(itemMO.b("url_banner").b());
					infos.setMarketingRedirectUrl(itemMO.b("url_redirect").b());
				}
			}

			//Genres
			if(appInfos.a("genres")) {
				i arrGenres = appInfos.c("genres");
				// Genres are cleared before filling, so they hold only this payload's entries;
				// other_apps below is appended without clearing.
				infos.getGenres().clear();
				for (l genreElem : arrGenres) {
					// Each element is passed as its toString() text to a fresh g configured with
					// GenreDeserializer, keeping array order.
					Genre tempGenre = new g()
							.a(Genre.class, new GenreDeserializer())
							.a()
							.a(genreElem.toString(), Genre.class);
					infos.getGenres().add(tempGenre);
				}
			}
			
			//Others apps
			if(appInfos.a("other_apps")) {
				i arrApps = appInfos.c("other_apps");
				for (l appElem : arrApps) {
					App temp = new g()
							.a(App.class, new AppDeserializer())
							.a()
							.a(appElem.k().toString(), App.class);
					infos.getApps().add(temp);
				}
			}
		}

		return infos;
	}
}
