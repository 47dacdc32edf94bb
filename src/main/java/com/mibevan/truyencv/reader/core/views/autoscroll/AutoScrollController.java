/*
 * Operations every auto-scroll driver offers: start, stop, pause, resume, speed, and state
 * queries.
 */
package com.mibevan.truyencv.reader.core.views.autoscroll;

public interface AutoScrollController {
    void pause();

    boolean isStarted();

    boolean isRunning();

    void resume();

    void setSpeed(int speed);

    void start();

    void stop();
}
