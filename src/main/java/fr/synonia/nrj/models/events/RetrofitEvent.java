package fr.synonia.nrj.models.events;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The outcome of a Retrofit call sent through RetrofitCallback: the body and response on
 * success, the expected body class and the error on failure.
 */
public class RetrofitEvent<T> {
    private T body;
    private Response response;
    private Class<T> clazz;
    private RetrofitError error;

    public RetrofitEvent(T body, Response response) {
        this.body = body;
        this.response = response;
    }

    public RetrofitEvent(Class<T> clazz, RetrofitError error) {
        this.clazz = clazz;
        this.error = error;
    }

    public T getBody() {
        return body;
    }

    public Response getResponse() {
        return response;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public RetrofitError getError() {
        return error;
    }
}
