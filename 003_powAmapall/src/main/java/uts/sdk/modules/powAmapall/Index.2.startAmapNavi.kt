// Kept out of the build (README.md): the first version of startAmapNavi from Index.2.kt. It opens the
// navigation page through SDK members and types that exist nowhere (AmapNaviPage.getLocation and
// showCruiseNaviPage, AMapNaviLocation(LatLng), NavBitmapDescriptor, NavStyleBundle, PageOptions,
// WalkRouteNaviMode, nativeViewController, markerDrawableFromUri) and casts JSON markers to
// AMapNaviMarkerOptions. The JS entry runs through startAmapNaviCallback (Index.5.kt) instead.
package uts.sdk.modules.powAmapall

fun startAmapNavi(options: UTSJSONObject, naviCb: ((res: UTSJSONObject) -> Unit)) {
    console.log("传入的options:" + JSON.stringify(options))
    _naviCb = naviCb
    // All work runs after the permission check. errCode 0 means it passed, and any other result is
    // forwarded unchanged.
    checkAndRequestLocationPermissionInside(fun(errInfo: UTSJSONObject) {
        if (errInfo.getNumber("errCode") == 0 as Number) {
            var dests = options.getArray<UTSJSONObject>("destinations")
            // "destination" wins over "dest". When it has both coordinates it is placed first,
            // ahead of any destinations list.
            val dest = options.getJSON("destination") ?: options.getJSON("dest")
            if (dest != null && dest.getNumber("lat") != null && dest.getNumber("lng") != null) {
                if (dests == null) {
                    dests = utsArrayOf(dest)
                } else if (dests != null && dest != null) {
                    dests!!.unshift(dest)
                }
            }
            // An empty list is rejected just as a missing one is.
            if (dests == null || dests.length < 1) {
                safeNaviCb(_uO("errCode" to -1, "errMsg" to "参数缺少dest或destinations"))
                return
            }
            var destinations: UTSArray<AMapNaviLocation>? = UTSArray<AMapNaviLocation>()
            // A single item missing lat or lng sets destinations to null. Later pushes are then
            // skipped through ?., so the whole request is rejected rather than navigating to only
            // some stops.
            dests!!.forEach(fun(item: UTSJSONObject) {
                val lat = item.getNumber("lat")
                val lng = item.getNumber("lng")
                if (lat == null || lng == null) {
                    destinations = null
                } else {
                    destinations?.push(AMapNaviLocation(LatLng(lat!!.toDouble(), lng!!.toDouble())))
                }
            })
            if (destinations == null) {
                safeNaviCb(_uO("errCode" to -1, "errMsg" to "参数缺少经纬度字段"))
                return
            }
            val overlayStyleJson = options.getJSON("overlayStyle")
            // 提前导入样式，如果开始导航时传入的是URL那么就懒惰计算
            if (overlayStyleJson != null && (overlayStyleJson["styleId"] != null || !utsArrayOf("dark", "simple").includes(overlayStyleJson.getString("type") ?: "default"))) {
                powuts.importCustomNavStyle(overlayStyleJson)
            }
            val activity = UTSAndroid.getUniActivity()
            if (activity == null) {
                safeNaviCb(_uO("errCode" to -1, "errMsg" to "无法获得activity对象"))
                return
            }
            // Page and marker calls run on the main thread.
            Handler(Looper.getMainLooper()).post(fun() {
                initAmapNavi(activity!!.getApplication())
                // TODO 导航前检查
                var star: AMapNaviLocation? = null
                // "origin" wins over "ori". Without either, the current location is used. If there
                // is no current location, an error is reported but the flow continues with star
                // null and opens the route page, so the callback can receive both that error and
                // the final code 0.
                val start = options.getJSON("origin") ?: options.getJSON("ori")
                if (start != null && start.getNumber("lat") != null && start.getNumber("lng") != null) {
                    star = AMapNaviLocation(LatLng(start.getNumber("lat")!!.toDouble(), start.getNumber("lng")!!.toDouble()))
                } else {
                    if (AmapNaviPage.getInstance().getLocation() == null) {
                        safeNaviCb(_uO("errCode" to -1, "errMsg" to "启动导航前，未获得到当前位置，导航可能无法进行"))
                    } else {
                        star = AMapNaviLocation(AmapNaviPage.getInstance().getLocation()!!.getCoord()!!)
                    }
                }
                val markers = options.getArray<UTSJSONObject>("markers") as? UTSArray<AMapNaviMarkerOptions>
                if (markers != null) {
                    var index: Number = 0
                    // The cache is replaced whenever markers are passed, so ids from an earlier
                    // navigation are no longer tracked.
                    _markerCacheMap = HashMap<String, AMapNaviMarkerOptions>()
                    while (index < markers!!.length) {
                        if (markers!![index] == null) {
                            console.log("error 收到非法参数 " + JSON.stringify(markers!![index]))
                            index++
                            continue
                        }
                        val marker = markers!![index] as AMapNaviMarkerOptions
                        if (marker == null || marker != null && marker!!.getPosition() == null) {
                            console.log("error 收到非法参数 " + JSON.stringify(markers!![index]))
                            index++
                            continue
                        }
                        val merker_idStr = marker!!.getId() as String
                        // The icon path is read from the top-level options, so when it is set
                        // every marker gets the same icon. Otherwise each marker gets a built
                        // shape.
                        val marker_uri = options.getString("iconPath") as String?
                        console.log("图片地址", marker_uri)
                        // A marker is cached and added to the page only once its icon is ready. If
                        // the icon never loads, the marker is neither shown nor removable by id.
                        val success = fun(markerIcon: Any) {
                            marker.setIcon(markerIcon as NavBitmapDescriptor)
                            _markerCacheMap.put(merker_idStr, marker)
                            AmapNaviPage.getInstance().addMarker(marker)
                        }
                        if (marker_uri != null) {
                            markerDrawableFromUri(marker_uri!!, success, null)
                        }
                        else {
                            powuts.buildMarkerShape(marker, success)
                        }
                        index++
                    }
                }
                val args = options.getJSON("args") ?: options.getJSON("arg")
                var key: String = "0"
                var type: Number = 0
                if (args != null) {
                    key = args.getString("key") ?: "0"
                    type = args.getNumber("type") ?: 0
                }
                val strategy = options.getNumber("strategy") ?: 0
                // Defaults to 50 and is capped at 50, so 80 becomes 50 while 30 is kept.
                var cling_dis = options.getNumber("cling_dis") ?: 50
                // 上限是50
                if (cling_dis > 50) {
                    cling_dis = 50
                }
                // All four page flags start true, and each is overridden only when its key is
                // present.
                val pageOptions = PageOptions(true, true, true, true)
                if (options.get("showRouteTwo") !== null) {
                    pageOptions.setAutoShowNavi(options.getBoolean("showRouteTwo")!!)
                }
                if (options.get("showCamera") !== null) {
                    pageOptions.setAutoShowCamera(options.getBoolean("showCamera")!!)
                }
                if (options.get("showRoTrip") !== null) {
                    pageOptions.setAutoShowTrip(options.getBoolean("showRoTrip")!!)
                }
                if (options.get("updateNaviSummary") !== null) {
                    pageOptions.setAutoUpdateNaviSummary(options.getBoolean("updateNaviSummary")!!)
                }
                console.log("usePresetMarker标记完成" + destinations.toString())
                pageOptions.setUsePresetMarker(true)
                if (overlayStyleJson != null) {
                    // TODO 这里会造成阻塞
                    val json = overlayStyleJson.toJSONString()
                    val isMap = overlayStyleJson.getJSON("map") != null
                    if (json != null) {
                        val imgIndex: Number = json.indexOf("img://")
                        val isImageStyle = imgIndex > -1
                        // 有图片样式url
                        if (isImageStyle) {
                            AMapNavi.setCustomNaviMapStylePath("file://" + overlayStyleJson.getJSON("map")!!.getString("sds") as String, NavStyleBundle("AUTONAVI_CUSTOM_NAVI_IMG"))
                        } else {
                            if (isMap) {
                                // 绝对地图使用了自定义样式 需要单独加载好. 相对路径的img://本地地图自定义导航栏的在 基座解析
                                AMapNavi.setCustomNaviMapStylePath(overlayStyleJson.getJSON("map")!!.getString("sds") as String, NavStyleBundle(overlayStyleJson.getJSON("map") as UTSJSONObject))
                            }
                        }
                    }
                }
                // With a start point, the cruise page gets every destination. Without one, a
                // single destination opens the walking route page and several open the route page.
                if (star != null) {
                    console.log("路径规划-传入的起点", JSON.stringify(star))
                    AmapNaviPage.getInstance().showCruiseNaviPage(activity, star, destinations, type, key, strategy, cling_dis, pageOptions)
                } else {
                    if (destinations?.length == 1) {
                        AmapNaviPage.getInstance().showRouteActivity(activity, AmapNaviParams(destinations!![0], WalkRouteNaviMode.getDefault(), NavStyleBundle(overlayStyleJson)), nativeViewController, pageOptions)
                    } else {
                        AmapNaviPage.getInstance().showRouteActivity(activity, AmapNaviParams(destinations, type, AmapPageType.ROUTE, key, strategy, NavStyleBundle(overlayStyleJson)), nativeViewController as AmapNaviListener, pageOptions)
                    }
                }
                // Success uses the keys code and msg, unlike the errCode and errMsg keys used for
                // errors.
                safeNaviCb(_uO("code" to 0, "msg" to ""))
            })
        } else {
            safeNaviCb(errInfo)
        }
    })
}
