/*
 * Exposes the KeepLive base class to the JavaScript side: every method here passes its arguments
 * unchanged to the inherited method of the same name without the ByJs suffix, and returns that
 * method's result where there is one. Methods that take a UTSCallback first turn it into a plain
 * Kotlin function. They reuse the function already cached in callback.fnJS, or else build one that
 * calls callback.invoke with the same arguments and cache it there. The wrappers are open and keep
 * no state of their own, so any rules about call order or allowed values come from KeepLive, not
 * from this class.
 */
package uts.sdk.modules.androidKeeplive

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback

/**
 * The suppression covers the casts of fnJS to typed Kotlin function types in each callback
 * adapter; generic function types are erased at runtime, so the compiler cannot check these casts.
 */
@Suppress("UNCHECKED_CAST")
open class KeepLiveByJs : KeepLive() {
    open fun isHavePermisionByJs(pername : String) : Boolean {
        return this.isHavePermision(pername);
    }
    open fun requestPermisonByJs(pername: String,callback: UTSCallback) {
        // If fnJS already holds a function, it is used as is. Otherwise a lambda that passes its
        // Boolean on to callback.invoke is built, stored in fnJS by also, and used. Passing the
        // same UTSCallback twice therefore hands KeepLive the same function instance both times.
        val cb = (callback.fnJS ?: { sth: Boolean -> callback.invoke(sth); }.also {
            callback.fnJS = it;
        }) as (sth: Boolean) -> Unit
        this.requestPermison(pername,cb);
    }
    open fun requesMoretPermisonByJs(pername:  UTSArray<String>,callback: UTSCallback){
        // This is the same adapter as in requestPermisonByJs, but one callback serves the whole
        // UTSArray of names, and each call of the adapter forwards a single Boolean.
        val cb = (callback.fnJS ?: { sth: Boolean -> callback.invoke(sth); }.also {
            callback.fnJS = it;
        }) as (sth: Boolean) -> Unit
        this.requesMoretPermison(pername,cb);
    }

    /**
     * The Boolean from the base method is returned unchanged, with no caching at this layer.
     */
    open fun isIgnoringBatteryOptimizationsByJs(): Boolean {
        return this.isIgnoringBatteryOptimizations();
    }
    open fun requestIgnoreBatteryOptimizationsByJs(){
        this.requestIgnoreBatteryOptimizations();
    }

    open fun goKeepLiveSettingByJs(){
        this.goKeepLiveSetting()
    }
    open fun doStartApplicationWithPackageNameByJs(packagename: String){
        this.doStartApplicationWithPackageName(packagename);
    }
    open fun restartThisAppByJs(){
        this.restartThisApp();
    }
    open fun setNotifationAcIntentByJs(){
        this.setNotifationAcIntent();
    }
    open fun setNewPendingIntentByJs(){
        this.setNewPendingIntent();
    }
    open fun setNotifationBrodcastIntentByJs(){
        this.setNotifationBrodcastIntent();
    }
    open fun checkAppNotificationByJs(): Boolean{
       return this.checkAppNotification();
    }
    open fun checkNotificationPerByJs(): Boolean{
       return this.checkNotificationPer();
    }
    open fun startMicSeviceByJs(){
        this.startMicSevice();
    }
    open fun goNotificationSettingByJs(){
        this.goNotificationSetting()
    }
    open fun requestNotifationPerByJs(callback: UTSCallback){
        // The callback is cached on the UTSCallback itself, so registering the same callback again
        // reuses the lambda created on the first call instead of wrapping it a second time.
        val cb = (callback.fnJS ?: { r: Boolean -> callback.invoke(r)}.also {
            callback.fnJS = it;
        }) as (r: Boolean) -> Unit
        this.requestNotifationPer(cb)
    }
    open fun onOpenNotificationSettingByJs(callbak: UTSCallback){
        // This is the same caching adapter as above; the parameter spelling callbak is local to
        // this method and to onRequestIgnoreBatteryOptimizationsByJs.
        val cb = (callbak.fnJS ?: { on: Boolean -> callbak.invoke(on)}.also {
            callbak.fnJS = it;
        }) as (on: Boolean) -> Unit
        this.onOpenNotificationSetting(cb)
    }
    //配置服务
    open fun setMusicEnabledByJs(en : Boolean){
        this.setMusicEnabled(en);
    }
    open fun setTitleByJs(title : String){
        this.setTitle(title);
    }
    open fun setContentByJs(content : String){
        this.setContent(content);
    }
    open fun setWorkerEnabledByJs(on : Boolean){
        this.setWorkerEnabled(on)
    }
    open fun setNotifaicationSoundEnableByJs(on : Boolean){
        this.setNotifaicationSoundEnable(on);
    }
    open fun setAutoStartEnableByJs(en : Boolean){
        this.setAutoStartEnable(en)
    }
    open fun preCreateNotificationChannelByJs(){
        this.preCreateNotificationChannel();
    }
    open fun crashByJs(){
       this.crash();
    }
    open fun setSmallIconByJs(icon : String){
        this.setSmallIcon(icon);
    }
    open fun setLargeIconByJs(icon : String){
        this.setLargeIcon(icon);
    }
    open fun setMusicIdByJs(musicId : String){
            this.setMusicId(musicId);
    }
    open fun setDebugByJs(d: Boolean){
        this.setDebug(d);
    }
    open fun setBackgroundMusicEnabledByJs(on: Boolean){
        this.setBackgroundMusicEnabled(on)
    }
    /**
     * The Number is forwarded as is, so any conversion to an integer or floating type, and any
     * range rule, is left to setMusicInterval.
     */
    open fun setMusicIntervalByJs(t: Number){
        this.setMusicInterval(t);
    }
    open fun setWorkOnMainThreadByJs(t: Boolean){
        this.setWorkOnMainThread(t);
    }
    //注册服务
    open fun registerByJs(){
        this.register();
    }
    open fun unregisterByJs(){
        this.unregister();
    }
    open fun isRunningByJs(): Boolean{
     return this.isRunning();
    }
    open fun restartByJs(){
        this.restart();
    }
    open fun setChannelNameByJs(title : String){
        this.setChannelName(title);
    }

    open fun setChannelIdByJs(id: String){
        this.setChannelId(id);
    }
    open fun updateNotificationByJs(){
        this.updateNotification();
    }
    open fun hideNotificationByJs(hide: Boolean){
        this.hideNotification(hide)
    }
    open fun onAddNotificationClickListenerByJs(callback: UTSCallback){
        // This adapter forwards a String, so the click listener receives whatever String KeepLive
        // hands to the lambda.
        val cb = (callback.fnJS ?: { d: String -> callback.invoke(d)}.also {
            callback.fnJS = it;
        }) as (d: String) -> Unit
        this.onAddNotificationClickListener(cb)
    }
    open fun startAleraTaskByJs(startTime: Number, intervalTime: Number, callback: UTSCallback){
        // This is the zero-argument form of the adapter: the lambda calls callback.invoke with no
        // arguments. The two Number values go to startAleraTask unchanged.
        val cb = (callback.fnJS ?: { callback.invoke(); }.also {
            callback.fnJS = it;
        }) as () -> Unit
        this.startAleraTask(startTime,intervalTime,cb);
    }
    open fun onAddBackgroundCallbackByJs(callback: UTSCallback){
        // This adapter uses the same Boolean form as the permission callbacks and is cached in the
        // same fnJS field of the callback.
        val cb = (callback.fnJS ?: { sth: Boolean -> callback.invoke(sth); }.also {
            callback.fnJS = it;
        }) as (sth: Boolean) -> Unit
        this.onAddBackgroundCallback(cb);
    }
    open fun onAddScrrenListenerCallbackByJs(callback: UTSCallback){
        val cb = (callback.fnJS ?: { sth: Boolean -> callback.invoke(sth); }.also {
            callback.fnJS = it;
        }) as (sth: Boolean) -> Unit
        this.onAddScrrenListenerCallback(cb);
    }
    open fun cancleAleraTaskByJs(){
        this.cancleAleraTask();
    }
    open fun setChannelImportanceByJs(im : Number){
        this.setChannelImportance(im)
    }

    open fun setWakeLockByJs(state: Number,tag: String){
       this.setWakeLock(state, tag)
    }
    open fun acquireByJs(time: Number){
        this.acquire(time);
    }
    open fun releaseAcquireByJs(){
        this.releaseAcquire();
    }
    open fun onExecThreadTaskByJs(callback: UTSCallback){
        // Because the lambda is cached per UTSCallback, passing one callback to both
        // onExecThreadTaskByJs and onExecMainTaskByJs gives both base methods the same function
        // instance.
        val cb = (callback.fnJS ?: { callback.invoke(); }.also {
            callback.fnJS = it;
        }) as () -> Unit
        this.onExecThreadTask(cb);
    }
    open fun onExecMainTaskByJs(callback: UTSCallback){
        val cb = (callback.fnJS ?: { callback.invoke(); }.also {
            callback.fnJS = it;
        }) as () -> Unit
        this.onExecMainTask(cb);
    }
    open fun startCSystemTimerByJs(time: Number, callback: UTSCallback){
        // This is the zero-argument adapter; time is passed to startCSystemTimer without
        // conversion.
        val cb = (callback.fnJS ?: { callback.invoke(); }.also {
            callback.fnJS = it;
        }) as () -> Unit
        this.startCSystemTimer(time,cb)
    }
    open fun onStartCSystemTimerByJs(time: Number, callback: UTSCallback){
        // This is the same pattern as startCSystemTimerByJs, but it delegates to
        // onStartCSystemTimer.
        val cb = (callback.fnJS ?: { callback.invoke(); }.also {
            callback.fnJS = it;
        }) as () -> Unit
        this.onStartCSystemTimer(time, cb);
    }
    open fun startKeepClcokTimerByJs(time: Number, callback: UTSCallback){
        // This is the zero-argument adapter for startKeepClcokTimer; time is forwarded unchanged.
        val cb = (callback.fnJS ?: { callback.invoke(); }.also {
            callback.fnJS = it;
        }) as () -> Unit
        this.startKeepClcokTimer(time, cb);
    }
    //用于取消运行中的定时器
    open fun cancelKeepClcokTimerByJs(){
        this.cancelKeepClcokTimer(); 
    }
    //用于取消所有的 运行中的定时器
    open fun cancelAllKeepClcokTimerByJs(){
        this.cancelAllKeepClcokTimer();
    }
    //用于取消系统定时器
    open fun cancelCSystemTimerByJs(){
        this.cancelCSystemTimer();
    }
    //用于清除所有系统定时器和时钟定时器
    open fun clearAllCTimerByJs(){
        this.clearAllCTimer();
    }

    open fun toBackgroundByJs(){
        this.toBackground();
    }
    /**
     * The base Number is returned unchanged to the JavaScript side.
     */
    open fun getLiveTimeByJs(): Number {
        return this.getLiveTime();
    }
    open fun getLiveStrByJs(): String {
        return this.getLiveStr()
    }
    open fun setMusicVolByJs(vol: Number){
        this.setMusicVol(vol);
    }
    open fun hideRecentTaskByJs(hide: Boolean){
        this.hideRecentTask(hide);
    }
    open fun cancelGroupNotifaonByJs(group: String){
        this.cancelGroupNotifaon(group);
    }
    /**
     * The id is forwarded as a Number; matching it against shown notifications happens in
     * cancelNotifation.
     */
    open fun cancelNotifationByJs(id: Number){
        this.cancelNotifation(id);
    }
    open fun setCrashRestartUIEnabledByJs(on: Boolean){
        this.setCrashRestartUIEnabled(on);
    }
    open fun setNotifationIdByJs(id: Number){
        this.setNotifationId(id);
    }
    open fun getNotifationIdByJs(): Number{
        return this.getNotifationId();
    }
    open fun closeNotifationByJs(){
        this.closeNotifation();
    }
    open fun wifilockByJs(){
        this.wifilock();
    }
    open fun wifiunlockByJs(){
        this.wifiunlock();
    }
    open fun goAndroidSystemAppSettingByJs(){
        this.goAndroidSystemAppSetting();
    }

    open fun setShowChannelBrageByJs(on: Boolean){
        this.setShowChannelBrage(on);
    }
    open fun getPkgNameByJs(): String{
        return this.getPkgName();
    }
    open fun onRequestIgnoreBatteryOptimizationsByJs(callbak: UTSCallback){
        // The Boolean passed to the lambda is handed directly to the JavaScript callback.
        val cb = (callbak.fnJS ?: { on: Boolean -> callbak.invoke(on)}.also {
            callbak.fnJS = it;
        }) as (on: Boolean) -> Unit
        this.onRequestIgnoreBatteryOptimizations(cb)
    }
    open fun checkAppNotifationPerByJs(callback: UTSCallback){
        // This is the Number form of the adapter: each result is passed to callback.invoke without
        // conversion.
        val cb = (callback.fnJS ?: { res: Number -> callback.invoke(res)}.also {
            callback.fnJS = it;
        }) as (res: Number) -> Unit
        this.checkAppNotifationPer(cb)
    }

    open fun setAllowBubblesByJs(b: Boolean) {
        this.setAllowBubbles(b)
    }
    /**
     * visibility is forwarded without any range check.
     */
    open fun setLockscreenVisibilityByJs(visibility: Number) {
        this.setLockscreenVisibility(visibility)
    }
    open fun enableVibrationByJs(b: Boolean) {
        this.enableVibration(b)
    }
    open fun setGroupSummaryByJs(on: Boolean){
        this.setGroupSummary(on)
    }
    open fun setNotifationMsgGroupByJs(group: String){
        this.setNotifationMsgGroup(group)
    }
    /**
     * data is passed as a single String; any parsing of it is up to setNotifationExterData.
     */
    open fun setNotifationExterDataByJs(data: String){
        this.setNotifationExterData(data)
    }
}
