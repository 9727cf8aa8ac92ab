// Stands in for the Selrotia backend (the REST API under api/), its order-tracking WebSocket and
// Google's Distance Matrix API: one okhttp MockWebServer on 127.0.0.1 serving in-memory data
// seeded from seed.json. Started in-process by the tests (StubBackend.start()) and standalone on
// 127.0.0.1:8000 by main() (README, "Stub backend").
package com.selrotia.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlin.math.roundToInt
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** An answer other than 200: its status code and JSON body. */
class Fail(val code: Int, val body: Any) : Exception()

fun detail(message: String) = mapOf("detail" to message)

fun fieldError(field: String, message: String) = mapOf(field to listOf(message))

class StubBackend private constructor(port: Int) : Dispatcher() {

    private val gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private val ticker = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-tracking").apply { isDaemon = true } }
    private val server = MockWebServer()
    private var state = State(loadSeed())
    private val generations = mutableMapOf("access" to 0, "refresh" to 0, "track" to 0)
    private var forbidNext = false
    private val trackingSockets = mutableListOf<WebSocket>()

    /** How long an access token lives. */
    var accessTokenMillis = 15 * 60_000L
    /** Pause between two rider positions on the tracking socket. */
    var trackingIntervalMillis = 1000L

    val baseUrl: String
    val mapsUrl: String
    val socketUrl: String
    /** The three remote-config settings that point the app at this server. */
    val settings: Map<String, Any>

    // ---- controls for tests and for a person trying the app ----

    /** Forgets everything done since start: back to the seed. */
    @Synchronized fun reset() { state = State(loadSeed()) }

    /** The last OTP code sent to this phone, or null. */
    @Synchronized fun otpFor(phone: String): String? = state.otpCodes[phone]

    /** Every access token given out so far stops working (the app must refresh it). */
    @Synchronized fun expireAccessTokens() { generations["access"] = generations["access"]!! + 1 }

    /** Every refresh token given out so far stops working (the app is logged out on its next 401). */
    @Synchronized fun expireRefreshTokens() { generations["refresh"] = generations["refresh"]!! + 1 }

    /** The next request (of any kind) is answered 403. */
    @Synchronized fun forbidNextRequest() { forbidNext = true }

    /** FCM token -> phone of its user (null when saved while signed out). */
    @Synchronized fun fcmTokens(): Map<String, String?> =
        state.fcmTokens.mapValues { (_, id) -> state.users.find { it.id == id }?.mobile_number }

    /** Id of the most recent order, or null. */
    @Synchronized fun latestOrderId(): String? = state.orders.lastOrNull()?.id

    /** Closes the open tracking sockets, as a dropped connection would (the app connects again). */
    fun dropTrackingSockets() = synchronized(trackingSockets) { trackingSockets.forEach { it.close(1001, "Going away") } }

    /** Moves an order to placed, received, out for delivery, delivered or cancelled. */
    @Synchronized fun setOrderStatus(orderId: String, status: String) {
        require(status in STATUSES) { "status must be one of $STATUSES" }
        val order = requireNotNull(state.orders.find { it.id == orderId }) { "no order $orderId" }
        order.status = status
    }

    // ---- HTTP ----

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl.pathSegments().joinToString("/")
        if (path == "track-order") return MockResponse().withWebSocketUpgrade(Tracker())
        synchronized(this) {
            if (forbidNext) {
                forbidNext = false
                return json(403, detail("You do not have permission to perform this action."))
            }
            val call = Call(request)
            for ((pattern, handler) in routes) {
                val match = pattern.matchEntire("${request.method} $path") ?: continue
                return try {
                    val result = handler(call, match.groupValues.drop(1))
                    result as? MockResponse ?: json(200, result)
                } catch (e: Fail) {
                    json(e.code, e.body)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    json(500, detail("Server error: $e"))
                }
            }
            return json(404, detail("Not found."))
        }
    }

    private val routes: List<Pair<Regex, (Call, List<String>) -> Any?>> = listOf(
        route("POST api/customauth/user/verification/send/") { c, _ -> sendOtp(c) },
        route("POST api/customauth/user/verification/check/") { c, _ -> checkOtp(c) },
        route("POST api/customauth/user/custom/signup/") { c, _ -> signUp(c, byFirebase = false) },
        route("POST api/customauth/user/signup/") { c, _ -> signUp(c, byFirebase = true) },
        route("POST api/customauth/user/login/") { c, _ -> login(c) },
        route("POST api/customauth/user/password/reset/") { c, _ -> resetPassword(c) },
        route("PATCH api/customauth/user/password/change/") { c, _ -> changePassword(c) },
        route("POST api/token/refresh/") { c, _ -> refresh(c) },
        route("POST api/fb/save/fcmtoken/") { c, _ -> saveFcmToken(c) },
        route("POST api/customauth/user/generate/token/") { c, _ -> trackingToken(c) },
        route("GET api/restaurants/all/") { c, _ -> restaurants(c) },
        route("GET api/restaurants/categories/all/") { _, _ -> state.categories.map(::category) },
        route("GET api/restaurants/service/areas/") { _, _ -> state.areas.map(::serviceArea) },
        route("GET api/restaurants/menu/item/([^/]+)/detail/") { _, (slug) -> item(slug).variation_set },
        route("GET api/restaurants/menu/([^/]+)/") { _, (slug) -> menu(slug).items.map(::menuItem) },
        route("GET api/restaurants/([^/]+)/") { _, (slug) -> restaurantDetail(restaurant(slug)) },
        route("GET api/reviews/review/list/([^/]+)/") { c, (slug) -> reviews(c, restaurant(slug)) },
        route("POST api/reviews/review/create/") { c, _ -> createReview(c) },
        route("GET api/carts/active/cart/detail/") { c, _ -> cartDetail(c.user()) },
        route("POST api/carts/add/cart/item/") { c, _ -> addCartItem(c) },
        route("PUT api/carts/update/cart/item/(\\d+)/") { c, (id) -> updateCartItem(c, id.toInt()) },
        route("DELETE api/carts/remove/cart/item/(\\d+)/") { c, (id) -> removeCartItem(c, id.toInt()) },
        route("GET api/addresses/user/list/") { c, _ -> c.user().let { u -> state.addresses.filter { it.user == u.id } } },
        route("POST api/addresses/user/create/") { c, _ -> saveAddress(c, null) },
        route("PUT api/addresses/user/update/(\\d+)/") { c, (id) -> saveAddress(c, address(c, id.toInt())) },
        route("GET api/addresses/user/primary/set/(\\d+)/") { c, (id) -> setPrimaryAddress(address(c, id.toInt())) },
        route("DELETE api/addresses/user/delete/(\\d+)/") { c, (id) -> state.addresses.remove(address(c, id.toInt())).let { detail("Address deleted") } },
        route("POST api/coupons/validate/coupon/") { c, _ -> coupon(c.need("code")).let { mapOf("message" to it.message, "value" to it.value, "is_percentage" to it.is_percentage) } },
        route("POST api/orders/create/") { c, _ -> createOrder(c) },
        route("GET api/orders/past/list/") { c, _ -> c.user().let { u -> page(c, state.orders.filter { it.user == u.id }.reversed().map(::orderSummary)) } },
        route("GET api/orders/order/detail/([^/]+)/") { c, (id) -> orderDetail(order(c, id)) },
        route("POST stub/orders/([^/]+)/status/?") { c, (id) -> changeOrderStatus(id, c.need("status")) },
        route("GET maps/api/distancematrix/json") { c, _ -> distanceMatrix(c) },
        route("GET media/(.+)") { _, (name) -> image(name) }
    )

    init {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
        baseUrl = "http://127.0.0.1:${server.port}/"
        mapsUrl = "${baseUrl}maps/api/"
        socketUrl = "ws://127.0.0.1:${server.port}/track-order"
        settings = mapOf("url_base" to baseUrl, "url_google_maps_api" to mapsUrl, "url_tracking_socket" to socketUrl)
    }

    private fun route(pattern: String, handler: (Call, List<String>) -> Any?) = Regex(pattern) to handler

    private fun json(code: Int, body: Any?) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /** One request: its query, its form or JSON body, and its signed-in user. */
    private inner class Call(request: RecordedRequest) {
        val url: HttpUrl = request.requestUrl
        private val body = request.body.readUtf8()
        private val authorization = request.getHeader("Authorization")
        private val form by lazy {
            body.split("&").filter { "=" in it }.associate {
                it.substringBefore("=").decoded() to it.substringAfter("=").decoded()
            }
        }
        val json: JsonObject by lazy { if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject }

        private fun String.decoded() = URLDecoder.decode(this, "UTF-8")
        fun query(name: String) = url.queryParameter(name)?.takeIf { it.isNotBlank() }
        fun form(name: String) = form[name]
        fun string(name: String) = json[name]?.takeUnless { it.isJsonNull }?.asString
        /** A required form or JSON field. */
        fun need(name: String) = (form(name) ?: (if (body.startsWith("{")) string(name) else null))
            ?.takeIf { it.isNotEmpty() } ?: throw Fail(400, fieldError(name, "This field is required."))

        /** The user of a valid access token, or null. */
        fun userOrNull(): User? {
            val claims = authorization?.removePrefix("JWT ")?.let { verify(it.trim(), "access") } ?: return null
            return state.users.find { it.id == claims["uid"].asInt }
        }

        /** The signed-in user; 401 without a valid access token. */
        fun user(): User = userOrNull() ?: throw Fail(401,
            if (authorization == null) detail("Authentication credentials were not provided.")
            else mapOf("detail" to "Given token not valid for any token type", "code" to "token_not_valid"))
    }

    // ---- tokens: base64url(JSON claims) "." base64url(HMAC-SHA256) ----

    private fun sign(claims: Map<String, Any>): String {
        val body = Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(claims).toByteArray())
        return "$body.${mac(body)}"
    }

    private fun mac(body: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(secret, "HmacSHA256"))
        Base64.getUrlEncoder().withoutPadding().encodeToString(doFinal(body.toByteArray()))
    }

    /** The claims of a token of this type that is genuine, unexpired and not revoked; else null. */
    private fun verify(token: String, type: String): JsonObject? {
        val body = token.substringBefore(".")
        if (!MessageDigest.isEqual(mac(body).toByteArray(), token.substringAfter(".", "").toByteArray())) return null
        val claims = JsonParser.parseString(String(Base64.getUrlDecoder().decode(body))).asJsonObject
        return claims.takeIf {
            it["typ"].asString == type && it["exp"].asLong > System.currentTimeMillis() && it["gen"].asInt == generations[type]
        }
    }

    private fun token(type: String, lifetimeMillis: Long, vararg claims: Pair<String, Any>) =
        sign(mapOf("typ" to type, "exp" to System.currentTimeMillis() + lifetimeMillis, "gen" to generations[type]!!) + claims)

    private fun accessToken(user: User) = token("access", accessTokenMillis, "uid" to user.id)

    private fun authResponse(user: User) = mapOf(
        "user" to mapOf("mobile_number" to user.mobile_number, "full_name" to user.full_name),
        "access" to accessToken(user),
        "refresh" to token("refresh", 30 * 24 * 3600_000L, "uid" to user.id)
    )

    // ---- accounts ----

    private fun sendOtp(c: Call): Any {
        val phone = c.need("mobile_number")
        val code = "%06d".format(random.nextInt(1_000_000))
        state.otpCodes[phone] = code
        println("[stub backend] OTP for $phone: $code")
        return detail("Verification code sent")
    }

    private fun checkOtp(c: Call): Any {
        val phone = c.need("mobile_number")
        if (state.otpCodes[phone] == null || state.otpCodes[phone] != c.need("code")) throw Fail(400, detail("Invalid verification code"))
        state.otpCodes.remove(phone)
        val id = UUID.randomUUID().toString()
        state.verifications[id] = phone
        return mapOf("verification_id" to id)
    }

    /** A phone is verified by an OTP verification id for it or, with Firebase phone auth, by a user key. */
    private fun isVerified(c: Call, phone: String, byFirebase: Boolean) =
        if (byFirebase) !c.string("user_key").isNullOrBlank() else state.verifications[c.string("verification_id")] == phone

    private fun checkPassword(password: String, errors: MutableMap<String, List<String>>) {
        if (password.length < 6) errors["password"] = listOf("This password is too short. It must contain at least 6 characters.")
    }

    private fun signUp(c: Call, byFirebase: Boolean): Any {
        val phone = c.need("mobile_number")
        val password = c.need("password")
        val errors = mutableMapOf<String, List<String>>()
        if (byFirebase && c.string("user_key").isNullOrBlank()) errors["user_key"] = listOf("This field is required.")
        else if (!isVerified(c, phone, byFirebase)) errors["mobile_number"] = listOf("This mobile number has not been verified.")
        if (state.users.any { it.mobile_number == phone }) errors["mobile_number"] = listOf("A user with this mobile number already exists.")
        checkPassword(password, errors)
        if (errors.isNotEmpty()) throw Fail(400, errors)
        state.verifications.remove(c.string("verification_id"))
        val user = User(state.nextId(), phone, password, c.need("full_name"))
        state.users += user
        return authResponse(user)
    }

    private fun login(c: Call): Any {
        val user = state.users.find { it.mobile_number == c.need("mobile_number") }
            ?: throw Fail(400, fieldError("mobile_number", "No account found with this mobile number."))
        if (user.password != c.need("password")) throw Fail(400, fieldError("password", "Incorrect password."))
        return authResponse(user)
    }

    private fun resetPassword(c: Call): Any {
        val phone = c.need("mobile_number")
        val password = c.need("password")
        if (!isVerified(c, phone, !c.string("user_key").isNullOrBlank()))
            throw Fail(400, fieldError("mobile_number", "This mobile number has not been verified."))
        val user = state.users.find { it.mobile_number == phone }
            ?: throw Fail(400, fieldError("mobile_number", "No account found with this mobile number."))
        val errors = mutableMapOf<String, List<String>>()
        checkPassword(password, errors)
        if (errors.isNotEmpty()) throw Fail(400, errors)
        state.verifications.remove(c.string("verification_id"))
        user.password = password
        return authResponse(user)
    }

    private fun changePassword(c: Call): Any {
        val user = c.user()
        val errors = mutableMapOf<String, List<String>>()
        if (user.password != c.form("old_password")) errors["old_password"] = listOf("Your old password was entered incorrectly.")
        val password = c.need("password")
        checkPassword(password, errors)
        if (errors.isNotEmpty()) throw Fail(400, errors)
        user.password = password
        return detail("Password changed")
    }

    private fun refresh(c: Call): Any {
        val claims = verify(c.need("refresh"), "refresh")
        val user = claims?.let { state.users.find { u -> u.id == it["uid"].asInt } }
            ?: throw Fail(401, mapOf("detail" to "Token is invalid or expired", "code" to "token_not_valid"))
        return mapOf("access" to accessToken(user))
    }

    private fun saveFcmToken(c: Call): Any {
        val user = c.userOrNull()
        c.form("old_token")?.let { state.fcmTokens.remove(it) }
        c.form("new_token")?.let { state.fcmTokens[it] = user?.id }
        return detail("Token saved")
    }

    // ---- restaurants ----

    private fun media(name: String) = "${baseUrl}media/$name"

    private fun category(c: Category) = mapOf(
        "active_image" to media(c.active_image), "image" to media(c.image), "name" to c.name, "slug" to c.slug, "status" to true
    )

    private fun serviceArea(a: ServiceArea) = mapOf("id" to a.id, "area" to mapOf("type" to "Polygon", "coordinates" to listOf(a.coordinates)))

    private fun ratings(r: Restaurant): Map<String, Any?> {
        val rs = state.reviews.filter { it.restaurant == r.slug }
        val avg = if (rs.isEmpty()) null else (rs.sumOf { it.rating } * 10.0 / rs.size).roundToInt() / 10.0
        return mapOf("avg_rating" to avg, "total_ratings" to rs.size)
    }

    private fun location(r: Restaurant) = mapOf("latitude" to r.latitude, "longitude" to r.longitude)

    private fun restaurantSummary(r: Restaurant) = mapOf(
        "address" to r.address, "categories" to r.categories.map { s -> category(state.categories.first { it.slug == s }) },
        "delivery_fee" to r.delivery_fee, "delivery_time" to r.delivery_time, "minimum_order" to r.minimum_order,
        "name" to r.name, "ratings" to ratings(r), "restaurantimages_set" to r.images.map { mapOf("image" to media(it)) },
        "slug" to r.slug, "status" to true, "location" to location(r), "gst_rate" to r.gst_rate, "is_home_chef" to r.is_home_chef
    )

    private fun menuItem(i: Item) = mapOf(
        "description" to i.description, "id" to i.id, "name" to i.name, "price" to i.price,
        "restaurantitemimages_set" to listOf(mapOf("image" to media("${i.slug}.png"))), "slug" to i.slug,
        "variation_set" to i.variation_set
    )

    private fun restaurant(slug: String) = state.restaurants.find { it.slug == slug } ?: throw Fail(404, detail("Not found."))

    private fun menu(slug: String) = state.restaurants.flatMap { it.menus }.find { it.slug == slug } ?: throw Fail(404, detail("Not found."))

    private fun item(slug: String) = state.items().find { it.first.slug == slug }?.first ?: throw Fail(404, detail("Not found."))

    /** Restaurants matching search (name or category name), category (slug) and lat/long (same service area). */
    private fun restaurants(c: Call): Any {
        var list = state.restaurants
        c.query("search")?.let { s ->
            list = list.filter { r ->
                r.name.contains(s, true) || state.categories.any { it.slug in r.categories && it.name.contains(s, true) }
            }
        }
        c.query("category")?.let { slug -> list = list.filter { slug in it.categories } }
        val lat = c.query("lat")?.toDoubleOrNull()
        val lng = c.query("long")?.toDoubleOrNull()
        if (lat != null && lng != null) {
            val areas = state.areas.filter { it.contains(lat, lng) }
            list = list.filter { r -> areas.any { it.contains(r.latitude, r.longitude) } }
        }
        return page(c, list.map(::restaurantSummary))
    }

    private fun page(c: Call, all: List<Any>): Any {
        val page = c.query("page")?.toIntOrNull() ?: 1
        val pages = maxOf(1, (all.size + PAGE_SIZE - 1) / PAGE_SIZE)
        if (page !in 1..pages) throw Fail(404, detail("Invalid page."))
        fun link(n: Int) = if (n in 1..pages) c.url.newBuilder().setQueryParameter("page", "$n").build().toString() else null
        return mapOf(
            "count" to all.size, "next" to link(page + 1), "previous" to link(page - 1),
            "results" to all.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        )
    }

    private fun restaurantDetail(r: Restaurant): Any {
        val stars = state.reviews.filter { it.restaurant == r.slug }.map { it.rating }
        return mapOf(
            "featured_items" to r.menus.flatMap { it.items }.filter { it.featured }.map(::menuItem),
            "location" to location(r),
            "menu" to r.menus.map { mapOf("count" to it.items.size, "menu" to it.menu, "slug_" to it.slug) },
            "rating_count" to listOf("one", "two", "three", "four", "five").withIndex().associate { (i, key) -> key to stars.count { it == i + 1 } },
            "ratings" to ratings(r),
            "restaurant" to mapOf(
                "delivery_fee" to r.delivery_fee.toDouble(), "delivery_time" to r.delivery_time, "minimum_order" to r.minimum_order,
                "name" to r.name, "slug" to r.slug, "is_open" to r.is_open
            )
        )
    }

    private fun reviews(c: Call, r: Restaurant) = page(c, state.reviews.filter { it.restaurant == r.slug }.reversed().map {
        val initials = it.full_name.split(" ").filter(String::isNotEmpty).take(2).joinToString("") { w -> w.take(1).uppercase() }
        mapOf("user" to mapOf("full_name" to it.full_name, "short_name" to initials), "rating" to it.rating.toFloat(), "review" to it.review)
    })

    private fun createReview(c: Call): Any {
        val user = c.user()
        val restaurant = restaurant(c.need("slug"))
        val rating = c.need("rating").toIntOrNull()?.takeIf { it in 1..5 }
            ?: throw Fail(400, fieldError("rating", "Ensure this value is between 1 and 5."))
        state.reviews += Review(restaurant.slug, user.full_name, rating, c.form("review").orEmpty())
        return detail("Review saved")
    }

    // ---- cart ----

    private fun cartLine(l: CartLine) = mapOf(
        "id" to l.id, "item" to menuItem(l.item), "item_total" to round2(l.total), "quantity" to l.quantity,
        "instructions" to l.instructions,
        "variations" to l.item.variation_set.filter { l.selectedItems(it).isNotEmpty() }
            .map { mapOf("variation" to it, "variation_items" to l.selectedItems(it)) }
    )

    private fun cartDetail(user: User): Any {
        val cart = state.carts[user.id]
        return mapOf("cart_id" to cart?.id, "items" to cart?.lines?.map(::cartLine), "restaurant" to cart?.restaurant?.let(::restaurantSummary))
    }

    /** The CartRequest body: item id, quantity, instructions, variations [{id (string or number), variation_items}]. */
    private fun readCartRequest(c: Call, line: CartLine) {
        line.quantity = c.json["quantity"]?.asInt ?: 1
        line.instructions = c.string("instructions")
        line.selected = c.json["variations"]?.takeIf(JsonElement::isJsonArray)?.asJsonArray?.associate { v ->
            v.asJsonObject["id"].asInt to v.asJsonObject["variation_items"].asJsonArray.map { it.asInt }
        } ?: emptyMap()
    }

    /** Adds a line to the user's cart; an item of another restaurant starts a new cart. */
    private fun addCartItem(c: Call): Any {
        val user = c.user()
        val (item, restaurant) = state.items().find { it.first.id == c.json["item"]?.asInt }
            ?: throw Fail(400, fieldError("item", "Invalid item."))
        val cart = state.carts[user.id]?.takeIf { it.restaurant == restaurant }
            ?: Cart(UUID.randomUUID().toString(), restaurant).also { state.carts[user.id] = it }
        val line = CartLine(state.nextId(), item, 1, null, emptyMap()).also { readCartRequest(c, it) }
        cart.lines += line
        return mapOf("item_id" to line.id)
    }

    private fun findLine(user: User, id: Int) =
        state.carts[user.id]?.lines?.find { it.id == id } ?: throw Fail(404, detail("Not found."))

    private fun updateCartItem(c: Call, id: Int): Any = findLine(c.user(), id).also { readCartRequest(c, it) }.let(::cartLine)

    private fun removeCartItem(c: Call, id: Int): Any {
        val user = c.user()
        val line = findLine(user, id)
        val cart = state.carts[user.id]!!
        cart.lines.remove(line)
        if (cart.lines.isEmpty()) state.carts.remove(user.id)
        return detail("Item removed")
    }

    // ---- addresses ----

    private fun address(c: Call, id: Int): Address {
        val user = c.user()
        return state.addresses.find { it.id == id && it.user == user.id } ?: throw Fail(404, detail("Not found."))
    }

    /** Creates (existing == null) or updates an address from the form; a user's first address is primary. */
    private fun saveAddress(c: Call, existing: Address?): Address {
        val user = c.user()
        val a = existing ?: Address(state.nextId(), user.id, "", "", "", "", "", null, state.addresses.none { it.user == user.id && it.primary })
        a.address_title = c.need("address_title")
        a.address_detail = c.form("address_detail").orEmpty()
        a.address = c.need("address")
        a.lat = c.need("lat")
        a.lng = c.need("lng")
        a.instructions = c.form("instructions")
        if (existing == null) state.addresses += a
        return a
    }

    private fun setPrimaryAddress(address: Address): Address {
        state.addresses.filter { it.user == address.user }.forEach { it.primary = it === address }
        return address
    }

    // ---- coupons and orders ----

    private fun coupon(code: String) = state.coupons.find { it.code.equals(code.trim(), true) } ?: throw Fail(400, detail("Invalid promo code"))

    /** An order from the user's cart and primary address: items + delivery fee + GST - coupon discount. */
    private fun createOrder(c: Call): Any {
        val user = c.user()
        val cart = state.carts[user.id] ?: throw Fail(400, detail("Your cart is empty"))
        val address = state.addresses.find { it.user == user.id && it.primary } ?: throw Fail(400, detail("Please select a delivery address"))
        val coupon = c.form("code")?.takeIf { it.isNotBlank() }?.let(::coupon)
        val cartTotal = cart.lines.sumOf { it.total }
        val deliveryFee = cart.restaurant.delivery_fee.toDouble()
        val gst = cartTotal * (cart.restaurant.gst_rate ?: 0) / 100
        val discount = coupon?.let { if (it.is_percentage) cartTotal * it.value / 100 else it.value } ?: 0.0
        val order = Order(
            state.nextId().toString(), user.id, cart.restaurant, cart.id, cart.lines.map(::cartLine), cart.lines.sumOf { it.quantity },
            cartTotal, deliveryFee, gst, coupon, cartTotal + deliveryFee + gst - discount,
            Address(address.id, user.id, address.address_title, address.address_detail, address.address, address.lat, address.lng, address.instructions, true),
            OffsetDateTime.now(ZoneId.of("Asia/Karachi")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx")),
            "placed"
        )
        state.orders += order
        state.carts.remove(user.id)
        return orderSummary(order)
    }

    private fun order(c: Call, id: String): Order {
        val user = c.user()
        return state.orders.find { it.id == id && it.user == user.id } ?: throw Fail(404, detail("Not found."))
    }

    private fun orderSummary(o: Order) = mapOf(
        "address" to o.address.address, "images" to o.restaurant.images.map { mapOf("image" to media(it)) },
        "item_count" to o.itemCount, "lat" to o.address.lat, "lng" to o.address.lng, "order_id" to o.id,
        "order_total" to round2(o.total), "restaurant" to o.restaurant.name, "status" to o.status, "timestamp" to o.timestamp
    )

    private fun orderDetail(o: Order) = mapOf(
        "address" to o.address.address,
        "cart" to mapOf("cart_id" to o.cartId, "cart_total" to money(o.cartTotal), "items" to o.items, "status" to "ordered"),
        "delivery_fee" to o.deliveryFee,
        "discount" to o.coupon?.let { mapOf("value" to it.value, "is_percentage" to it.is_percentage) },
        "lat" to o.address.lat, "lng" to o.address.lng, "order_id" to o.id, "order_total" to money(o.total),
        "restaurant" to restaurantSummary(o.restaurant), "status" to o.status, "gst_amount" to round2(o.gst)
    )

    private fun changeOrderStatus(id: String, status: String): Any {
        val order = state.orders.find { it.id == id } ?: throw Fail(404, detail("Not found."))
        if (status !in STATUSES) throw Fail(400, fieldError("status", "Must be one of $STATUSES."))
        order.status = status
        return orderSummary(order)
    }

    // ---- tracking ----

    private fun trackingToken(c: Call): Any {
        val order = order(c, c.need("order_id"))
        return mapOf("token" to token("track", 3600_000L, "order" to order.id))
    }

    /** The socket: the first text message must be a tracking token; then the rider's position every interval. */
    private inner class Tracker : WebSocketListener() {
        private var task: ScheduledFuture<*>? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(trackingSockets) { trackingSockets.add(webSocket) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (task != null) return
            val order = synchronized(this@StubBackend) {
                verify(text.trim(), "track")?.let { claims -> state.orders.find { it.id == claims["order"].asString } }
            }
            if (order == null) {
                webSocket.close(1008, "Invalid tracking token")
                return
            }
            val from = order.restaurant.latitude to order.restaurant.longitude
            val to = order.address.lat.toDouble() to order.address.lng.toDouble()
            var step = 0
            task = ticker.scheduleAtFixedRate({
                val f = minOf(1.0, step++ / TRACKING_STEPS.toDouble())
                val position = mapOf(
                    "latitude" to from.first + (to.first - from.first) * f,
                    "longitude" to from.second + (to.second - from.second) * f,
                    "order_id" to order.id
                )
                if (!webSocket.send(gson.toJson(position))) task?.cancel(false)
            }, 0, trackingIntervalMillis, TimeUnit.MILLISECONDS)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            task?.cancel(false)
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(trackingSockets) { trackingSockets.remove(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            task?.cancel(false)
        }
    }

    // ---- Google Distance Matrix and images ----

    /** Great-circle distance between origins and destinations ("lat,lng"), duration at city speed. */
    private fun distanceMatrix(c: Call): Any {
        // Each parameter is read as a single comma-separated latitude,longitude pair. The public
        // Distance Matrix API also accepts several pipe-separated locations, addresses or place
        // IDs, and answers with one row per origin holding one element per destination.
        val origin = c.query("origins")?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
        val destination = c.query("destinations")?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
        // No key, mode or units parameter is read here. The public API refuses a request that has
        // no valid key, and it honours travel mode and imperial units.
        if (origin?.size != 2 || destination?.size != 2)
            return mapOf("destination_addresses" to emptyList<String>(), "origin_addresses" to emptyList<String>(), "rows" to emptyList<Any>(), "status" to "INVALID_REQUEST")
        val metres = haversine(origin[0], origin[1], destination[0], destination[1]).roundToInt()
        val seconds = (metres / CITY_SPEED_METRES_PER_SECOND).roundToInt()
        // The duration text is always a count of minutes, at least 1. The public API writes longer
        // durations in hours and minutes.
        val element = mapOf(
            "distance" to mapOf("text" to if (metres < 1000) "$metres m" else "%.1f km".format(Locale.US, metres / 1000.0), "value" to metres),
            "duration" to mapOf("text" to "${maxOf(1, seconds / 60)} mins", "value" to seconds),
            "status" to "OK"
        )
        // The address lists echo the raw query text. The public API returns the formatted
        // addresses it resolved the locations to.
        return mapOf(
            "destination_addresses" to listOf(c.query("destinations")), "origin_addresses" to listOf(c.query("origins")),
            "rows" to listOf(mapOf("elements" to listOf(element))), "status" to "OK"
        )
    }

    /** A small PNG in a colour taken from the file name, for the image URLs of the data. */
    private fun image(name: String): MockResponse {
        val png = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        png.createGraphics().run { color = Color(name.hashCode() and 0xFFFFFF); fillRect(0, 0, 64, 64); dispose() }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(png, "png", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))
    }

    companion object {
        const val PAGE_SIZE = 4
        const val TRACKING_STEPS = 60
        const val CITY_SPEED_METRES_PER_SECOND = 25_000.0 / 3600
        val STATUSES = listOf("placed", "received", "out for delivery", "delivered", "cancelled")

        private var running: StubBackend? = null
        private val serverLog = Logger.getLogger(MockWebServer::class.java.name)

        /** The server of this JVM, started on a free port at the first call; it logs no requests. */
        @JvmStatic @Synchronized
        fun start(): StubBackend = running ?: StubBackend(0).also { running = it; serverLog.level = Level.WARNING }

        /** Standalone on 127.0.0.1:8000, where the remote-config defaults point. */
        fun startStandalone(): StubBackend = StubBackend(8000)

        private fun loadSeed(): Seed = StubBackend::class.java.getResourceAsStream("seed.json")!!.reader().use {
            GsonBuilder().create().fromJson(it, Seed::class.java)
        }

        private fun round2(value: Double) = Math.round(value * 100) / 100.0

        private fun money(value: Double) = "%.2f".format(Locale.US, value)
    }
}

fun main() {
    val backend = StubBackend.startStandalone()
    println("[stub backend] serving ${backend.baseUrl} (maps ${backend.mapsUrl}, tracking ${backend.socketUrl}); Ctrl+C stops it")
    Thread.currentThread().join()
}
