// Stand-in for the obleno SDK's listener that the app hands to d_2's init, under the name the app
// calls it by: the app overrides nothing.
package com.obleno.sdk;

public class e_2 {
}
