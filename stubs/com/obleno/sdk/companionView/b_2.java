// Stand-in for the obleno SDK's companion config as the app sets it, under the name the app calls
// it by: a is the companion zone id, c turns the companions' refresh on.
package com.obleno.sdk.companionView;

public class b_2 {

    public String a;
    public boolean c;
}
