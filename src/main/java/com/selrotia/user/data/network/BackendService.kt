/*
 * Declares the user app's HTTP endpoints as a Retrofit interface: signup, OTP and password flows,
 * restaurant menus and details, service areas, categories, coupons, orders, tracking tokens and
 * reviews. Each method returns an unexecuted Call that the caller must execute or enqueue. Paths
 * are relative and resolve against the base URL of the Retrofit instance that Backend builds.
 * Methods marked FormUrlEncoded send named form fields, while the others that send data post a
 * JSON body.
 */
package com.selrotia.user.data.network

import com.selrotia.core.data.network.dto.CategoryDTO
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.selrotia.core.data.network.dto.VariationDTO
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.VerifyOTPResponse
import com.selrotia.user.data.network.dto.OrderDetailsDTO
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.selrotia.user.data.network.dto.ServiceAreaDTO
import com.selrotia.user.data.network.request.RegisterRequest
import com.selrotia.user.data.network.request.ResetPasswordRequest
import com.selrotia.user.data.network.request.SendOTPRequest
import com.selrotia.user.data.network.request.VerifyOTPRequest
import com.selrotia.user.data.network.response.PromoValidationResponse
import com.selrotia.user.data.network.response.TrackingTokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface BackendService {

    /**
     * Both signup routes take the same RegisterRequest body and differ only in path, so the caller
     * picks the route for the way the account is verified.
     */
    @POST("api/customauth/user/signup/")
    fun registerUsingFirebase(@Body registerRequest: RegisterRequest): Call<AuthResponse>

    @POST("api/customauth/user/custom/signup/")
    fun registerUsingOTP(@Body registerRequest: RegisterRequest): Call<AuthResponse>

    /**
     * Void means only the HTTP status is checked and no response body is parsed.
     */
    @POST("api/customauth/user/verification/send/")
    fun sendOTP(@Body sendOTPRequest: SendOTPRequest): Call<Void>

    @POST("api/customauth/user/verification/check/")
    fun verifyOTP(@Body verifyOTPRequest: VerifyOTPRequest): Call<VerifyOTPResponse>

    @POST("api/customauth/user/password/reset/")
    fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): Call<AuthResponse>

    /**
     * Sends the current and new password as form fields named old_password and password through
     * PATCH rather than POST.
     */
    @FormUrlEncoded
    @PATCH("api/customauth/user/password/change/")
    fun changePassword(
        @Field("old_password") currentPassword: String,
        @Field("password") newPassword: String
    ): Call<Void>

    /**
     * The slug is placed into the path, and Retrofit URL-encodes path values by default.
     */
    @GET("api/restaurants/menu/{slug}/")
    fun getMenuItems(@Path("slug") slug: String): Call<List<MenuItemDTO>>

    @GET("api/restaurants/menu/item/{slug}/detail/")
    fun getVariations(@Path("slug") slug: String): Call<List<VariationDTO>>

    @GET("api/restaurants/{id}/")
    fun getRestaurantDetails(@Path("id") id: String): Call<RestaurantDetailDTO>

    @GET("api/restaurants/service/areas/")
    fun getServiceAreas(): Call<List<ServiceAreaDTO>>

    @GET("api/restaurants/categories/all/")
    fun getCategories(): Call<List<CategoryDTO>>

//    ORDERS

    @FormUrlEncoded
    @POST("api/coupons/validate/coupon/")
    fun verifyPromo(@Field("code") code: String): Call<PromoValidationResponse>

    /**
     * A null code leaves the field out, because Retrofit skips null Field values; the response is
     * parsed into an untyped Any.
     */
    @FormUrlEncoded
    @POST("api/orders/create/")
    fun createOrder(
        @Field("code") code: String?,
    ): Call<Any>

    /**
     * The order id is placed into the path, and the response body is mapped to OrderDetailsDTO.
     */
    @GET("api/orders/order/detail/{id}/")
    fun getOrderDetails(@Path("id") id: String): Call<OrderDetailsDTO>

//    LOCATIONS

    @FormUrlEncoded
    @POST("api/customauth/user/generate/token/")
    fun getTrackingToken(@Field("order_id") orderId: String): Call<TrackingTokenResponse>

//    REVIEWS
    @FormUrlEncoded
    @POST("api/reviews/review/create/")
    fun createReview(
        @Field("slug") slug: String,
        @Field("rating") rating: Int,
        @Field("review") review: String
    ): Call<Void>
}
