/*
 * Contract for sensor access: call init once with a Context, then register and unregister
 * listeners.
 */
package com.brivirix.thirdsdk.framework.sensor;

import android.content.Context;
import android.hardware.SensorEventListener;

public interface SensorHelper {

    void init(Context context);

    void register(SensorEventListener listener);

    void unregister(SensorEventListener listener);
}
