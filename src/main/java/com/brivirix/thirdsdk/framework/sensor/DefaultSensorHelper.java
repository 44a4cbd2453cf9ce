/*
 * Wraps the system SensorManager to feed gyroscope readings to a listener. init fetches the
 * manager from a Context; register and unregister do nothing until init has run.
 */
package com.brivirix.thirdsdk.framework.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DefaultSensorHelper implements SensorHelper {

    private SensorManager sensorManager;

    @Override
    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void register(SensorEventListener listener) {
        if (sensorManager != null) {
            // SENSOR_DELAY_GAME asks for frequent updates. On a device with no gyroscope,
            // getDefaultSensor gives null and no events arrive.
            sensorManager.registerListener(listener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void unregister(SensorEventListener listener) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
