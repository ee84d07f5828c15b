/*
 * Listens to AMapNavi engine events and acts only on initialization success; every other callback
 * is an empty override that satisfies AMapNaviListener. On success it sets amapInited, turns on
 * the built-in voice and starts speaking. After a 500 ms delay it plays any text waiting in
 * textToRead and then clears it. textToRead, amapInited and appContext are shared with the rest of
 * the module, so a text stored in textToRead before this point is spoken here at most once.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

import io.dcloud.uts.setTimeout
import io.dcloud.uts.console

//语音播报监听器 高德
open class MyTTSAmapListener: AMapNaviListener
{
    override fun onInitNaviSuccess() {
        console.log("高德初始化成功")

        amapInited = true
        // Voice settings and startSpeak are applied to the engine returned by AMapNavi.getInstance
        // for appContext(). The first argument of setUseInnerVoice selects the built-in voice.
        val mAmapNavi = AMapNavi.getInstance(appContext())
        mAmapNavi.setUseInnerVoice(true,false);//true为使用内置高德tts
        mAmapNavi.startSpeak(); //启动播报
        
        // textToRead is read when the 500 ms timer fires, not when it is scheduled, so text set
        // during the delay is also played. Resetting it to an empty string keeps a later
        // initialization success from replaying the same text.
        setTimeout(fun(){
            if(textToRead != ""){
                console.log("初始化成功后播放\'${textToRead}\'");
                mAmapNavi.playTTS(textToRead, true);
                textToRead = ""
            }
        },500)
    }
    // Failure leaves amapInited untouched and neither plays nor clears textToRead.
    override fun onInitNaviFailure() {}
    override fun onStartNavi(p0: Int) {}
    override fun onGetNavigationText(p0: Int, s: String) {}
    override fun onGetNavigationText(s: String) {}

    override fun onEndEmulatorNavi() {}
    override fun onArriveDestination() {}
    override fun onCalculateRouteFailure(p0: Int) {}
    override fun onReCalculateRouteForYaw() {}
    override fun onReCalculateRouteForTrafficJam() {}
    override fun onArrivedWayPoint(p0: Int) {}
    override fun onGpsOpenStatus(p0: Boolean) {}
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {}
    override fun onServiceAreaUpdate(aMapServiceAreaInfos: Array<out AMapServiceAreaInfo>) {}
    override fun showCross(aMapNaviCross: AMapNaviCross) {}
    override fun hideCross() {}
    override fun showModeCross(aMapModelCross: AMapModelCross) {}
    override fun hideModeCross() {}
    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {}
    override fun hideLaneInfo() {}
    // Route, guidance, camera, lane and traffic callbacks are all empty here, so this listener
    // does nothing after initialization.
    override fun onCalculateRouteSuccess(ints: IntArray) {
    }
    override fun notifyParallelRoad(p0: Int) {}
    override fun updateIntervalCameraInfo(
        aMapNaviCameraInfo: AMapNaviCameraInfo, 
        aMapNaviCameraInfo1: AMapNaviCameraInfo, 
        p2: Int
    ) {}
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult) {}
    override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult) {}
    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation) {}
    override fun onPlayRing(p0: Int) {}
    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData) {}
    override fun onGpsSignalWeak(p0: Boolean) {}
    override fun updateCameraInfo(aMapNaviCameraInfos: Array<out AMapNaviCameraInfo>) {}
    
    override fun showLaneInfo(
        aMapLaneInfos: Array<out AMapLaneInfo>, 
        bytes: ByteArray, 
        bytes1: ByteArray
    ) {}
    
    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>) {}
    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo) {}
    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {}
    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {}
    override fun onTrafficStatusUpdate() {}
}
