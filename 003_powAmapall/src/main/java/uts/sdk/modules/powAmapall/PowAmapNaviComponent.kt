/*
 * Wraps PowAmapNaviImpl as a UTS component whose native view is that object's container
 * FrameLayout. The lifecycle sets the order of use: NVBeforeLoad records privacy consent, NVLoad
 * builds the impl and wires its callback to the naviCallback event, NVLoaded resumes it,
 * NVBeforeUnload destroys it, and NVUnloaded drops the reference. The JS-facing route and
 * navigation methods forward to the impl through a safe call. Any call made before NVLoad or after
 * NVUnloaded therefore does nothing.
 */
package uts.sdk.modules.powAmapall

import android.widget.FrameLayout

import com.amap.api.navi.NaviSetting
import com.taobao.weex.annotation.JSMethod

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.component.UTSSize
import io.dcloud.uts.console

/**
 * 高德导航组件
 */
open class PowAmapNaviComponent(
  instance: UniSDKInstance?,
  parent: AbsVContainer<*>?,
  componentData: AbsComponentData<*>?
) : UTSComponent<FrameLayout>(instance, parent, componentData) {

  // 导航实现类
  private var naviImpl: PowAmapNaviImpl? = null

  // ================================
  // UTS 组件生命周期方法
  // ================================

  override fun created() {
    // 组件创建时的初始化
  }

  /**
   * The AMap SDK needs privacy show and agree flags recorded before its navigation objects are
   * built, so this runs ahead of NVLoad; the activity is asserted non-null.
   */
  override fun NVBeforeLoad() {
    // 更新隐私声明
    NaviSetting.updatePrivacyShow(UTSAndroid.getUniActivity()!!, true, true)
    NaviSetting.updatePrivacyAgree(UTSAndroid.getUniActivity()!!, true)
  }

  override fun NVLoad(): FrameLayout {
    console.log("navi.vue NVLoad 开始")
    // 初始化导航实现
    naviImpl = PowAmapNaviImpl(UTSAndroid.getUniActivity()!!)
    console.log("navi.vue naviImpl 创建完成:", naviImpl)


    // 设置导航事件回调 - 使用 detail 参数
    naviImpl!!.setOnNaviCallback { info: UTSJSONObject ->
      val res = Map<String, Any?>()
      // The info object is sent as a JSON string under detail, so listeners must parse
      // event.detail themselves.
      res.put("detail", JSON.stringify(info))
      this.`$emit`("naviCallback", res)
    }

    // 返回容器视图
    console.log("navi.vue containerView:", naviImpl!!.containerView)
    // The view returned here becomes the component's root view, so it must be the impl's own
    // container.
    return naviImpl!!.containerView
  }

  /**
   * The impl is resumed only after the view is loaded; if NVLoad did not set it, the safe call
   * skips this.
   */
  override fun NVLoaded() {
    console.log("navi.vue NVLoaded 开始")
    // 恢复导航组件
    naviImpl?.onResume()
    console.log("navi.vue NVLoaded 完成")
  }

  override fun NVLayouted() {
    // 布局完成后的处理
  }

  /**
   * The impl is destroyed here while it is still referenced, and NVUnloaded clears the reference
   * afterwards; the reverse order would leave it undestroyed.
   */
  override fun NVBeforeUnload() {
    console.log("导航组件即将释放")
    // 销毁导航组件
    naviImpl?.destroy()
  }

  override fun NVUnloaded() {
    // 清空引用
    naviImpl = null
    console.log("pow-amap-navi 已销毁")
  }

  override fun unmounted() {
    // 组件卸载时的清理
  }

  /**
   * The size passed in is returned unchanged, so the component takes whatever size the layout
   * gives it.
   */
  override fun NVMeasure(size: UTSSize): UTSSize {
    // 直接使用传入的尺寸
    return size
  }

  // ================================
  // UTS 导航方法
  // ================================

  /**
   * 驾车路线规划
   */
  @JSMethod(uiThread = false)
  open fun calculateDriveRoute(params: String) {
    console.log("驾车路线规划:", params)
    // The params string is passed through unparsed; its format is whatever PowAmapNaviImpl
    // expects.
    naviImpl?.calculateDriveRoute(params)
  }

  /**
   * 步行路线规划
   */
  @JSMethod(uiThread = false)
  open fun calculateWalkRoute(params: String) {
    console.log("步行路线规划:", params)
    naviImpl?.calculateWalkRoute(params)
  }

  /**
   * 骑行路线规划
   */
  @JSMethod(uiThread = false)
  open fun calculateRideRoute(params: String) {
    console.log("骑行路线规划:", params)
    naviImpl?.calculateRideRoute(params)
  }

  /**
   * 货车路线规划
   */
  @JSMethod(uiThread = false)
  open fun calculateTruckRoute(params: String) {
    console.log("货车路线规划:", params)
    naviImpl?.calculateTruckRoute(params)
  }

  /**
   * 开始GPS导航
   */
  @JSMethod(uiThread = false)
  open fun startGPSNavi() {
    console.log("开始GPS导航")
    naviImpl?.startGPSNavi()
  }

  /**
   * 开始模拟导航
   */
  @JSMethod(uiThread = false)
  open fun startEmulatorNavi() {
    console.log("开始模拟导航")
    naviImpl?.startEmulatorNavi()
  }

  /**
   * 停止导航
   */
  @JSMethod(uiThread = false)
  open fun stopNavi() {
    console.log("停止导航")
    naviImpl?.stopNavi()
  }
}
