/*
 * Two-outcome callback with no payload: implementers get onSuccess or onFailure.
 */
package com.cydeto.ebeat;

public interface FirebaseUpdateListener {
    public void onSuccess();
    public void onFailure();
}
