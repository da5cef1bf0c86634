/*
 * Creates Retrofit service proxies for one interface type, against a base URL given on each call.
 * Each createService call builds a fresh Gson with the app's model deserializers and a fresh
 * RestAdapter. All of them share the single OkHttpClient from HttpClientHolder, so the cache,
 * timeouts and network interceptors are common to every service.
 */
package fr.synonia.nrj.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import fr.synonia.nrj.deserializers.AppDeserializer;
import fr.synonia.nrj.deserializers.AppInfosDeserializer;
import fr.synonia.nrj.deserializers.FrequenciesDeserializer;
import fr.synonia.nrj.deserializers.FrequencyDeserializer;
import fr.synonia.nrj.deserializers.GenreDeserializer;
import fr.synonia.nrj.deserializers.PlaylistDeserializer;
import fr.synonia.nrj.models.App;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Frequencies;
import fr.synonia.nrj.models.Frequency;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.Playlist;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ServiceFactory<S> {

    private final Class<S> serviceClass;
    /**
     * Overwritten on each createService call, always with the same shared instance.
     */
    private OkHttpClient client;

    public static <S> ServiceFactory<S> create(Class<S> serviceClass) {
        return new ServiceFactory<>(serviceClass);
    }

    public ServiceFactory(Class<S> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * The date pattern's trailing 'Z' is quoted, so it is matched as a literal character rather
     * than read as a zone offset. The six registered deserializers replace Gson's default mapping
     * for those model types.
     */
    public S createService(String url) {
        client = HttpClientHolder.getInstance().getClient();

        // Create a REST adapter which points to the given endpoint.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .registerTypeAdapter(Frequency.class, new FrequencyDeserializer())
                .registerTypeAdapter(Frequencies.class, new FrequenciesDeserializer())
                .registerTypeAdapter(App.class, new AppDeserializer())
                .registerTypeAdapter(AppInfos.class, new AppInfosDeserializer())
                .registerTypeAdapter(Genre.class, new GenreDeserializer())
                .registerTypeAdapter(Playlist.class, new PlaylistDeserializer())
                .create();

        // Log level NONE keeps requests and responses out of the log, and HeaderInterceptor adds
        // its headers and query parameter before the OkHttp client sends each call.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(client))
                .setRequestInterceptor(HeaderInterceptor.getInstance())
                .build();

        return adapter.create(serviceClass);
    }
}
