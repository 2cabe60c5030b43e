/*
 * Receives the result of a connectivity check, which is true when the internet is reachable.
 */
package com.cydeto.ebeat;

interface InternetCallback {
    void onCallback(boolean isActive);
}
