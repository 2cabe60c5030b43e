package com.cydeto.ebeat;

/**
 * Reply of the location detail call. No caller reads a member of it.
 */
public class ExploreAreaResponse {
}
