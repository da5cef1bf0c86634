package fr.synonia.nrj.models.events;

import fr.synonia.nrj.models.WebRadios;

/**
 * By using the bus, we avoid to check the whole WebRadios list each time we search for a new char
 * in the SuggestionFragment. The call is made in HomeActivity and we sent the right WebRadios list
 * to the SuggestionFragment (or the SuggestionActivity if needed).
 */
public class SuggestionEvent {

    /**
     * Carries the already-selected WebRadios list by reference, so the receiver need not search
     * the whole list again.
     */
    private WebRadios mWebRadio;

    public SuggestionEvent(WebRadios wr) {
        this.mWebRadio = wr;
    }

    public WebRadios getWebRadio() {
        return this.mWebRadio;
    }
}
