package fr.synonia.nrj.deserializers;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import fr.synonia.nrj.models.App;

import java.lang.reflect.Type;

public class AppDeserializer implements k<App> {

	@Override
	public App b(l json, Type typeOfT, j context) throws p {
		return parseApp(json, typeOfT, context);
	}
	
	
	/**
	 * Always returns an App; json must cast to o. Under android, scheme and url_store are read
	 * without their own check, unlike label and picture.
	 */
	public App parseApp(final l json, Type type, j context) throws p {
		App app = new App();

		o appObj = (o) json;
		if(appObj.a("label"))
			app.setName(appObj.b("label").b());
		if(appObj.a("picture"))
			app.setIcon(appObj.b("picture").b());
		if(appObj.a("android")) {
			o androidObj= appObj.b("android").k();
			app.setScheme(androidObj.b("scheme").b());
			app.setUrl(androidObj.b("url_store").b());
		}

		return app;
	}

}
