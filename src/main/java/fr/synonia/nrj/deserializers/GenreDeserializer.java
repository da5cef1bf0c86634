package fr.synonia.nrj.deserializers;

import com.google.a.i;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.GenreRadio;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GenreDeserializer implements k<Genre> {

	@Override
	public Genre b(l json, Type typeOfT, j context) throws p {
		return parseGenre(json, typeOfT, context);
	}
	
	/**
	 * Always returns a Genre; id, label, picture and color are each set only under their own key
	 * check.
	 */
	public Genre parseGenre(final l json, Type type, j context) throws p {
		Genre genre = new Genre();
	
		o genreObj = (o) json;
		if(genreObj.a("id"))
			genre.setId(genreObj.b("id").b());
		if(genreObj.a("label"))
			genre.setName(genreObj.b("label").b());
		if(genreObj.a("picture"))
			genre.setImage(genreObj.b("picture").b());
		if(genreObj.a("color"))
			genre.setColor(genreObj.b("color").b());
		if(genreObj.a("webradios_list")) {
			i webradios = genreObj.b("webradios_list").l();
			ArrayList<GenreRadio> result = new ArrayList<GenreRadio>();
			for(l item : webradios) {
				// Every webradios_list item must carry both webradio and logo, since neither is
				// checked. List order is kept.
				GenreRadio tmp = new GenreRadio(item.k().b("webradio").e(), item.k().b("logo").b());
				result.add(tmp);
			}
			genre.setHighlightWebradios(result);
		}
		
		return genre;
	}
	
	
}
