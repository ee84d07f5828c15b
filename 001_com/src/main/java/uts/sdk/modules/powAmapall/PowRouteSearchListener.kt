/*
 * Converts AMap route-planning results for driving, walking and riding into plain objects and
 * passes them to _routeSearchCB. The three handlers follow one shape. Each checks for success code
 * 1000, then requires a non-empty path list. For every path it records distance and duration and
 * flattens the polylines of all its steps into one ordered list of "lon,lat" strings under points.
 * The outcome goes out as errCode 0 with paths, as -1 when the search succeeded but returned no
 * path, or as the service's own errorCode on failure, each with a message.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RideStep
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkRouteResult
import com.amap.api.services.route.WalkStep
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console

/**
 * 路径规划监听器实现
 */
open class PowRouteSearchListener : RouteSearch.OnRouteSearchListener {
    
    /**
     * 驾车路线规划结果回调
     */
    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult, errorCode: Int) {
        console.log("驾车路线规划结果 errorCode:$errorCode")
        // Only 1000 counts as success; any other code skips parsing entirely and is forwarded
        // unchanged from the else branch.
        if (errorCode == 1000) {
            val paths = driveRouteResult.getPaths()
            // A successful search can still carry a null or empty path list, and that case is
            // reported as errCode -1 instead of errCode 0 with an empty paths array, so callers
            // can tell "nothing found" apart from a real result.
            if (paths != null && !paths.isEmpty()) {
                val pathsArray = UTSArray.fromNative(paths)
                val pathsList = UTSArray<UTSJSONObject>()
                
                // index is an Int compared against the UTSArray length, which is why the UTS
                // compareTo import is present in this file.
                var index = 0
                while (index < pathsArray.length) {
					val path = pathsArray[index] as DrivePath
                    
                    val pathJson = UTSJSONObject()
                    // Driving records extra fields (strategy, tollDistance, tolls and
                    // trafficLightCount, read from getTotalTrafficlights); the walking and riding
                    // handlers record only distance and duration.
                    pathJson.set("distance", path.getDistance())
                    pathJson.set("duration", path.getDuration())
                    pathJson.set("strategy", path.getStrategy())
                    pathJson.set("tollDistance", path.getTollDistance())
                    pathJson.set("tolls", path.getTolls())
                    pathJson.set("trafficLightCount", path.getTotalTrafficlights())
                    
                    // 提取路线坐标点
                    val steps = path.getSteps()
                    val stepsArray = UTSArray.fromNative(steps)
                    // A fresh polyline is created for each path, so alternative routes never share
                    // or mix their points.
                    val polyline = UTSArray<String>()
                    
                    var stepIndex = 0
                    // Steps are visited in order and their points appended with no separator
                    // between steps, so points reads as one continuous line from the start of the
                    // path to its end.
                    while (stepIndex < stepsArray.length) {
                        val step = stepsArray[stepIndex] as DriveStep
                        val stepPolyline = step.getPolyline()
                        val polylineArray = UTSArray.fromNative(stepPolyline)
                        
                        var pointIndex = 0
                        while (pointIndex < polylineArray.length) {
                            val point = polylineArray[pointIndex] as LatLonPoint
                            // Longitude comes first: a point at latitude 39.9 and longitude 116.4
                            // becomes the string "116.4,39.9".
                            polyline.push("${point.getLongitude()},${point.getLatitude()}")
                            pointIndex++
                        }
                        
                        stepIndex++
                    }
                    
                    // Points are stored as strings, not numbers, so consumers must split on the
                    // comma to recover the coordinates.
                    pathJson.set("points", polyline)
                    
                    pathsList.push(pathJson)
                    index++
                }
                
                // With no callback set, the paths built above are simply discarded.
                if (_routeSearchCB != null) {
                    _routeSearchCB!!(_uO(
                        "errCode" to 0,
                        "msg" to "驾车路线规划成功",
                        "paths" to pathsList
                    ))
                }
            } else {
                if (_routeSearchCB != null) {
                    // -1 comes from this code itself, not from the search service, and marks a
                    // successful call that produced no route.
                    _routeSearchCB!!(_uO(
                        "errCode" to -1,
                        "msg" to "未找到驾车路线"
                    ))
                }
            }
        } else {
            console.log("驾车路线规划失败，错误码:$errorCode")
            if (_routeSearchCB != null) {
                // A failure result has errCode and msg but no paths key, so callers must check
                // errCode before reading paths.
                _routeSearchCB!!(_uO(
                    "errCode" to errorCode,
                    "msg" to "驾车路线规划失败"
                ))
            }
        }
    }
    
    /**
     * Follows the driving flow step for step but records only distance and duration per path, and
     * its messages name walking.
     */
    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult, errorCode: Int) {
        console.log("步行路线规划结果 errorCode:$errorCode")
        if (errorCode == 1000) {
            val paths = walkRouteResult.getPaths()
            if (paths != null && !paths.isEmpty()) {
                val pathsArray = UTSArray.fromNative(paths)
                val pathsList = UTSArray<UTSJSONObject>()
                
                var index = 0
                while (index < pathsArray.length) {
                    val path = pathsArray[index] as WalkPath
                    
                    val pathJson = UTSJSONObject()
                    // Walking path objects therefore lack strategy, tolls, tollDistance and
                    // trafficLightCount; code reading those keys must not assume every mode
                    // provides them.
                    pathJson.set("distance", path.getDistance())
                    pathJson.set("duration", path.getDuration())
                    
                    // 提取路线坐标点
                    val steps = path.getSteps()
                    val stepsArray = UTSArray.fromNative(steps)
                    val polyline = UTSArray<String>()
                    
                    var stepIndex = 0
                    while (stepIndex < stepsArray.length) {
                        val step = stepsArray[stepIndex] as WalkStep
                        val stepPolyline = step.getPolyline()
                        val polylineArray = UTSArray.fromNative(stepPolyline)
                        
                        var pointIndex = 0
                        while (pointIndex < polylineArray.length) {
                            val point = polylineArray[pointIndex] as LatLonPoint
                            // Same "lon,lat" order as driving, so the points lists of all three
                            // modes can be drawn by the same code.
                            polyline.push("${point.getLongitude()},${point.getLatitude()}")
                            pointIndex++
                        }
                        
                        stepIndex++
                    }
                    
                    pathJson.set("points", polyline)
                    
                    pathsList.push(pathJson)
                    // Paths keep the order in which the service returned them; nothing here sorts
                    // them by distance or duration.
                    index++
                }
                
                if (_routeSearchCB != null) {
                    _routeSearchCB!!(_uO(
                        "errCode" to 0,
                        "msg" to "步行路线规划成功",
                        "paths" to pathsList
                    ))
                }
            } else {
                if (_routeSearchCB != null) {
                    _routeSearchCB!!(_uO(
                        "errCode" to -1,
                        "msg" to "未找到步行路线"
                    ))
                }
            }
        } else {
            console.log("步行路线规划失败，错误码:$errorCode")
            if (_routeSearchCB != null) {
                _routeSearchCB!!(_uO(
                    "errCode" to errorCode,
                    "msg" to "步行路线规划失败"
                ))
            }
        }
    }
    
    /**
     * Riding mirrors the walking handler field for field; only the casts to RidePath and RideStep
     * and the message texts differ.
     */
    override fun onRideRouteSearched(rideRouteResult: RideRouteResult, errorCode: Int) {
        console.log("骑行路线规划结果 errorCode:$errorCode")
        if (errorCode == 1000) {
            val paths = rideRouteResult.getPaths()
            if (paths != null && !paths.isEmpty()) {
                val pathsArray = UTSArray.fromNative(paths)
                val pathsList = UTSArray<UTSJSONObject>()
                
                var index = 0
                while (index < pathsArray.length) {
                    val path = pathsArray[index] as RidePath
                    
                    val pathJson = UTSJSONObject()
                    pathJson.set("distance", path.getDistance())
                    pathJson.set("duration", path.getDuration())
                    
                    // 提取路线坐标点
                    val steps = path.getSteps()
                    val stepsArray = UTSArray.fromNative(steps)
                    val polyline = UTSArray<String>()
                    
                    var stepIndex = 0
                    while (stepIndex < stepsArray.length) {
                        // The cast must match the result type; changing this handler to another
                        // mode means changing both the path cast and the step cast.
                        val step = stepsArray[stepIndex] as RideStep
                        val stepPolyline = step.getPolyline()
                        val polylineArray = UTSArray.fromNative(stepPolyline)
                        
                        var pointIndex = 0
                        while (pointIndex < polylineArray.length) {
                            val point = polylineArray[pointIndex] as LatLonPoint
                            // Appends the point in the same "lon,lat" order used by the other
                            // modes.
                            polyline.push("${point.getLongitude()},${point.getLatitude()}")
                            pointIndex++
                        }
                        
                        stepIndex++
                    }
                    
                    pathJson.set("points", polyline)
                    
                    pathsList.push(pathJson)
                    index++
                }
                
                if (_routeSearchCB != null) {
                    _routeSearchCB!!(_uO(
                        "errCode" to 0,
                        "msg" to "骑行路线规划成功",
                        "paths" to pathsList
                    ))
                }
            } else {
                // Reported as -1 with no paths key, just like the empty cases for driving and
                // walking.
                if (_routeSearchCB != null) {
                    _routeSearchCB!!(_uO(
                        "errCode" to -1,
                        "msg" to "未找到骑行路线"
                    ))
                }
            }
        } else {
            console.log("骑行路线规划失败，错误码:$errorCode")
            if (_routeSearchCB != null) {
                // The raw service errorCode is passed through unchanged, so callers see the same
                // code as the AMap service reported.
                _routeSearchCB!!(_uO(
                    "errCode" to errorCode,
                    "msg" to "骑行路线规划失败"
                ))
            }
        }
    }
    
    override fun onBusRouteSearched(busRouteResult: BusRouteResult, errorCode: Int) {
		console.log("公交路线规划暂不支持")
    }
}
