/*
 * Passes orientation-sensor readings to a caller-supplied callback. init gets the SensorManager
 * and registers the default TYPE_ORIENTATION sensor at the fastest rate. Each onSensorChanged
 * event is handed unchanged to ISensorCallback.changeDegree until unregister removes the
 * registration for that same sensor.
 */
package com.lormerio.sateliteone4sf.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Starts listening as soon as it is constructed. unregister must be called to stop delivery.
 */
public class SensorControl implements SensorEventListener{
    private Context mContext;
    private SensorManager mSM;
    private ISensorCallback mISensorCallback;
    public SensorControl(Context context,ISensorCallback iSensorCallback){
        mContext  = context;
        mISensorCallback = iSensorCallback;
        init();
    }

    private void init(){
        mSM = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_FASTEST asks for samples as often as the hardware allows, so changeDegree
        // runs very frequently.
        mSM.registerListener(this,mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_FASTEST);
    }
    public void unregister(){
        mSM.unregisterListener(this, mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION));
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The callback given to the constructor must not be null, or each event throws here.
        mISensorCallback.changeDegree(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    public interface ISensorCallback{
        public void changeDegree(SensorEvent event);
    }
}
