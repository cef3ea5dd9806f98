/*
 * Detects shakes from accelerometer readings and reports them to one listener. Callers set the
 * threshold and interval through chainable setters, attach a listener, then call register to
 * subscribe this object to the default accelerometer at game rate; unregister detaches it. Each
 * reading that arrives after the minimum interval is compared with the previous accepted reading,
 * and the size of the change, scaled by the elapsed time, fires onShake when it reaches the
 * threshold.
 */
package com.velvatra.android.h5container.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

import kotlin.math.sqrt

class SensorManager(val context: Context) : SensorEventListener {

    private var systemSensorManager: android.hardware.SensorManager? = null
    private var accelerometer: Sensor? = null
    private var shakeListener: OnShakeListener? = null

    /**
     * Previous accepted reading per axis; they start at zero, so the first reading's change is
     * measured against zero.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var lastZ: Float = 0f
    /**
     * Starts at 0, so the first diffTime is the whole epoch time and the first reading never
     * reaches the threshold.
     */
    private var lastShakeTime: Long = 0
    private var shakeThreshold: Int = 5000
    private var shakeInterval: Int = 50

    interface OnShakeListener {
        fun onShake()
    }

    /**
     * Returns this so the setters can be chained; null restores the default.
     */
    fun setShakeThreshold(value: Int?): SensorManager {
        shakeThreshold = value ?: 5000
        return this
    }

    fun setShakeInterval(value: Int?): SensorManager {
        shakeInterval = value ?: 50
        return this
    }

    fun register() {
        systemSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager
        accelerometer = systemSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Without an accelerometer nothing is registered and onSensorChanged is never called.
        accelerometer?.let {
            systemSensorManager?.registerListener(
                this,
                accelerometer,
                android.hardware.SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    fun unregister() {
        // Needs register to have run first, because the !! throws while the manager is still null.
        systemSensorManager!!.unregisterListener(this)
    }

    fun setOnShakeListener(listener: OnShakeListener) {
        shakeListener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val curTime: Long = System.currentTimeMillis()

        val diffTime = curTime - lastShakeTime
        if (diffTime < shakeInterval) { // 检测时间间隔，防止多次回调
            return
        }

        // Set before the threshold check, so every accepted reading restarts the interval, whether
        // or not it counts as a shake.
        lastShakeTime = curTime

        val xVal = event.values[0]
        val yVal = event.values[1]
        val zVal = event.values[2]

        // 计算两次加速度相对于上一次加速度的变化
        val x = xVal - lastX
        val y = yVal - lastY
        val z = zVal - lastZ
        // 记录当前的加速度
        lastX = xVal
        lastY = yVal
        lastZ = zVal
        // 勾股定理求当前加速度
        val absSpeed = sqrt((x * x + y * y + z * z).toDouble())
        // 除以时间间隔diffTime求速度  并且乘以10000与速度阈值做比较
        if (absSpeed / diffTime * 10000 >= shakeThreshold) {
            // 成功获取到速度且大于设置的阈值时，回调摇一摇方法
            if (shakeListener != null) {
                shakeListener!!.onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
