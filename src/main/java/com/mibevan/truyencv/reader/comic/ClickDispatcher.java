/*
 * Routes one click to one of many handlers chosen by type, so a single listener class can serve
 * adapters, view holders, dialogs and fragments. Each branch casts target and payload to the types
 * it expects, so a listener built with a mismatched pair fails with a ClassCastException on click,
 * not at construction. Confirm branches read their dialog's inputs and call into the owning
 * presenter, service or listener. They dismiss the dialog only on the paths that act on the input.
 * The two download branches start background work that is tracked in the presenter's disposables.
 */
package com.mibevan.truyencv.reader.comic;

import android.text.TextUtils;
import android.widget.Toast;

import com.mibevan.truyencv.reader.core.customviews.mediapicker.MediaFolderAdapter;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.MediaPickerAdapter;
import com.mibevan.truyencv.reader.core.models.Font;
import com.mibevan.truyencv.reader.core.models.Search;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;
import com.mibevan.truyencv.reader.core.texttospeech.TtsTaskRunner;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.ReadPresenter;
import com.mibevan.truyencv.reader.core.views.ReadPresenterAction;
import com.mibevan.truyencv.reader.core.views.ReadPresenterTask;
import com.mibevan.truyencv.reader.core.views.font.FontAdapter;
import com.mibevan.truyencv.reader.core.views.header.PagePositionFragment;
import com.mibevan.truyencv.reader.core.views.search.SearchAdapter;
import com.mibevan.truyencv.reader.core.views.setting.font.FontOnlineAdapter;
import com.mibevan.truyencv.reader.core.views.setting.skipword.TtsSkipWordFragment;
import com.mibevan.truyencv.reader.core.views.theme.ColorPickerDialog;
/* Library part left out of the build (see README):
import com.google.android.material.snackbar.Snackbar;
*/

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Click listener shared by several screens; {@code type} selects the handler, {@code target}
 * is the receiving object and {@code payload} the clicked item, dialog or listener.
 *
 * <pre>
 *   0   ComicActivity              — DownloadBookDialog confirm
 *   1   PageViewHolder             — bindPage(page)
 *   2   WebtoonViewHolder          — bindPage(page)
 *   3   TableOfContentAdapter      — onChapSelected(href) for the clicked row
 *   4   MediaFolderAdapter         — onItemClick(Folder)
 *   5   MediaPickerAdapter         — onItemSelected(item)
 *   6   ReadActivity               — AddNameDialog confirm
 *   7   ReadActivity               — TextToSpeechTimerDialog confirm (sends the new timer
 *                                    duration to the TTS service)
 *   8   ReadActivity               — AddTrashDialog confirm
 *   9   ReadActivity               — DownloadBookDialog confirm
 *  10   Horizontal ImageViewHolder — loadImage(page)
 *  11   Vertical   ImageViewHolder — loadImage(page)
 *  12   FontAdapter                — onItemClick(Font)
 *  13   PagePositionFragment       — ChangePageDialog confirm (applies the entered page)
 *  14   SearchAdapter              — onItemClick(Search)
 *  15   FontOnlineAdapter          — onDownload(Font)
 *  16   TtsSkipWordFragment        — AddTtsSkipWordDialog confirm
 *  17   ColorPickerDialog          — confirm (passes the selected color to the listener)
 *  18   Snackbar                   — forwards the action click to the listener
 * </pre>
 */
public final class ClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick. It is fixed at construction, so one instance always runs the
     * same handler.
     */
    public final int type;
    /**
     * Object the branch acts on. For most types it owns the listener or presenter, but for type 17
     * it is the dialog itself.
     */
    public final Object target;
    /**
     * Second argument to the branch: the clicked item, the dialog whose inputs are read, a view
     * holder, or, for type 17, the color listener.
     */
    public final Object payload;

    public ClickDispatcher(final int type, final Object target, final Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(final android.view.View v) {
        // Any type outside 0–17 falls into the default branch, which casts the target to Snackbar.
        // (That branch is a library part left out of the build, so such a type now does nothing.)
        switch (type) {
            // Starts the comic download work. PageListMapper mode 0 runs on an io thread with the
            // dialog's checkbox state, and results are delivered on the main thread.
            case 0: {
                final ComicActivity a = (ComicActivity) target;
                final ComicPresenter p = a.presenter;
                final com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog d =
                        (com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog) payload;
                final Completable subscribed =
                        new CompletableCreate(new PageListMapper(0, p, d.checkBox.isChecked()))
                                .subscribeOn(Schedulers.io());
                final Completable completable = new CompletableObserveOn(subscribed, AndroidSchedulers.mainThread());
                // ComicDownloadHandler step 9 is the error consumer; it falls to its default
                // branch, which hides the menu on a pending-download error. ComicCompletionAction
                // step 3 runs on completion and hides the progress bar.
                final CallbackCompletableObserver observer = new CallbackCompletableObserver(
                        new ComicDownloadHandler(p, 9), new ComicCompletionAction(p, 3));
                completable.subscribe(observer);
                // Adding the observer to the presenter's disposables ties the running work to that
                // container, so disposing the container cancels the download stream.
                p.disposables.add(observer);
                // The dialog closes right away, before the background work ends. Completion and
                // errors are reported through the observer.
                d.dismiss();
                break;
            }
            case 1: {
                ((com.mibevan.truyencv.reader.comic.views.chap.page.PageViewHolder) target)
                        .bindPage((com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage) payload);
                break;
            }
            case 2: {
                ((com.mibevan.truyencv.reader.comic.views.chap.webtoon.WebtoonViewHolder) target)
                        .bindPage((com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage) payload);
                break;
            }
            case 3: {
                final com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentAdapter a =
                        (com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentAdapter) target;
                androidx.recyclerview.widget.RecyclerView.ViewHolder vh =
                        (androidx.recyclerview.widget.RecyclerView.ViewHolder) payload;
                // The position is read at click time rather than bind time, because rows may have
                // moved since they were bound.
                int position = vh.getAdapterPosition();
                // NO_POSITION means the holder is not bound to a current row, for example during
                // removal. The click is then ignored.
                if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    break;
                }
                final com.mibevan.truyencv.reader.comic.views.tableofcontent.models.TocLink i =
                        (com.mibevan.truyencv.reader.comic.views.tableofcontent.models.TocLink) a.getCurrentList().get(position);
                if (a.chapSelectListener != null) {
                    a.chapSelectListener.onChapSelected(i.href);
                }
                break;
            }
            case 4: {
                MediaFolderAdapter a = (MediaFolderAdapter) target;
                final com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder i =
                        (com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder) payload;
                // Adapter listeners are optional; when none is set, the click does nothing.
                if (a.itemClickListener != null) a.itemClickListener.onItemClick(i);
                break;
            }
            case 5: {
                MediaPickerAdapter a = (MediaPickerAdapter) target;
                // The payload is passed on without a cast, so the listener receives whatever item
                // the adapter bound.
                if (a.selectListener != null) a.selectListener.onItemSelected(payload);
                break;
            }
            case 6: {
                final ReadActivity a = (ReadActivity) target;
                final com.mibevan.truyencv.reader.core.dialogs.AddNameDialog d =
                        (com.mibevan.truyencv.reader.core.dialogs.AddNameDialog) payload;
                // Both fields must be non-empty. Otherwise the click is ignored and the dialog
                // stays open without a message.
                if (!TextUtils.isEmpty(d.nameInput.getText().toString())
                        && !TextUtils.isEmpty(d.aliasInput.getText().toString())) {
                    // The name pattern is tested case-insensitively through the (?i) prefix. Any
                    // exception from the check or the save shows its message in an error toast and
                    // leaves the dialog open.
                    try {
                        // Validates the pattern: an invalid regex throws here.
                        if (d.nameCheckBox.isChecked())
                            "".replaceAll(
                                    "(?i)" + d.nameInput.getText().toString(), "");
                        a.presenter.saveName(
                                d.nameInput.getText().toString(),
                                d.aliasInput.getText().toString(),
                                d.nameCheckBox.isChecked(),
                                d.aliasCheckBox.isChecked());
                        d.dismiss();
                    } catch (Exception e) {
                        Toasty.error(a, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 7: {
                final ReadActivity a = (ReadActivity) target;
                final com.mibevan.truyencv.reader.core.views.tts.TextToSpeechTimerDialog d =
                        (com.mibevan.truyencv.reader.core.views.tts.TextToSpeechTimerDialog) payload;
                try {
                    // Empty or non-numeric input throws NumberFormatException. Its message is
                    // shown through showMessage, and the dialog stays open.
                    int minute = Integer.parseInt(d.durationInput.getText().toString());
                    // When the service is not running, the valid input is dropped and the dialog
                    // stays open.
                    if (TextToSpeechService.isRunning) {
                        d.dismiss();
                        final android.content.Intent intent = new android.content.Intent(
                                a, TextToSpeechService.class);
                        // The duration extra carries the minutes as typed; for example, input 30
                        // sends 30. ContextCompat picks startForegroundService or startService
                        // according to the platform level.
                        intent.setAction("action.change.timer.tts");
                        intent.putExtra("duration", minute);
                        androidx.core.content.ContextCompat.startForegroundService(a, intent);
                    }
                } catch (Exception e) {
                    a.showMessage(e.getMessage());
                }
                break;
            }
            case 8: {
                final ReadActivity a = (ReadActivity) target;
                final com.mibevan.truyencv.reader.core.dialogs.AddTrashDialog d =
                        (com.mibevan.truyencv.reader.core.dialogs.AddTrashDialog) payload;
                // An empty input is ignored and the dialog is left open.
                if (!TextUtils.isEmpty(d.trashInput.getText().toString())) {
                    // Unlike the name dialog, the pattern is tested as typed, with no
                    // case-insensitive prefix. Failures show an error toast and keep the dialog
                    // open.
                    try {
                        // Validates the pattern: an invalid regex throws here.
                        if (d.deleteCheckBox.isChecked())
                            "".replaceAll(d.trashInput.getText().toString(), "");
                        a.presenter.moveToTrash(
                                d.trashInput.getText().toString(),
                                d.deleteCheckBox.isChecked(),
                                d.restoreCheckBox.isChecked());
                        d.dismiss();
                    } catch (Exception e) {
                        Toasty.error(a, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 9: {
                final ReadActivity a = (ReadActivity) target;
                final ReadPresenter p = a.presenter;
                final com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog d =
                        (com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog) payload;
                // Same flow as type 0, but for the text reader: PageListMapper mode 1 runs with
                // the ReadPresenter. Errors go to ReadPresenterTask step 16 and completion goes to
                // ReadPresenterAction step 7.
                final Completable subscribed =
                        new CompletableCreate(new PageListMapper(1, p, d.checkBox.isChecked()))
                                .subscribeOn(Schedulers.io());
                final Completable completable = new CompletableObserveOn(subscribed, AndroidSchedulers.mainThread());
                final CallbackCompletableObserver observer = new CallbackCompletableObserver(
                        new ReadPresenterTask(p, 16), new ReadPresenterAction(p, 7));
                completable.subscribe(observer);
                p.disposables.add(observer);
                d.dismiss();
                break;
            }
            case 10: {
                ((com.mibevan.truyencv.reader.core.views.chap.horizontal.ImageViewHolder) target)
                        .loadImage((com.mibevan.truyencv.reader.core.pagination.models.ImagePage) payload);
                break;
            }
            case 11: {
                ((com.mibevan.truyencv.reader.core.views.chap.vertical.ImageViewHolder) target)
                        .loadImage((com.mibevan.truyencv.reader.core.pagination.models.ImagePage) payload);
                break;
            }
            case 12: {
                FontAdapter a = (FontAdapter) target;
                // No-op when no listener is set. The payload must be the core Font model.
                if (a.itemClickListener != null) a.itemClickListener.onItemClick((Font) payload);
                break;
            }
            case 13: {
                final PagePositionFragment f = (PagePositionFragment) target;
                final com.mibevan.truyencv.reader.core.dialogs.ChangePageDialog d =
                        (com.mibevan.truyencv.reader.core.dialogs.ChangePageDialog) payload;
                // -1 marks unparsable input, so the range check below rejects it.
                int page = -1;
                try {
                    page = Integer.parseInt(d.pageInput.getText().toString());
                } catch (Exception ignored) {
                }
                // Only 1 to totalPages is accepted, and the scroll index is zero-based, so
                // entering 3 scrolls to index 2. Out-of-range or unparsable input silently keeps
                // the dialog open.
                if (page > 0 && page <= f.totalPages) {
                    f.readView.scrollChapter(page - 1);
                    d.dismiss();
                }
                break;
            }
            case 14: {
                SearchAdapter a = (SearchAdapter) target;
                if (a.itemClickListener != null) a.itemClickListener.onItemClick((Search) payload);
                break;
            }
            case 15: {
                FontOnlineAdapter a = (FontOnlineAdapter) target;
                final com.mibevan.truyencv.reader.core.views.setting.font.models.Font font =
                        (com.mibevan.truyencv.reader.core.views.setting.font.models.Font) payload;
                // The payload is the settings Font model, a different class from the Font used by
                // type 12.
                if (a.onDownloadListener != null) a.onDownloadListener.onDownload(font);
                break;
            }
            case 16: {
                final TtsSkipWordFragment f = (TtsSkipWordFragment) target;
                final com.mibevan.truyencv.reader.core.views.setting.skipword.AddTtsSkipWordDialog d =
                        (com.mibevan.truyencv.reader.core.views.setting.skipword.AddTtsSkipWordDialog) payload;
                String word = d.wordEdit.getText().toString();
                String alt  = d.replacementEdit.getText().toString();
                // An empty word shows an error toast and keeps the dialog open. The replacement
                // may be empty.
                if (TextUtils.isEmpty(word)) {
                    Toasty.error(f.requireContext(),
                            f.requireContext().getString(2131951706),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Runs the skip-word task in the background and handles the result
                    // on the main thread.
                    final Single single = new SingleCreate<>(new TtsTaskRunner(1, f, word, alt))
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread());
                    // TtsSkipWordResultConsumer step 4 handles success and TtsMultiHandler step 5
                    // handles errors. The observer goes into the fragment's disposables so it is
                    // disposed along with them.
                    final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                            new com.mibevan.truyencv.reader.core.views.setting.skipword
                                    .TtsSkipWordResultConsumer(f, 4),
                            new TtsMultiHandler(5));
                    single.subscribe(observer);
                    f.disposables.add(observer);
                    // The dialog closes as soon as the task is started, not when it finishes.
                    d.dismiss();
                }
                break;
            }
            case 17: {
                final com.mibevan.truyencv.reader.core.views.theme.ColorPickerDialog d =
                        (com.mibevan.truyencv.reader.core.views.theme.ColorPickerDialog) target;
                // Here target and payload are swapped relative to the other types: the dialog is
                // the target and the listener is the payload.
                final ColorPickerDialog.OnColorPickerListener a =
                        (ColorPickerDialog.OnColorPickerListener) payload;
                // The color is read and delivered before the dialog is dismissed.
                a.onColorPicked(d.colorPickerView.getColor());
                d.dismiss();
                break;
            }
            /* Library part (Snackbar's action click), left out of the build (see README):
            default: {
                final Snackbar s = (Snackbar) target;
                final android.view.View.OnClickListener ol = (android.view.View.OnClickListener) payload;
                // The caller's action listener runs before the Snackbar call that follows.
                ol.onClick(v);
                s.b(1);
                break;
            }
            */
        }
    }
}
