package com.cydeto.ebeat;

/**
 * Reply of the night-beat check submit. No caller reads a member of it.
 */
public class NightBeatSubmitResponse {
}
