// Stand-in for the obleno SDK's companion view listener, under the name the app calls it by:
// a(view) will load, b(view) displayed, a(view, reason, description) failed, c(view) out of context.
package com.obleno.sdk.companionView;

public abstract class a_2 {

    public abstract void a(OblenoCompanionView view);

    public abstract void b(OblenoCompanionView view);

    public abstract void a(OblenoCompanionView view, String reason, String description);

    public abstract void c(OblenoCompanionView view);
}
