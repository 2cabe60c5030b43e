/*
 * Declares the Retrofit endpoints for officer and admin screens. Each method maps to one relative
 * path and puts the caller's token in the Authorization-Token header. POST methods also send a
 * JsonObject body with a fixed JSON content type. A Retrofit instance turns the interface into an
 * implementation. Calling a method only builds a Call; the request runs when the caller executes
 * or enqueues it, and the converter then parses the body into the declared response class. Most
 * routes sit under api/Officer, two under api/Admin, and seven under api/Mainadmin.
 */
package com.cydeto.ebeat;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface APIInterfaceAdm {

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getReportNew")
    Call<ReportResponse> getReportNew(@Header("Authorization-Token")String token, @Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getLocationList")
    Call<LocationResponse> getLocationList(@Header("Authorization-Token")String token,@Body JsonObject obj);

    /**
     * Posts to the same api/Officer/getUserList path as APIInterfaceSho.getUsersList. Here the
     * reply is parsed into UserListResponse, there into UserLoginListResponse, so the fields read
     * depend on which interface makes the call.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Officer/getUserList")
    Call<UserListResponse> getUserList(@Header("Authorization-Token")String token,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getUserSummary")
    Call<DashboardSummaryResponse> getUserSummary(@Header("Authorization-Token")String token, @Body JsonObject obj);

    /**
     * Like the other GET methods in this interface, it sends only the token; the JSON content type
     * is a fixed header, not a body.
     */
    @GET("api/Officer/getDashboard")
    @Headers("Content-Type: application/json")
    Call<DashboardSummaryResponse> getDashboard(@Header("Authorization-Token")String token);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getNewBeatSummary")
    Call<BeatSummaryResponseADM> getNewBeatSummary(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getMobileBeatList")
    Call<BeatListResponseADM> getMobileBeatList(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getMobileBeatTaskList")
    Call<TaskReportResponse> getMobileBeatTaskList(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getMobileTaskList")
    Call<TaskReportResponse> getMobileTaskList(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getNewTaskSummary")
    Call<TaskSummaryResponseADM> getNewTaskSummary(@Header("Authorization-Token")String token,@Body JsonObject obj);

    /**
     * The three export methods share GenericResponse, so each export reply is read through that
     * one class. getLocationExport is the only one of them that is a GET with no JsonObject body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Officer/getDatewiseExport")
    Call<GenericResponse> getDatewiseExport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getActivitySummaryExport")
    Call<GenericResponse> getActivitySummaryExport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @GET("api/Officer/getLocationExport")
    @Headers("Content-Type: application/json")
    Call<GenericResponse> getLocationExport(@Header("Authorization-Token")String token);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getActivityDownload")
    Call<ReportDownloadResponse> getActivityDownload(@Header("Authorization-Token")String token,@Body JsonObject obj);

    /**
     * The reply is parsed into AccessFilterResponse, whose nested Data holds the is-flags and key
     * strings as plain text.
     */
    @GET("api/Officer/getAccessFilter")
    @Headers("Content-Type: application/json")
    Call<AccessFilterResponse> getAccessFilter(@Header("Authorization-Token")String token);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getBeatList")
    Call<BeatReportResponse> getBeatList(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getPerformanceSummaryNew")
    Call<PerformanceSummaryResponse> getPerformanceSummaryNew(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getTaskList")
    Call<TaskReportResponse> getTaskList(@Header("Authorization-Token")String token,@Body JsonObject obj);

    /**
     * Three methods post to the same api/Officer/getReport path and differ only in declared return
     * type. The caller picks the method whose class matches the JSON it expects, and the reply is
     * parsed into that class; a mismatch leaves unmatched fields unset.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Officer/getReport")
    Call<TaskReportResponse> getTaskReport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getReport")
    Call<BeatReportResponse> getBeatReport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/getReport")
    Call<SpecialDutyReportResponse> getDutyReport(@Header("Authorization-Token")String token,@Body JsonObject obj);

    @GET("api/Admin/getBroadcastNotifyList")
    @Headers("Content-Type: application/json")
    Call<BroadcastListResponse> getBroadcastNotifyList(@Header("Authorization-Token")String token);

    @GET("api/Admin/getProfile")
    @Headers("Content-Type: application/json")
    Call<UserProfileResponse> getProfile(@Header("Authorization-Token")String token);

    @GET("api/Officer/getLiveBeatTracking")
    @Headers("Content-Type: application/json")
    Call<LiveBeatResponse> getLiveBeatTracking(@Header("Authorization-Token")String token);

    @GET("api/Officer/activeBeatListNight")
    @Headers("Content-Type: application/json")
    Call<NightBeatListResponse> activeBeatListNight(@Header("Authorization-Token")String token);

    /**
     * Submit and update post to different paths and parse into different classes. A submit reply
     * is read as NightBeatSubmitResponse, an update reply only as GenericResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Officer/nightBeatCheckSubmit")
    Call<NightBeatSubmitResponse> nightBeatCheckSubmit(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Officer/nightBeatCheckUpdate")
    Call<GenericResponse> nightBeatCheckUpdate(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    /**
     * All seven Mainadmin calls from here down parse into LockedHouseListResponse, so one response
     * class serves each of them. Only getState is a GET without a body; the six others post a
     * JsonObject built by the caller.
     */
    @GET("api/Mainadmin/getState")
    @Headers("Content-Type: application/json")
    Call<LockedHouseListResponse> getState(@Header("Authorization-Token")String token);

    @Headers("Content-Type: application/json")
    @POST("api/Mainadmin/getDistrictDd")
    Call<LockedHouseListResponse> getDistrict(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Mainadmin/getRange")
    Call<LockedHouseListResponse> getRange(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Mainadmin/getZone")
    Call<LockedHouseListResponse> getZone(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Mainadmin/getSubdivision")
    Call<LockedHouseListResponse> getSubdivision(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Mainadmin/getPoliceStationDd")
    Call<LockedHouseListResponse> getPoliceStation(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/Mainadmin/getReportUserFo")
    Call<LockedHouseListResponse> getReportUserFo(@Header("Authorization-Token")String token, @Body JsonObject jsonObject);
}
