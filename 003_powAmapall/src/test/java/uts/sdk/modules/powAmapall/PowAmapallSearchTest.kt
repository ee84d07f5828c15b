/*
 * Checks the plug-in's geocoding, POI search, route planning and distance functions through their
 * *ByJs entry points. Each search goes through answer(), which idles the main looper and requires
 * exactly one callback, so every test line is one finished search. On success a result is a
 * UTSJSONObject with errCode 0 and its lists. On bad input it holds the SDK's code 1901, either
 * alone or with a message. Route durations are checked against the straight-line distance from
 * amapLineDistanceByJs divided by a fixed speed per mode.
 */
package uts.sdk.modules.powAmapall

import android.os.Looper
import com.example.rxz.MainActivity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import kotlin.math.roundToLong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search jobs (A3 geocoding, A4 POI search, A5 routes and distance matrix) from their *ByJs functions. */
@RunWith(RobolectricTestRunner::class)
class PowAmapallSearchTest {
    @Before
    fun page() {
        // Every search call runs with this activity registered with UTSAndroid.
        UTSAndroid.setUniActivity(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    /** Starts a search and lets the SDK answer on the main thread: one answer per search. */
    private fun answer(search: (UTSCallback) -> Unit): UTSJSONObject {
        val answers = Answers()
        search(answers)
        // The SDK answers on the main thread, so nothing arrives until the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        // A second answer, or none, fails the test here.
        assertEquals(1, answers.got.size)
        return answers.last
    }

    /**
     * Casts each element of the named array, which must be present.
     */
    private fun items(res: UTSJSONObject, key: String) = res.getArray(key)!!.map { it as UTSJSONObject }

    /**
     * Defaults to the POI list; geocoding results pass "addressList" instead.
     */
    private fun names(res: UTSJSONObject, key: String = "pois") = items(res, key).map { it.getString("name") }

    @Test
    fun geocodeFindsThePlaceByNameAndRegeocodeTheNearestAddress() {
        // A full address with a city hint gives one match with its name, coordinates and adCode.
        val geo = answer { searchAmapGeocodeByJs("北京市东城区故宫博物院", "北京", it) }
        assertEquals(0, geo.getNumber("errCode"))
        val found = items(geo, "addressList").single()
        assertEquals("北京市东城区景山前街4号故宫博物院", found.getString("name"))
        assertEquals(39.916345, found.getNumber("lat")!!.toDouble(), 0.0)
        assertEquals(116.397155, found.getNumber("lon")!!.toDouble(), 0.0)
        assertEquals("110101", found.getString("adCode"))

        // Reverse geocoding gives the formatted address, the city code and the adCode of the
        // point.
        val regeo = answer { searchAmapRegeocodeByJs(31.2397, 121.4998, it) }
        assertEquals(0, regeo.getNumber("errCode"))
        assertEquals("上海市浦东新区世纪大道1号东方明珠广播电视塔", regeo.getString("address"))
        assertEquals("021", regeo.getString("cityCode"))
        assertEquals("310115", regeo.getString("adCode"))
        // The places within the 1000 m radius, nearest first.
        assertEquals(listOf("东方明珠广播电视塔", "外滩"), names(regeo))
    }

    @Test
    fun geocodingAnswersBadArgumentsWithTheSdkCodeAndNoMatchWithAnEmptyList() {
        val empty = answer { searchAmapGeocodeByJs("", "北京", it) }
        // An empty address gives code 1901 and no addressList key at all.
        assertEquals(1901, empty.getNumber("errCode"))
        assertNull(empty["addressList"])
        // A place outside the given city is no error: the answer is errCode 0 with an empty list.
        val otherCity = answer { searchAmapGeocodeByJs("北京站", "上海", it) }
        assertEquals(0, otherCity.getNumber("errCode"))
        assertEquals(emptyList<String>(), names(otherCity, "addressList"))

        // A point at sea answers with an empty address and no POIs.
        val atSea = answer { searchAmapRegeocodeByJs(30.0, 123.0, it) }
        assertEquals(0, atSea.getNumber("errCode"))
        assertEquals("", atSea.getString("address"))
        assertEquals(emptyList<String>(), names(atSea))
        // A latitude of 95 is off the earth, and the answer holds errCode 1901 and nothing else.
        val offEarth = answer { searchAmapRegeocodeByJs(95, 121.4998, it) }
        assertEquals(_uO("errCode" to 1901).toMap(), offEarth.toMap())
    }

    @Test
    fun poiSearchesFilterByRadiusKeywordAndCityInTheAskedOrder() {
        val nearby = answer { searchAmapPoisNearbyByJs(39.9087, 116.3975, 2000, it) }
        assertEquals(0, nearby.getNumber("errCode"))
        // The places found within 2000 m, expected in exactly this order.
        assertEquals(listOf("天安门", "故宫博物院", "王府井百货大楼"), names(nearby))
        val first = items(nearby, "pois")[0]
        // Every code and name field of the first POI is read as a string.
        assertEquals(listOf("B01", "东长安街", "110000", "北京市", "010", "北京市", "110101", "东城区"),
            listOf("poiId", "address", "provinceCode", "province", "cityCode", "city", "adCode", "adName").map { first.getString(it) })

        val beijing = answer { searchAmapPoisWithKeywordsByJs("站", "北京", it) }
        // A keyword search limited to one city, expected in exactly this order.
        assertEquals(listOf("北京站", "北京西站", "北京南站"), names(beijing))
        // Sorted by distance from the point: Hangzhou East comes before Hangzhou.
        val sorted = answer { searchAmapPoisWithKeywordsSortNearbyByJs("站", "0571", 30.2908, 120.2126, it) }
        assertEquals(listOf("杭州东站", "杭州站"), names(sorted))
    }

    @Test
    fun anEmptyKeywordGetsTheSdkCodeAndNoMatchAnEmptyList() {
        // An empty keyword gives only errCode 1901. A keyword with no match in the city gives
        // errCode 0 and an empty list.
        val empty = answer { searchAmapPoisWithKeywordsByJs("", "", it) }
        assertEquals(_uO("errCode" to 1901).toMap(), empty.toMap())
        val noMatch = answer { searchAmapPoisWithKeywordsByJs("颐和园", "021", it) }
        assertEquals(0, noMatch.getNumber("errCode"))
        assertEquals(emptyList<String>(), names(noMatch))
    }

    @Test
    fun routesAndDistancesAreMeasuredFromThePoints() {
        val metres = amapLineDistanceByJs(39.908722, 116.397496, 39.8949, 116.32206).toDouble()
        val drive = answer { searchAmapDrivingRouteByJs(39.908722, 116.397496, 39.8949, 116.32206, 2, it) }
        assertEquals("驾车路线规划成功", drive.getString("msg"))
        val drivePath = items(drive, "paths").single()
        // The path distance equals the straight-line metres to within 1 m.
        assertEquals(metres, drivePath.getNumber("distance")!!.toDouble(), 1.0)
        // Driving assumes 40 km/h, which is 40/3.6 ≈ 11.1 m/s, so each 1000 m takes about 90 s.
        // Walking at 5 km/h takes 720 s per 1000 m, and riding at 15 km/h takes 240 s.
        assertEquals((metres / (40 / 3.6)).roundToLong(), drivePath.getNumber("duration"))
        // Each point is "longitude,latitude".
        assertEquals(listOf("116.397496,39.908722", "116.32206,39.8949"), drivePath.getArray("points"))
        val walk = items(answer { searchAmapWalkingRouteByJs(39.908722, 116.397496, 39.8949, 116.32206, it) }, "paths").single()
        assertEquals((metres / (5 / 3.6)).roundToLong(), walk.getNumber("duration"))
        val ride = items(answer { searchAmapRidingRouteByJs(39.908722, 116.397496, 39.8949, 116.32206, it) }, "paths").single()
        assertEquals((metres / (15 / 3.6)).roundToLong(), ride.getNumber("duration"))

        // An origin without lon is left out, so the next one takes its id.
        val origins = _uA(_uO("lat" to 39.908722, "lon" to 116.397496), _uO("lat" to 39.9), _uO("lat" to 31.2402, "lon" to 121.49058))
        val driving = items(answer { searchAmapDrivingDistanceByJs(origins, 39.8949, 116.32206, 1, it) }, "results")
        assertEquals(listOf(1, 2), driving.map { it.getNumber("originId") })
        assertEquals(metres, driving[0].getNumber("distance")!!.toDouble(), 1.0)
        assertEquals(amapLineDistanceByJs(31.2402, 121.49058, 39.8949, 116.32206).toDouble(), driving[1].getNumber("distance")!!.toDouble(), 1.0)
        // Distance-search durations come back as a Float: the rounded seconds at driving speed.
        assertEquals((metres / (40 / 3.6)).roundToLong().toFloat(), driving[0].getNumber("duration"))
        val straight = items(answer { searchAmapDrivingDistanceByJs(origins, 39.8949, 116.32206, 0, it) }, "results")
        // With a type of 0, the duration is 0.
        assertEquals(0f, straight[0].getNumber("duration"))
    }

    @Test
    fun routeAndDistanceErrorsPassTheSdkCodeOn() {
        // A latitude of 100 fails with 1901 and the driving failure message.
        val drive = answer { searchAmapDrivingRouteByJs(100, 116.397496, 39.8949, 116.32206, 0, it) }
        assertEquals(_uO("errCode" to 1901, "msg" to "驾车路线规划失败").toMap(), drive.toMap())
        // Its only origin lacks lon, so the distance search fails with 1901 and its own message.
        val distance = answer { searchAmapDrivingDistanceByJs(_uA(_uO("lat" to 39.9)), 39.8949, 116.32206, 1, it) }
        assertEquals(_uO("errCode" to 1901, "msg" to "距离搜索失败").toMap(), distance.toMap())
    }
}
