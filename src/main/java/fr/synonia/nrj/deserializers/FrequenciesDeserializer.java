package fr.synonia.nrj.deserializers;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import fr.synonia.nrj.models.Frequencies;
import fr.synonia.nrj.models.Frequency;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FrequenciesDeserializer implements k<Frequencies> {

	@Override
	public Frequencies b(l json, Type typeOfT, j context) throws p {
		return parseFrequencies(json, typeOfT, context);
	}
	
	
	/**
	 * Never returns null; without the frequencies key the defaults of Frequencies are kept. Each
	 * item is parsed from its toString() text by a new f, in array order.
	 */
	public Frequencies parseFrequencies(final l json, Type type, j context) throws p {
		Frequencies frequencies = new Frequencies();

		o jsonObj = (o) json;

		if(jsonObj.a("frequencies")) {
			ArrayList<Frequency> frequenciesArrayList = new ArrayList<Frequency>();
			l frequenciesArray = jsonObj.b("frequencies");
			for (l item : frequenciesArray.l()) {
				Frequency freq = new com.google.a.f().a(item.toString(), Frequency.class);
				frequenciesArrayList.add(freq);
			}
			frequencies.setFrequencies(frequenciesArrayList);
		}

		return frequencies;
	}
	
}
