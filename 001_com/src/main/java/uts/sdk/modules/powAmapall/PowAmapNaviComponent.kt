/*
 * Hosts a navigation view inside a uni-app component. NVLoad builds a PowAmapNaviImpl on the
 * current uni activity and returns its containerView as the native view. It also forwards every
 * navigation callback result to JS as a "naviCallback" event. The JS-callable methods only log and
 * delegate to that impl. The lifecycle order matters: the privacy flags are set in NVBeforeLoad,
 * the impl is created in NVLoad, resumed in NVLoaded, destroyed in NVBeforeUnload, and its
 * reference is dropped in NVUnloaded.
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
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.component.UTSSize
import io.dcloud.uts.console

class PowAmapNaviComponent(uniSDKInstance: UniSDKInstance, uniElementParent: AbsVContainer<*>, uniComponentData: AbsComponentData<*>): 
UTSComponent<android.widget.FrameLayout>(uniSDKInstance, uniElementParent, uniComponentData) {
    /**
     * Null before NVLoad and after NVUnloaded. Every method after NVLoad uses a safe call on it,
     * so a call outside that window does nothing and gives no error.
     */
    private var naviImpl: PowAmapNaviImpl? = null;
    // 在NVLoad之前设置隐私合规
    override fun NVBeforeLoad() {
        // 在创建导航视图之前调用隐私合规设置
        NaviSetting.updatePrivacyShow(UTSAndroid.getUniActivity()!!, true, true);
        // Both flags are hard-coded to true, so the component itself reports that the privacy
        // notice was shown and agreed. The !! throws if no uni activity exists yet.
        NaviSetting.updatePrivacyAgree(UTSAndroid.getUniActivity()!!, true);
    }
   override fun NVLoad(): android.widget.FrameLayout {
        console.log("navi.vue NVLoad 开始");
        this.naviImpl = PowAmapNaviImpl(UTSAndroid.getUniActivity()!!);
        console.log("navi.vue naviImpl 创建完成:", this.naviImpl);
        val that = this;
        // `that` captures the component for the lambda. The result is sent through JSON.stringify,
        // so JS listeners get "detail" as a string and must parse it.
        this.naviImpl!!.setOnNaviCallback(fun(result){
            val map = Map<String, Any?>()
            map.put("detail", JSON.stringify(result)) // 核心：将对象序列化为字符串
            that.`$emit`(
                "naviCallback",
                map
            )
        })
        console.log("navi.vue containerView:", this.naviImpl!!.containerView);
        return this.naviImpl!!.containerView;
    }
    override fun NVLoaded(){
        console.log("navi.vue NVLoaded 开始");
        // Resume runs only after NVLoad has handed back the container view, so the impl is resumed
        // once its view exists.
        this.naviImpl?.onResume();
        console.log("navi.vue NVLoaded 完成");
    } 
    override fun NVLayouted(){
        
    }

    /**
     * Returns the incoming size unchanged, so the view's size comes wholly from the layout given
     * by the page.
     */
    override fun NVMeasure(size: UTSSize): UTSSize {
        return size;
    }
    override fun created(){
            
    }
    override fun unmounted(){
        
    }
    override fun NVBeforeUnload(){
        // 释放导航资源
        console.log("导航组件即将释放");
        // Destroy runs here, while the reference still exists; NVUnloaded clears the reference
        // afterwards.
        this.naviImpl?.destroy()
    } 
    override fun NVUnloaded(){
        this.naviImpl=null;
        console.log("pow-amap-navi 已销毁");
    } 
    // 驾车路线规划
    @JSMethod(uiThread = false)
    fun calculateDriveRoute(params: String) {
        console.log("驾车路线规划:", params);
        // The params string is passed on unparsed, and the other three route methods do the same,
        // so its format is set by PowAmapNaviImpl. These methods are marked uiThread = false and
        // return nothing to JS.
        this.naviImpl?.calculateDriveRoute(params)
    }
    
    // 步行路线规划
    @JSMethod(uiThread = false)
    fun calculateWalkRoute(params: String) {
        console.log("步行路线规划:", params);
        this.naviImpl?.calculateWalkRoute(params)
    }
    
    // 骑行路线规划
    @JSMethod(uiThread = false)
    fun calculateRideRoute(params: String) {
        console.log("骑行路线规划:", params);
        this.naviImpl?.calculateRideRoute(params)
    }
    
    // 货车路线规划
    @JSMethod(uiThread = false)
    fun calculateTruckRoute(params: String) {
        console.log("货车路线规划:", params);
        this.naviImpl?.calculateTruckRoute(params)
    }
    
    // 开始GPS导航
    @JSMethod(uiThread = false)
    fun startGPSNavi() {
        console.log("开始GPS导航");
        this.naviImpl?.startGPSNavi()
    }
    
    // 开始模拟导航
    @JSMethod(uiThread = false)
    fun startEmulatorNavi() {
        console.log("开始模拟导航");
        this.naviImpl?.startEmulatorNavi()
    }
    
    // 停止导航
    @JSMethod(uiThread = false)
    fun stopNavi() {
        console.log("停止导航");
        // No result is returned here; any outcome JS sees can only arrive through the impl's
        // navigation callback, which is forwarded as "naviCallback".
        this.naviImpl?.stopNavi()
    }

    
}
