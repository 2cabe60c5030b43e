/*
 * Declares the field-officer app's HTTP calls as a Retrofit interface: each method binds one
 * relative path, resolved against the base URL of the Retrofit that creates the proxy, and returns
 * a Call that sends nothing until executed or enqueued. Bodies are JsonObjects the caller builds,
 * or lists of multipart parts, and replies are parsed into the named response class by the
 * converter of that Retrofit. The token is a parameter on each method, not added by an
 * interceptor, so every caller must pass it; Retrofit leaves the header out when the value is
 * null.
 */
package com.cydeto.ebeat;

import com.cydeto.ebeat.model.LoginNewResponse;
import com.cydeto.ebeat.model.PoliceStationListResponse;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the field-officer screens. Paths are under mobileFo unless a method says
 * otherwise, and every call after sign-in carries the token in "Authorization-Token". Created from
 * APIClient, except getPlaceGeoDetails, which is made on MapsAPIClient.
 */
interface APIInterface {

    /**
     * The sign-in calls run before a token exists, so they carry no Authorization-Token header.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/login")
    Call<LoginResponse> login(@Body JsonObject jsonObject);

    /**
     * Parsed into the same LoginResponse type as login and, like it, sent with no token header.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/otpVerify")
    Call<LoginResponse> otpVerify(@Body JsonObject jsonObject);

    /**
     * Unlike login and otpVerify, the reply is read as LoginNewResponse from the model package.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/resendOtp")
    Call<LoginNewResponse> resendOtp(@Body JsonObject jsonObject);

    /**
     * A GET with no parameters and no token; the JSON Content-Type header is still sent although
     * there is no body.
     */
    @GET("api/mobileFo/getVersionApk")
    @Headers("Content-Type: application/json")
    Call<VersionResponse> getVersionApk();

    /**
     * The header value is taken from the parameter on each call, so callers must pass the current
     * token, not one cached before it changed.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/updateDeviceToken")
    Call<GenericResponse> updateDeviceToken(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/logout")
    Call<GenericResponse> logout(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * GET with the token as its only input; getBeatTaskSummary, by contrast, is a POST with a
     * body.
     */
    @GET("api/mobileFo/getBeatSummary")
    @Headers("Content-Type: application/json")
    Call<BeatSummaryResponse> getBeatSummary(@Header("Authorization-Token") String token);

    /**
     * Same name as the station and officer variants, but the field-officer screens read it as
     * BeatResponse from mobileFo.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getBeatList")
    Call<BeatResponse> getBeatList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Reads a stored beat into BeatEditResponse; editBeatSubmit is a separate path that sends the
     * edited values back as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getBeatEdit")
    Call<BeatEditResponse> getBeatEdit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * The add, edit, start, end, extend and cancel calls for beats all post a caller-built JSON
     * body and share GenericResponse as their reply type.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/addBeatSubmit")
    Call<GenericResponse> addBeatSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/editBeatSubmit")
    Call<GenericResponse> editBeatSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/beatStartSubmit")
    Call<GenericResponse> beatStartSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/beatEndSubmit")
    Call<GenericResponse> beatEndSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/beatExtendSubmit")
    Call<GenericResponse> beatExtendSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/beatCancelSubmit")
    Call<GenericResponse> beatCancelSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getBeatTaskSummary")
    Call<BeatTaskSummary> getBeatTaskSummary(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * The body differs by screen: beatId, searchType, or both with searchTaskTypeId.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getTaskList")
    Call<TaskListResponse> getTaskList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Parsed as BadCheckCategoryList, the shared id and displayName list model that most lookup
     * calls here return.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getTaskListDropdown")
    Call<BadCheckCategoryList> getTaskListDropdown(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * JSON variant of adding a task; addTaskSubmitFile posts to its own path with multipart parts
     * instead.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/addTaskSubmit")
    Call<GenericResponse> addTaskSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Multipart calls take the built body as its list of parts and set no JSON Content-Type.
     */
    @Multipart
    @POST("api/mobileFo/addTaskSubmitFile")
    Call<GenericResponse> addTaskSubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    @Multipart
    @POST("api/mobileFo/updateTaskSubmitFile")
    Call<GenericResponse> updateTaskSubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/taskStatusUpdateSubmit")
    Call<GenericResponse> taskStatusUpdateSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * addBeatTaskSubmit and editBeatTaskSubmit use paths separate from addTaskSubmit and from the
     * beat submits, and reply with GenericResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/addBeatTaskSubmit")
    Call<GenericResponse> addBeatTaskSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/editBeatTaskSubmit")
    Call<GenericResponse> editBeatTaskSubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Location lookups come in three calls: a GET for categories, then POSTs for subcategories and
     * locations with bodies the caller fills, all parsed as BadCheckCategoryList.
     */
    @GET("api/mobileFo/getLocationCategory")
    @Headers("Content-Type: application/json")
    Call<BadCheckCategoryList> getLocationCategory(@Header("Authorization-Token") String token);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getLocationSubcategory")
    Call<BadCheckCategoryList> getLocationSubcategory(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getLocation")
    Call<BadCheckCategoryList> getLocation(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Replies with its own LatLngResponse type rather than a list.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/viewLocation")
    Call<LatLngResponse> viewLocation(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Bad characters follow the same pattern: a GET for categories, a POST for the list, and
     * viewBadCharacter returning its own ViewBadCheckResponse.
     */
    @GET("api/mobileFo/getBadCharacterCategory")
    @Headers("Content-Type: application/json")
    Call<BadCheckCategoryList> getBadCharacterCategory(@Header("Authorization-Token") String token);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getBadCharacter")
    Call<BadCheckCategoryList> getBadCharacter(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/viewBadCharacter")
    Call<ViewBadCheckResponse> viewBadCharacter(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Locked houses and senior citizens each have a GET list call taking only the token and a POST
     * view call with a body, each with its own reply types.
     */
    @GET("api/mobileFo/getLockedHouse")
    @Headers("Content-Type: application/json")
    Call<LockedHouseListResponse> getLockedHouse(@Header("Authorization-Token") String token);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/viewLockedHouse")
    Call<ViewLockedHouseResponse> viewLockedHouse(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @GET("api/mobileFo/getSeniorCitizens")
    @Headers("Content-Type: application/json")
    Call<SeniorCitizenListResponse> getSeniorCitizens(@Header("Authorization-Token") String token);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/viewSeniorCitizen")
    Call<ViewSeniorCitizenResponse> viewSeniorCitizen(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Incident types come back in the shared BadCheckCategoryList model, while
     * getPoliceVerification has its own response type.
     */
    @GET("api/mobileFo/getIncidentType")
    @Headers("Content-Type: application/json")
    Call<BadCheckCategoryList> getIncidentType(@Header("Authorization-Token") String token);

    @GET("api/mobileFo/getPoliceVerification")
    @Headers("Content-Type: application/json")
    Call<PoliceVerificationResponse> getPoliceVerification(@Header("Authorization-Token") String token);

    /**
     * The person, vehicle and IMEI searches all post a caller-built JSON body and differ only in
     * path and reply type.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/personSearch")
    Call<PersonCheckResponse> personSearch(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/vehicleSearch")
    Call<VehicleCheckResponse> vehicleSearch(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/imeiSearch")
    Call<IMEIResponse> imeiSearch(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Special duties use a POST list call with a body, GET case types, a POST action lookup, JSON
     * add and edit submits, and three multipart paths.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getSpecialDutyList")
    Call<SpecialDutyListResponse> getSpecialDutyList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @GET("api/mobileFo/getSpecialDutyCaseType")
    @Headers("Content-Type: application/json")
    Call<BadCheckCategoryList> getSpecialDutyCaseType(@Header("Authorization-Token") String token);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getSpecialDutyAction")
    Call<BadCheckCategoryList> getSpecialDutyAction(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/addSpecialDutySubmit")
    Call<GenericResponse> addSpecialDutySubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/editSpecialDutySubmit")
    Call<GenericResponse> editSpecialDutySubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Multipart
    @POST("api/mobileFo/addSpecialDutySubmitFile")
    Call<GenericResponse> addSpecialDutySubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    @Multipart
    @POST("api/mobileFo/updateSpecialDutySubmitFile")
    Call<GenericResponse> updateSpecialDutySubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    /**
     * A third multipart path for special duties besides add and update, posting to
     * editSpecialDutyCompletedFile.
     */
    @Multipart
    @POST("api/mobileFo/editSpecialDutyCompletedFile")
    Call<GenericResponse> editSpecialDutyCompletedFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    /**
     * mobileFo/getReport is bound three times, like the station and officer variants. The method
     * the caller picks decides which response type the reply is parsed into.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getReport")
    Call<TaskReportResponse> getTaskReport(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Gson fills only the fields a model declares and leaves fields missing from the JSON null, so
     * any of the three types can parse the same reply.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getReport")
    Call<BeatReportResponse> getBeatReport(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getReport")
    Call<SpecialDutyReportResponse> getDutyReport(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Replies as SOSNotificationResponse, a different type from the SosAlertResponse list below.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/sosAlert")
    Call<SOSNotificationResponse> sosAlert(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * The SOS alerts raised by officers, listed by S17F01.
     */
    @GET("api/mobileFo/getSosAlertList")
    @Headers("Content-Type: application/json")
    Call<SosAlertResponse> getSosAlertList(@Header("Authorization-Token") String token);

    /**
     * The chat user list is a GET with only the token; the chat messages are a POST whose body the
     * caller builds.
     */
    @GET("api/mobileFo/getChatUserList")
    @Headers("Content-Type: application/json")
    Call<ChatUserListResponse> getChatUserList(@Header("Authorization-Token") String token);

    @Headers("Content-Type: application/json")
    @POST("api/mobileFo/getChatList")
    Call<ChatMessageResponse> getChatList(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Feedback has GET calls for categories and the list, and submission only as multipart; no
     * JSON feedback submit is declared.
     */
    @GET("api/mobileFo/getFeedbackCategory")
    @Headers("Content-Type: application/json")
    Call<FeedbackCategoryResponse> getFeedbackCategory(@Header("Authorization-Token") String token);

    @GET("api/mobileFo/getFeedbackList")
    @Headers("Content-Type: application/json")
    Call<FeedbackListRespone> getFeedbackList(@Header("Authorization-Token") String token);

    @Multipart
    @POST("api/mobileFo/addFeedbackSubmitFile")
    Call<GenericResponse> addFeedbackSubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    /**
     * Police-station switching and broadcasts sit under api/Admin. getAccessToken returns the new
     * token in the "access-token" response header, not in the body.
     */
    @GET("api/Admin/accessPs")
    @Headers("Content-Type: application/json")
    Call<PoliceStationListResponse> accessPs(@Header("Authorization-Token") String token);

    /**
     * Because the new token arrives in a header, callers must read it from the Response given by
     * execute or the callback, not from body().
     */
    @Headers("Content-Type: application/json")
    @POST("api/Admin/getAccessToken")
    Call<GenericResponse> getAccessToken(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Unlike the other multipart calls, the reply is parsed as BroadcastResponse rather than
     * GenericResponse.
     */
    @Multipart
    @POST("api/Admin/addBroadcastSubmitFile")
    Call<BroadcastResponse> addBroadcastSubmitFile(@Header("Authorization-Token") String token, @Part List<MultipartBody.Part> requestBody);

    /**
     * A JSON call whose reply has its own BroadcastSubmitResponse type.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Admin/broadcastVerifySubmit")
    Call<BroadcastSubmitResponse> broadcastVerifySubmit(@Header("Authorization-Token") String token, @Body JsonObject jsonObject);

    /**
     * Geocoding lookup, made only on the MapsAPIClient Retrofit: output is "json", the place id
     * comes from the picker and key is the maps key.
     */
    @GET("maps/api/geocode/{output}")
    Call<GeoPlaceResponse> getPlaceGeoDetails(@Path("output") String output, @Query("place_id") String placeId, @Query("key") String key);
}
