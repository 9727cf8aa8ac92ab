/*
 * Names the Remote Config parameters; each constant's name is the lookup key that RemoteConfigUtil
 * reads, so renaming one changes which value is fetched.
 */
package com.selrotia.core.utils

enum class RemoteKey {
    txt_share_app,
    txt_distance_google_api_key,
    txt_test_login_phone,
    txt_test_login_password,
    txt_country_phone_code,
    txt_error_internet_unavailable,
    txt_error_unexpected,
    url_base,
    url_terms,
    url_whatsapp,
    url_google_maps_api,
    url_tracking_socket,
    color_theme,
    num_min_active_build,
    num_splash_seconds,
    num_verification_timeout_seconds,
    num_password_limit,
    num_otp_expiry_minutes,
    flag_tester_mode,
    flag_app_enabled,
    flag_firebase_verification_enabled,
    flag_international_phone_allowed
}
