/*
 * Defines what a radio interactor offers: listing favorite radios through a success/failure
 * callback, starting or stopping a radio by its string id, and releasing resources, with a
 * listener for player, playlist and radio-list updates supplied at construction.
 */
package fr.synonia.nrj.gear.interactor;

public abstract class AbstrNRJRadioInteractor {

    private final android.content.Context mContext;
    private AbstrNRJRadioInteractor.NRJRadioListener mNRJRadioListener;

    protected android.content.Context getContext() {
        return mContext;
    }

    public AbstrNRJRadioInteractor(android.content.Context context, AbstrNRJRadioInteractor.NRJRadioListener nrjRadioListener){
        this.mContext = context;
        this.mNRJRadioListener = nrjRadioListener;

    }

    public abstract void getWebRadios(AbstrNRJRadioInteractor.CallbackTemplate<String> callback);
    public abstract boolean playRadio(String radioId);
    public abstract boolean stopRadio(String radioId);
    public abstract void release();

    /**
     * Both methods take the same type, so a failure is reported with the same kind of value as a
     * success.
     */
    public interface CallbackTemplate<T>{
        void onSuccess(T string);
        void onFailure(T string);
    }



    public interface NRJRadioListener{

        void playerChanged(String result);
        void playlistChanged(String result);
        void webRadiosChanged( String result);
    }
}
