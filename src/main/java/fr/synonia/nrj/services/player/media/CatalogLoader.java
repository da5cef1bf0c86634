package fr.synonia.nrj.services.player.media;

import android.content.Context;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.models.Setup;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the radio catalog (the setup) when the browse tree is opened without the app's screens,
 * so that the radios of the other sections can be found in BaseApplication.
 */
public final class CatalogLoader {

    private LoadState state = LoadState.NON_INITIALIZED;

    public interface CatalogLoadCallback {
        void onLoaded();
    }

    /**
     * Radios are keyed by radio id; the premium radio is flagged and radios without a logo are
     * left out, as on the splash screen. The callback may be null.
     */
    public void load(final Context context, final CatalogLoadCallback callback) {
        state = LoadState.INITIALIZING;
        Integer version = null;
        if (context.getResources().getInteger(R.integer.ws_version_number) >= 2) {
            version = context.getResources().getInteger(R.integer.ws_version_number);
        }
        MTSAPI service = ServiceFactory.create(MTSAPI.class).createService(context.getString(R.string.mts_base_url));
        service.getSetup(context.getString(R.string.url_path_lang), version, context.getString(R.string.mts_radio_id), new Callback<Setup>() {
            @Override
            public void success(Setup setup, Response response) {
                LinkedHashMap<Integer, WebRadios> webRadios = new LinkedHashMap<>();
                for (WebRadios webRadio : setup.getWebRadioses()) {
                    if (webRadio.getRadioId() == context.getResources().getInteger(R.integer.premium_id)) {
                        webRadio.setPremium(true);
                    }
                    if (webRadio.getLogo().length() > 0) {
                        webRadios.put(webRadio.getRadioId(), webRadio);
                    }
                }
                BaseApplication.setWebRadios(webRadios);
                BaseApplication.applySetup(setup);
                state = LoadState.INITIALIZED;
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                state = LoadState.NON_INITIALIZED;
            }
        });
    }

    public LoadState getState() {
        return state;
    }
}
