// Stand-in for the obleno SDK's ad metadata item, under the name the app calls it by: OblenoEvent
// carries it; the app reads nothing from it.
package com.obleno.sdk;

public class h_2 {
}
