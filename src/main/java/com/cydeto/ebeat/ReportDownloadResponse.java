package com.cydeto.ebeat;

/**
 * Reply of the activity download. It has the shape of ReportResponse; its callers read only
 * fileUrl and fileName, both at the top level of the reply.
 */
public class ReportDownloadResponse extends ReportResponse {
}
