package fr.synonia.nrj.deserializers;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Playlist;

import java.lang.reflect.Type;

public class PlaylistDeserializer implements k<Playlist> {

	@Override
	public Playlist b(l json, Type typeOfT, j context) throws p {
		return parsePlaylist(json, typeOfT, context);
	}
	
	public Playlist parsePlaylist(final l json, Type type, j context) throws p {
		Playlist playlist = new Playlist();
		
		o playlistObj = (o) json;
		// The key is spelled id_playlst and must match the payload exactly.
		if(playlistObj.a("id_playlst"))
			playlist.setId(playlistObj.b("id_playlst").e());
		if(playlistObj.a("update_tm"))
			playlist.setUpdateTM(playlistObj.b("update_tm").d());
		if(playlistObj.a("media_mask"))
			playlist.setMediaMask(playlistObj.b("media_mask").e());
		if(playlistObj.a("itms")) {
			for (l item : playlistObj.b("itms").l()) {
				// Items for which j() holds are skipped, so the metadata list can end up shorter
				// than itms. Results are appended to the list Playlist already holds.
				if(!item.j()) {
					Metadata metadata = new com.google.a.f().a(item, Metadata.class);
					playlist.getMetadatas().add(metadata);
				}
			}
		}

		return playlist;
	}
}
