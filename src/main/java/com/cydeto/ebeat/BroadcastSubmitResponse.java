package com.cydeto.ebeat;

/**
 * Reply of the broadcast verify-submit. It has the shape of BroadcastResponse, whose statusCode
 * is a number; the caller reads only that.
 */
public class BroadcastSubmitResponse extends BroadcastResponse {
}
