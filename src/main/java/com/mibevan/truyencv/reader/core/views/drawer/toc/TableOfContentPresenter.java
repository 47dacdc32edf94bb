/*
 * Turns a tree of TOCReference nodes into a flat list of TocLink rows and pushes that list to the
 * attached view. loadLinks stores the list, and updateCurrentHref records the reader's position.
 * Both run the link source on RxJava's single shared background thread and hand the result to
 * TableOfContentPresenterConsumer on the main thread. attachView must run first, because it
 * creates the CompositeDisposable the other methods add to. detachView disposes pending
 * subscriptions so results stop reaching the view.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.models.TOCReference;
import com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TableOfContentPresenter implements TableOfContentContract.Presenter {

  /**
   * Keys are each reference's href, which becomes the link title, and values are its id; a
   * repeated key keeps the value flattened last.
   */
  public final HashMap titleToHref = new HashMap();
  public TableOfContentContract.View view;
  public CompositeDisposable disposables;
  public List toc;
  public String currentHref;
  /**
   * Starts at -1 and is passed as is into each setTableOfContent call from the consumer.
   */
  public int selectedIndex;

  public TableOfContentPresenter() {
    selectedIndex = -1;
  }

  public final void attachView(TableOfContentContract.View paramView) {
    view = paramView;
    disposables = new CompositeDisposable();
  }

  public final void detachView() {
    view = null;
    disposables.dispose();
  }

  /**
   * Depth-first with each parent before its children: a root at depth 0 with children A (which
   * holds A1) and B yields root(0), A(1), A1(2), B(1). hasChildren is true for any non-null child
   * list, even an empty one, and every row is marked expanded.
   */
  public final ArrayList flattenLinks(TOCReference reference, int depth) {
    ArrayList links = new ArrayList();
    TocLink link = new TocLink();
    String title = link.title = reference.href;
    link.id = reference.title;
    link.depth = depth;
    String href = link.href = reference.id;
    boolean hasChildren;
    if (reference.children != null) {
      hasChildren = true;
    } else {
      hasChildren = false;
    }

    link.hasChildren = hasChildren;
    link.fragmentId = reference.expanded;
    titleToHref.put(title, href);
    link.current = link.title.equals(currentHref);
    links.add(link);
    link.expanded = true;
    List children = reference.children;
    if (children != null) {
      Iterator iterator = children.iterator();

      while (iterator.hasNext()) {
        reference = (TOCReference) iterator.next();
        links.addAll(flattenLinks(reference, depth + 1));
      }
    }

    return links;
  }

  public final void updateCurrentHref(String href) {
    currentHref = href;
    CompositeDisposable composite = disposables;
    SingleCreate linksSource = new SingleCreate(new androidx.core.view.inputmethod.ReaderListener(this, 15));
    CompletableCreate pathReady = new CompletableCreate(new TocPathOnSubscribe(this, href));
    // The links source is subscribed only after the TocPathOnSubscribe completable completes, so
    // an href that never completes leaves the view unrefreshed.
    Single single = (new SingleDelayWithCompletable(linksSource, pathReady)).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    TableOfContentPresenterConsumer consumer = new TableOfContentPresenterConsumer(this, 1);
    ConsumerSingleObserver observer = new ConsumerSingleObserver(consumer, new ReaderCallbacks(27));
    single.subscribe(observer);
    composite.add(observer);
  }

  public final void loadLinks(List links) {
    toc = links;
    CompositeDisposable composite = disposables;
    Single single = (new SingleCreate(new androidx.core.view.inputmethod.ReaderListener(this, 15))).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    TableOfContentPresenterConsumer consumer = new TableOfContentPresenterConsumer(this, 0);
    ConsumerSingleObserver observer = new ConsumerSingleObserver(consumer, Functions.ON_ERROR_MISSING);
    single.subscribe(observer);
    composite.add(observer);
  }
}
