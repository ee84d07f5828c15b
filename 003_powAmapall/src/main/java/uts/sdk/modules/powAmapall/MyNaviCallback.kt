/*
 * Forwards events from AMap's built-in navigation page to naviInfoCb as named events with
 * UTSJSONObject payloads. These cover spoken text, location updates, start, arrival at a waypoint
 * or the destination, route failure and page exit. Callbacks the code does not use are left empty,
 * and the three custom view getters return null, so no custom views are supplied. When the page is
 * closed, onExitPage clears _naviCb, and on leaving route planning it may stop location through
 * globalNaviClient.
 */
package uts.sdk.modules.powAmapall

import android.view.View

import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console

open class MyNaviCallback: INaviInfoCallback
{
    override fun onInitNaviFailure(){}
    override fun onGetNavigationText(s: String){
        var res = UTSJSONObject();
        res.set("text", s)
        naviInfoCb("naviText", res)
    }
    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation)
    {
        // Coordinates, accuracy, speed, bearing (sent as heading), altitude and fix time are
        // copied into one object and sent as naviLocation.
        var loc = UTSJSONObject()
        loc.set("lat", aMapNaviLocation.coord.latitude)
        loc.set("lon", aMapNaviLocation.coord.longitude)
        loc.set("accuracy", aMapNaviLocation.accuracy)
        loc.set("speed", aMapNaviLocation.speed)
        loc.set("heading", aMapNaviLocation.bearing)
        loc.set("altitude", aMapNaviLocation.altitude)
        loc.set("timestamp", aMapNaviLocation.time)

        naviInfoCb("naviLocation", loc)
    }

    override fun onArriveDestination(arrived: Boolean)
    {
        naviInfoCb("arriveDestination", _uO("text" to "到达目的地"))
    }


    override fun onStartNavi(type: Int){
        naviInfoCb("startNavi", _uO("text" to "开始导航"))
    }

    override fun onExitPage(type: Int) {
        console.log("结束导航 onExitPage ${type}")

        // Types 1 and 2 both emit endNavi with the type included, while any other type is only
        // logged before _naviCb is cleared.
        when (type) {
            1 -> {
                console.log("退出导航中界面")
                naviInfoCb("endNavi", _uO("text" to "结束导航，退出导航中界面","type" to type))
            }
            2 -> {
                console.log("退出导航路线规划界面")
                naviInfoCb("endNavi", _uO("text" to "结束导航，退出导航路线规划界面","type" to type))

                //退出路径规划界面，未开启后台应该停止定位
                if(!isInLocation) {
                    globalNaviClient().stopLocation()
                    globalNaviClient().disableBackgroundLocation(true)
                }
            }
        }

        // This runs for every exit type, after any endNavi event has been sent.
        _naviCb = null
    }

    override fun onCalculateRouteSuccess(ints: IntArray) {
    }
    override fun onCalculateRouteFailure(errorCode: Int){
        naviInfoCb("onCalculateRouteFailure", _uO("text" to "导航算路失败","code" to errorCode))
    }

    //停止语音回调
    override fun onStopSpeaking(){}
    override fun onReCalculateRoute(p0: Int){}
    override fun onStrategyChanged(p0: Int){}
    override fun onArrivedWayPoint(wayPointIndex: Int){
        var res = UTSJSONObject();
        res.set("text", "到达途经点")
        res.set("wayPointIndex", wayPointIndex)
        naviInfoCb("arriveWayPoint", res)
    }
    override fun onMapTypeChanged(p0: Int){}
    override fun onNaviDirectionChanged(p0: Int){}
    override fun onDayAndNightModeChanged(p0: Int){}
    override fun onBroadcastModeChanged(p0: Int){}
    override fun onScaleAutoChanged(p0: Boolean){}


    override fun getCustomMiddleView(): View? { return null }
    override fun getCustomNaviView(): View? { return null }
    override fun getCustomNaviBottomView(): View? { return null }
}
