package fr.synonia.nrj.deserializers;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import fr.synonia.nrj.models.Frequency;

import java.lang.reflect.Type;

public class FrequencyDeserializer implements k<Frequency> {

	@Override
	public Frequency b(l json, Type typeOfT, j context) throws p {
		return parseFrequency(json, typeOfT, context);
	}

	/**
	 * Returns null unless the data check passes; only the data value is parsed, and the rest of
	 * the object is ignored.
	 */
	public Frequency parseFrequency(final l json, Type type, j context) throws p {
		Frequency frequency = null;

		o jsonObject = (o) json;
		if(jsonObject.a("data")) {
			l item = jsonObject.b("data");
			frequency = new com.google.a.f().a(item.toString(), Frequency.class);
		}

		return frequency;
	}
}
