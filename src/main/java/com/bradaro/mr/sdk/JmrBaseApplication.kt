/*
 * Provides an abstract Application base that, in onCreate, obtains the JmrManager instance, starts
 * it and registers itself as a CoreCallback. Feature APIs are then reached through the manager.
 * Most are exposed as lazily created properties, while the camera getters ask the manager on every
 * call. The application receives service events through the CoreCallback methods, which pass them
 * to abstract hooks that subclasses implement. unbind undoes the setup made in onCreate.
 */
package com.bradaro.mr.sdk

import androidx.multidex.MultiDexApplication
import com.bradaro.mr.sdk.camera.CameraAPI
import com.bradaro.mr.sdk.casting.CastingAPI
import com.bradaro.mr.sdk.config.ConfigAPI
import com.bradaro.mr.sdk.device.DeviceAPI
import com.bradaro.mr.sdk.display.DisplayAPI
import com.bradaro.mr.sdk.interaction.InteractionAPI
import com.bradaro.mr.sdk.lifecycle.LifecycleAPI
import com.bradaro.mr.sdk.packageManager.PackageAPI
import com.bradaro.mr.sdk.registration.RegistrationAPI
import com.bradaro.mr.sdk.sensor.SensorAPI
import com.bradaro.mr.sdk.setup.SetupAPI
import com.bradaro.mr.sdk.tracking.TrackingAPI
import com.bradaro.mr.sdk.update2.UpdateAPI
import com.bradaro.mr.sdk.validation.ValidationAPI
import com.bradaro.mr.sdk.voice.VoiceAPI

abstract class JmrBaseApplication : MultiDexApplication(), CoreCallback {

   /**
    * This stays null until onCreate runs, and every accessor below returns null (or false) while
    * it is null.
    */
   private var jmrManager : JmrManager? = null

   /**
    * A lazy property is computed once, on first access. If it is read before onCreate has set
    * jmrManager, it caches null for the rest of the process.
    */
   val deviceAPI : DeviceAPI? by lazy {
       jmrManager?.getDeviceAPI(this)
   }


   /**
    * The result is not cached, so each call goes back to the manager with the given camera index.
    */
   fun getCameraAPI(camIdx : Int) : CameraAPI? {
      return jmrManager?.getCameraAPI(this, camIdx)
   }

    fun getCameraAPI(camIdx : Int,resolutionX: Int, resolutionY:Int) : CameraAPI?{
        return jmrManager?.getCameraAPI(this, camIdx, resolutionX, resolutionY)
    }

   val displayAPI : DisplayAPI? by lazy {
       jmrManager?.getDisplayAPI(this)
   }

   val interactionAPI : InteractionAPI? by lazy {
       jmrManager?.getInteractionAPI(this)
   }

   val setupAPI : SetupAPI? by lazy {
       jmrManager?.getSetupAPI()
   }

   val trackingAPI : TrackingAPI? by lazy {
       jmrManager?.getTrackingAPI(this)
   }


   val voiceAPI : VoiceAPI? by lazy {
       jmrManager?.getVoiceAPI(this)
   }

    /**
     * This returns null when there is no manager; otherwise it returns the manager's result.
     */
    fun setLogging(enable: Boolean): Boolean? {
       return jmrManager?.setLogging(enable)
    }

   val sensorAPI : SensorAPI? by lazy {
       jmrManager?.getSensorAPI(this)
   }

   val updateAPI : UpdateAPI? by lazy {
       jmrManager?.getUpdateAPI(this)
   }

    val packageAPI : PackageAPI? by lazy {
        jmrManager?.getPackageAPI()
    }

    val configAPI : ConfigAPI? by lazy {
        jmrManager?.getConfigAPI(this)
    }

    val validationAPI : ValidationAPI? by lazy {
        jmrManager?.getValidationAPI()
    }

    val registrationAPI : RegistrationAPI? by lazy {
        jmrManager?.getRegistrationAPI()
    }

    val castingAPI : CastingAPI? by lazy {
        jmrManager?.getCastingAPI(this)
    }

    val lifecycleAPI : LifecycleAPI? by lazy {
        jmrManager?.getLifecycleAPI(this)
    }


    override fun onCreate() {
        super.onCreate()
         // The manager must be assigned before anything reads the lazy API properties, or those
         // properties keep their null value.
         jmrManager = JmrManager.getInstance()
        jmrManager?.let {
            it.start(this)
            // The manager is started before this application registers to receive service events
            // through its own callback.
            it.registerCoreCallback(this)
        }
    }



    /**
     * This reverses onCreate: the callback is removed first, then the manager is stopped, so no
     * events reach this object while the manager shuts down.
     */
    fun unbind(){
        jmrManager?.unregisterCoreCallback(this)
        jmrManager?.stop(this)
    }

   fun registerCoreCallback(coreCallback: CoreCallback) {
      jmrManager?.registerCoreCallback(coreCallback)
   }

   fun unregisterCoreCallback(coreCallback: CoreCallback){
       jmrManager?.unregisterCoreCallback(coreCallback)
   }

   fun isCallbackRegistered(cb: CoreCallback): Boolean? {
      return jmrManager?.isCallbackRegistered(cb)
   }

   /** CoreCallback events, forwarded to the abstract hooks below.
    */
    override fun onServiceReady() {
        jmrServiceReady()
    }

    override fun onServiceError(error: Int) {
        jmrServiceError(error)
    }

    override fun onTrimMemoryEvent(level: Int) {
        jmrTrimMemoryEvent(level)
    }

    /**
     *  Hooks implemented by the application to receive the service events.
     */
    protected abstract fun jmrServiceReady();
    protected abstract  fun jmrServiceError(error: Int)
    protected abstract  fun jmrTrimMemoryEvent(level: Int)


   fun isServiceReady(): Boolean {
       // This returns false when there is no manager yet.
       return jmrManager?.isServiceReady()?:false
   }


}
