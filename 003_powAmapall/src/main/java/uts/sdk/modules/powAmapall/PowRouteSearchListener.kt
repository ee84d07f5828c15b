/*
 * Turns AMap route search results for driving, walking and riding into JSON-like objects and
 * passes them to the module-level _routeSearchCB callback. The three handlers follow one path. On
 * success with at least one path, each path becomes an object with distance, duration and a flat
 * "points" array of "longitude,latitude" strings, built by walking every step's polyline in order.
 * Driving also adds strategy, toll and traffic-light fields. A null or empty path list yields
 * errCode -1, and a non-success SDK code is forwarded as errCode. Bus results are only logged, and
 * when _routeSearchCB is null every result is dropped without notice.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.AMapException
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
import io.dcloud.uts.console

// 路线规划监听器实现，结果通过 _routeSearchCB 回调
class PowRouteSearchListener : RouteSearch.OnRouteSearchListener {

	override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult, errorCode: Int) {
		console.log("驾车路线规划结果 errorCode:" + errorCode)
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			// getPaths() can be null or empty even when the code is success, and both cases go to
			// the -1 branch, so callers can tell "no route" apart from an SDK error.
			if (driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size != 0) {
				// fromNative wraps the SDK's native list in a UTSArray so the for-in loops below
				// can iterate it.
				val paths: UTSArray<DrivePath> = UTSArray.fromNative(driveRouteResult.getPaths())
				var resArray: UTSArray<UTSJSONObject> = UTSArray()
				for (path in paths) {
					val pathObj = UTSJSONObject()
					pathObj.set("distance", path.getDistance())
					pathObj.set("duration", path.getDuration())
					pathObj.set("strategy", path.getStrategy())
					pathObj.set("tollDistance", path.getTollDistance())
					pathObj.set("tolls", path.getTolls())
					// The SDK getter getTotalTrafficlights is exposed under the key
					// "trafficLightCount", so the field name the caller sees differs from the
					// getter.
					pathObj.set("trafficLightCount", path.getTotalTrafficlights())

					// A null step list, or a null polyline below, makes !! throw inside this
					// listener, and then no callback is sent for this search.
					var steps: UTSArray<DriveStep> = UTSArray.fromNative(path.getSteps()!!)
					var pointsArray: UTSArray<String> = UTSArray()
					for (step in steps) {
						var polyline: UTSArray<LatLonPoint> = UTSArray.fromNative(step.getPolyline()!!)
						for (point in polyline) {
							// Longitude comes first, so a point at latitude 39.9 and longitude
							// 116.4 is stored as "116.4,39.9". The polylines of all steps are
							// appended one after another with no de-duplication.
							pointsArray.push("${point.getLongitude()},${point.getLatitude()}")
						}
					}
					pathObj.set("points", pointsArray)
					resArray.push(pathObj)
				}
				// On success, errCode is 0 and "paths" holds one object per path, in the order the
				// SDK returned them.
				if (_routeSearchCB != null) {
					_routeSearchCB!!(_uO(
						"errCode" to 0,
						"msg" to "驾车路线规划成功",
						"paths" to resArray
					))
				}
			} else {
				if (_routeSearchCB != null) {
					_routeSearchCB!!(_uO(
						"errCode" to -1,
						"msg" to "未找到驾车路线"
					))
				}
			}
		} else {
			// The raw SDK error code is forwarded unchanged, and the object carries no "paths"
			// key.
			console.log("驾车路线规划失败，错误码:" + errorCode);
			if (_routeSearchCB != null) {
				_routeSearchCB!!(_uO(
					"errCode" to errorCode,
					"msg" to "驾车路线规划失败"
				))
			}
		}
	}

	override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult, errorCode: Int) {
		console.log("步行路线规划结果 errorCode:" + errorCode)
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size != 0) {
				val paths: UTSArray<WalkPath> = UTSArray.fromNative(walkRouteResult.getPaths())
				var resArray: UTSArray<UTSJSONObject> = UTSArray()
				for (path in paths) {
					val pathObj = UTSJSONObject()
					// Walking paths report only distance and duration besides the points, with no
					// strategy or toll fields.
					pathObj.set("distance", path.getDistance())
					pathObj.set("duration", path.getDuration())
					var steps: UTSArray<WalkStep> = UTSArray.fromNative(path.getSteps()!!)
					var pointsArray: UTSArray<String> = UTSArray()
					for (step in steps) {
						var polyline: UTSArray<LatLonPoint> = UTSArray.fromNative(step.getPolyline()!!)
						for (point in polyline) {
							pointsArray.push("${point.getLongitude()},${point.getLatitude()}")
						}
					}
					pathObj.set("points", pointsArray)
					resArray.push(pathObj)
				}
				if (_routeSearchCB != null) {
					_routeSearchCB!!(_uO(
						"errCode" to 0,
						"msg" to "步行路线规划成功",
						"paths" to resArray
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
			console.log("步行路线规划失败，错误码:" + errorCode);
			if (_routeSearchCB != null) {
				_routeSearchCB!!(_uO(
					"errCode" to errorCode,
					"msg" to "步行路线规划失败"
				))
			}
		}
	}

	override fun onRideRouteSearched(rideRouteResult: RideRouteResult, errorCode: Int) {
		console.log("骑行路线规划结果 errorCode:" + errorCode)
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (rideRouteResult.getPaths() != null && rideRouteResult.getPaths().size != 0) {
				val paths: UTSArray<RidePath> = UTSArray.fromNative(rideRouteResult.getPaths())
				var resArray: UTSArray<UTSJSONObject> = UTSArray()
				for (path in paths) {
					val pathObj = UTSJSONObject()
					// Riding paths have the same shape as walking paths: distance, duration and
					// points.
					pathObj.set("distance", path.getDistance())
					pathObj.set("duration", path.getDuration())
					var steps: UTSArray<RideStep> = UTSArray.fromNative(path.getSteps()!!)
					var pointsArray: UTSArray<String> = UTSArray()
					for (step in steps) {
						var polyline: UTSArray<LatLonPoint> = UTSArray.fromNative(step.getPolyline()!!)
						for (point in polyline) {
							pointsArray.push("${point.getLongitude()},${point.getLatitude()}")
						}
					}
					pathObj.set("points", pointsArray)
					resArray.push(pathObj)
				}
				if (_routeSearchCB != null) {
					_routeSearchCB!!(_uO(
						"errCode" to 0,
						"msg" to "骑行路线规划成功",
						"paths" to resArray
					))
				}
			} else {
				if (_routeSearchCB != null) {
					_routeSearchCB!!(_uO(
						"errCode" to -1,
						"msg" to "未找到骑行路线"
					))
				}
			}
		} else {
			console.log("骑行路线规划失败，错误码:" + errorCode);
			if (_routeSearchCB != null) {
				_routeSearchCB!!(_uO(
					"errCode" to errorCode,
					"msg" to "骑行路线规划失败"
				))
			}
		}
	}

	/**
	 * Bus searches only log a message and never invoke _routeSearchCB, so a caller waiting for a
	 * bus result gets no reply.
	 */
	override fun onBusRouteSearched(busRouteResult: BusRouteResult, errorCode: Int) {
		console.log("公交路线规划暂不支持");
	}
}
