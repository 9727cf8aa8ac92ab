// Stands in for the Selrotia backend's database: the records of seed.json (read with Gson, field
// names as in the file) and the state the stub backend keeps in memory while it runs.
@file:Suppress("PropertyName")

package com.selrotia.stub

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class User(val id: Int, val mobile_number: String, var password: String, val full_name: String)

class Address(
    val id: Int, val user: Int, var address_title: String, var address_detail: String, var address: String,
    var lat: String, var lng: String, var instructions: String?, var primary: Boolean
)

/** A GeoJSON polygon ring of [lng, lat] pairs. */
class ServiceArea(val id: Int, val name: String, val coordinates: List<List<Double>>) {
    /** Ray casting: does the ring hold the point? */
    fun contains(lat: Double, lng: Double): Boolean {
        var inside = false
        for (i in coordinates.indices) {
            val (x1, y1) = coordinates[i]
            val (x2, y2) = coordinates[(i + 1) % coordinates.size]
            if ((y1 > lat) != (y2 > lat) && lng < x1 + (lat - y1) * (x2 - x1) / (y2 - y1)) inside = !inside
        }
        return inside
    }
}

class Category(val name: String, val slug: String, val image: String, val active_image: String)

class VariationItem(val id: Int, val name: String, val price: Double)

class Variation(
    val id: Int, val name: String, val allowed_item_count: Int, val required_item_count: Int,
    val variationitem_set: List<VariationItem>
)

class Item(
    val id: Int, val slug: String, val name: String, val description: String, val price: Double,
    val featured: Boolean, val variation_set: List<Variation>
)

class Menu(val menu: String, val slug: String, val items: List<Item>)

class Restaurant(
    val slug: String, val name: String, val address: String, val categories: List<String>,
    val delivery_fee: Int, val delivery_time: Int, val minimum_order: Int, val gst_rate: Int?,
    val is_home_chef: Boolean, val is_open: String?, val latitude: Double, val longitude: Double,
    val images: List<String>, val menus: List<Menu>
)

class Coupon(val code: String, val value: Double, val is_percentage: Boolean, val message: String)

class Review(val restaurant: String, val full_name: String, val rating: Int, val review: String)

class Seed(
    val users: List<User>, val addresses: List<Address>, val service_areas: List<ServiceArea>,
    val categories: List<Category>, val restaurants: List<Restaurant>, val coupons: List<Coupon>,
    val reviews: List<Review>
)

/** A cart line: the menu item, and per variation id the ids of the selected variation items. */
class CartLine(val id: Int, val item: Item, var quantity: Int, var instructions: String?, var selected: Map<Int, List<Int>>) {
    fun selectedItems(v: Variation) = v.variationitem_set.filter { it.id in selected[v.id].orEmpty() }
    val total get() = (item.price + item.variation_set.flatMap(::selectedItems).sumOf { it.price }) * quantity
}

class Cart(val id: String, val restaurant: Restaurant, val lines: MutableList<CartLine> = mutableListOf())

class Order(
    val id: String, val user: Int, val restaurant: Restaurant, val cartId: String, val items: List<Any>,
    val itemCount: Int, val cartTotal: Double, val deliveryFee: Double, val gst: Double, val coupon: Coupon?,
    val total: Double, val address: Address, val timestamp: String, var status: String
)

/** Everything the server holds; a fresh one is made from the seed at start and on reset. */
class State(seed: Seed) {
    val users = seed.users.toMutableList()
    val addresses = seed.addresses.toMutableList()
    val areas = seed.service_areas
    val categories = seed.categories
    val restaurants = seed.restaurants
    val coupons = seed.coupons
    val reviews = seed.reviews.toMutableList()
    val otpCodes = mutableMapOf<String, String>()          // phone -> code
    val verifications = mutableMapOf<String, String>()     // verification id -> phone
    val fcmTokens = mutableMapOf<String, Int?>()           // token -> user id (null before sign-in)
    val carts = mutableMapOf<Int, Cart>()                  // user id -> active cart
    val orders = mutableListOf<Order>()
    var lastId = 1000

    fun nextId() = ++lastId
    fun items() = restaurants.flatMap { r -> r.menus.flatMap { m -> m.items.map { it to r } } }
}

/** Great-circle distance in metres. */
fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(a))
}
