package com.mibevan.truyencv.reader.comic.views.autoscroll;

/**
 * Auto-scroll modes track started and running separately: pause clears only running.
 */
public interface Scroll {

    void start();

    void stop();

    void pause();

    void resume();

    boolean isStarted();

    boolean isRunning();

    void setSpeed(int speed);
}
