package com.cydeto.ebeat;

/**
 * Route helper that Map_popup keeps a field of. Nothing in the app asks it for a route.
 */
public class GetDirections {
}
