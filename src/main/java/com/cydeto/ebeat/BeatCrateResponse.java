/*
 * Declares an empty response class with no fields or methods.
 */
package com.cydeto.ebeat;

public class BeatCrateResponse {

}
