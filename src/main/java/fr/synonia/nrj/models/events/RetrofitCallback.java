package fr.synonia.nrj.models.events;

import fr.synonia.nrj.BaseApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback générique à Retrofit.
 * Tous les call retrofit doivent utiliser cette class afin de leur envoyer au bus.
 * Le bus est ensuite écouté par des méthode de manière générique.
 */
public class RetrofitCallback<T> implements Callback<T> {
    /**
     * Used on failure, when no body arrives, so subscribers still know which request type failed.
     */
    private final Class<T> clazz;

    public RetrofitCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void success(T o, Response response) {
        // Success posts the body together with the raw response.
        BaseApplication.getBus().post(new RetrofitEvent<>(o, response));
    }

    @Override
    public void failure(RetrofitError error) {
        BaseApplication.getBus().post(new RetrofitEvent<>(clazz, error));
    }
}
