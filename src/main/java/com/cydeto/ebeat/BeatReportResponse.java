package com.cydeto.ebeat;

/**
 * Gson model of the beat report and of the admin beat list. Its rows have the shape of the admin
 * beat list rows, so it takes statusCode, data and Data (with its Detail) from
 * BeatListResponseADM.
 */
public class BeatReportResponse extends BeatListResponseADM {
}
