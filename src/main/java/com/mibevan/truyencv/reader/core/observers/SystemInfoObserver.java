/*
 * Callback interface receiving status text and, separately, an integer battery level.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface SystemInfoObserver{
    void onSystemInfoText(String text);
    void onBatteryLevelChanged(int batteryLevel);
}
