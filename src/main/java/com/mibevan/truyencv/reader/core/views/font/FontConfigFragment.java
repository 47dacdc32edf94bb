/*
 * Font settings panel that shows fonts in a wrapping flexbox grid and reloads them whenever its
 * AnimationLayout becomes visible. It restyles itself when the read view reports a new background
 * or text color. loadFonts builds the list through FontListSupplier on an I/O thread and hands it
 * to a SwitchingCallback on the main thread. onViewCreated must run before loadFonts or
 * onViewDestroyed, since it creates the CompositeDisposable both use. onViewReady registers the
 * fragment as an observer, and onViewDestroyed unregisters it and cancels pending loads.
 */
package com.mibevan.truyencv.reader.core.views.font;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.SwitchingCallback;
import com.mibevan.truyencv.reader.core.customviews.AnimationLayout;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.models.Font;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleDefer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FontConfigFragment extends ReadFragment
    implements BackgroundObserver, TextColorObserver, AnimationLayout.OnVisibilityListener {

  public static final int ZERO_INDEX = 0;
  public static final int ZERO_VALUE = 0;
  public RecyclerView fontList;
  public TextButton flatColorButton;
  public View backgroundView;
  public FontAdapter fontAdapter;
  public CompositeDisposable disposables;

  public FontConfigFragment() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.read_font;
  }

  @Override
  public void onViewReady(View v) {
    readView.addObserver(this);
  }

  @Override
  public void onViewDestroyed() {
    readView.removeObserver(this);
    disposables.dispose();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    fontList = v.findViewById(R.id.fontList);
    flatColorButton = v.findViewById(R.id.flatColorButton);
    backgroundView = v.findViewById(R.id.backgroundView);
    disposables = new CompositeDisposable();
    // Adapter content changes do not resize the RecyclerView itself, so item updates can skip
    // re-measuring it.
    fontList.setHasFixedSize(true);

    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(requireContext());
    // horizontal direction
    layoutManager.setFlexDirection(FlexDirection.ROW);
    // Cells pack from the start of each row; with wrapping on, a cell that does not fit moves to
    // the next row.
    layoutManager.setJustifyContent(JustifyContent.FLEX_START);
    // wrap
    layoutManager.setFlexWrap(FlexWrap.WRAP);
    fontList.setLayoutManager(layoutManager);
    // areContentsTheSame compares only the selected flag and areItemsTheSame compares paths. A null oldItem
    // path makes areItemsTheSame throw NullPointerException.
    DiffUtil.ItemCallback<Font> cb = new DiffUtil.ItemCallback<Font>() {
      @Override
      public boolean areContentsTheSame(@NonNull Font oldItem, @NonNull Font newItem) {
        // When a new list is diffed, only the rows whose selected flag flipped are rebound.
        return oldItem.selected == newItem.selected;
      }

      @Override
      public boolean areItemsTheSame(@NonNull Font oldItem, @NonNull Font newItem) {
        return oldItem.path.equals(newItem.path);
      }
    };
    fontAdapter = new FontAdapter(cb);
    fontList.setAdapter(fontAdapter);
    fontAdapter.itemClickListener = new androidx.core.view.inputmethod.ReaderListener(this, 16);
    // Loading is tied to the visibility callback only when the root view is an AnimationLayout.
    if (v instanceof AnimationLayout) {
      ((AnimationLayout) v).setOnVisibilityListener(this);
    }
    flatColorButton.setOnClickListener(new ComicClickListener(this, 11));
  }

  public void loadFonts() {
    CompositeDisposable composite = disposables;
    // SingleDefer calls FontListSupplier.get at subscription, so the directory scan runs on the
    // I/O scheduler and runs again on each call.
    Single single = new SingleDefer(new FontListSupplier(this))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    ConsumerSingleObserver observer = new ConsumerSingleObserver(
        new SwitchingCallback(this, 2),
        new ReaderCallbacks(28));
    single.subscribe(observer);
    // Kept in the composite so that onViewDestroyed can cancel a scan that is still running.
    composite.add(observer);
  }

  @Override
  public void onVisibilityChanged(int visibility) {
    if (visibility == View.VISIBLE) {
      loadFonts();
    }
  }

  @Override
  public void onBackgroundChanged(int bgRes) {
    // getView is null once the view is destroyed, so this relies on the observer having been
    // removed in onViewDestroyed.
    View view = getView();
    Drawable oldBg = view.getBackground();
    // bgRes is used as a color value, not as a resource id.
    ColorDrawable newBg = new ColorDrawable(bgRes);
    LayerDrawable ld = new LayerDrawable(new Drawable[]{newBg});
    if (oldBg == null) {
      ViewCompat.setBackground(view, ld);
    } else {
      // Cross-fades from the current background to the new color over 200 ms; the old drawable may
      // itself be an earlier TransitionDrawable.
      TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBg, ld});
      view.setBackground(td);
      td.startTransition(200);
    }
    backgroundView.setBackgroundColor(ColorUtils.adjust(0.1, bgRes));
  }

  @Override
  public void onTextColorChanged(int textColor) {
    flatColorButton.setTextColor(textColor);
    flatColorButton.setFlatColor(textColor);
    // Rows read the text color from NovelConfigPrefs rather than from this argument, so a full
    // rebind is what recolors them.
    fontAdapter.notifyDataSetChanged();
  }
}
