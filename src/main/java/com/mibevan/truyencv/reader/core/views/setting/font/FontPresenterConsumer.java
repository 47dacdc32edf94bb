/*
 * Routes Rx results from FontOnlinePresenter to its view by the type given at construction. Types
 * 0 and 4, like any other unlisted type, show a font list. Type 1 reports a load error, type 2
 * shows a success message, and type 3 shows the error's message as a warning.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

import com.mibevan.truyencv.reader.core.views.setting.font.models.Font;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class FontPresenterConsumer implements Consumer {

  public final int type;
  public final FontOnlinePresenter presenter;

  public FontPresenterConsumer(FontOnlinePresenter presenter, int type) {
    this.type = type;
    this.presenter = presenter;
  }

  @Override
  public void accept(Object t) {
    switch(this.type){
      case 0:
        final List<Font> it = (List<Font>) t;
        // presenter.view is used without a null check, so this must only run while the observer is
        // still undisposed.
        this.presenter.view.showFonts(it);
        break;
      case 1:
        final Throwable throwable2 = (Throwable) t;
        this.presenter.view.onLoadError();
        break;
      case 2:
        final String message = (String) t;
        this.presenter.view.showMessage(message);
        break;
      case 3:
        final Throwable throwable = (Throwable) t;
        // getMessage() can be null, in which case the warning toast gets a null message.
        this.presenter.view.showWarning(throwable.getMessage());
        break;
      default:
        final List<Font> it1 = (List<Font>) t;
        this.presenter.view.showFonts(it1);
        break;
    }
  }
}
