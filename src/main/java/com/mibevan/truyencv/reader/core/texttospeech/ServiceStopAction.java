/*
 * Completion action for TextToSpeechService: mode 0 stops the service, and any other mode reloads
 * the current chapter.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import io.reactivex.rxjava3.functions.Action;

public final class ServiceStopAction implements Action {
    public final int mode;
    public final TextToSpeechService service;
    public ServiceStopAction(TextToSpeechService textToSpeechService,int mode) {
        this.mode = mode;
        this.service = textToSpeechService;
    }

    @Override
    public void run() {
        TextToSpeechService service=this.service;
        switch (mode){
            case 0:
                service.stopSelf();
                break;


            // Every mode other than 0 takes this branch, not only mode 1.
            default:
                service.reloadCurrentChapter();
        }


    }
}
