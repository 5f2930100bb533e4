/*
 * Callback interface with one method, adClosed, for implementers to provide.
 */
package com.example.charli.emfdetector.ads;

public interface InterstitialAdListener {

    void adClosed();

}
