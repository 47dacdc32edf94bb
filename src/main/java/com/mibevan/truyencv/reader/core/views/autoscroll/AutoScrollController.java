package com.mibevan.truyencv.reader.core.views.autoscroll;

/**
 * Shared contract for the horizontal and vertical auto-scroll drivers.
 */
public interface AutoScrollController {
    void cancel();

    boolean isStarted();

    boolean isRunning();

    void resume();

    void setSpeed3(int speed);

    void start();

    void stop();
}
