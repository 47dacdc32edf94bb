package androidx.core.view.inputmethod;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.speech.tts.TextToSpeech;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.download.DownloadService;
import com.mibevan.truyencv.reader.comic.ComicEngine;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.comic.views.colorfilter.ColorFilterFragment;
import com.mibevan.truyencv.reader.comic.views.config.ConfigFragment;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.models.TocLink;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.dialogs.AddNoteDialog;
import com.mibevan.truyencv.reader.core.customviews.ListPopupView;
import com.mibevan.truyencv.reader.core.dialogs.SingleListDialog;
import com.mibevan.truyencv.reader.core.models.Font;
import com.mibevan.truyencv.reader.core.models.Search;
import com.mibevan.truyencv.reader.core.models.TOCReference;
import com.mibevan.truyencv.reader.core.texttospeech.engine.AndroidTextToSpeech;
import com.mibevan.truyencv.reader.core.texttospeech.engine.InfoOnInitListener;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.ReadPresenter;
import com.mibevan.truyencv.reader.core.utils.BookUtils;
import com.mibevan.truyencv.reader.core.utils.EncryptUtils;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.core.views.drawer.toc.TableOfContentPresenter;
import com.mibevan.truyencv.reader.core.views.font.FontAdapter;
import com.mibevan.truyencv.reader.core.views.font.FontConfigFragment;
import com.mibevan.truyencv.reader.core.views.scroll.ScrollFragment;
import com.mibevan.truyencv.reader.core.views.search.SearchAdapter;
import com.mibevan.truyencv.reader.core.views.search.SearchFragment;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One listener for several owners. kind picks the branch, and owner is cast to the type that
 * branch expects.
 */
public final class ReaderListener implements SingleListDialog.OnSelectListener, AddNoteDialog.OnConfirmListener,
        SingleOnSubscribe, Function, FontAdapter.OnItemClickListener, SearchAdapter.OnItemClickListener,
        SmoothCheckBox.OnCheckedChangeListener {

    public final Object owner;
    public final int kind;

    public ReaderListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onSelect(int index) {
        switch (kind) {
            case 9: {
                // A row of the single-choice list was tapped: pass the choice on and close.
                SingleListDialog dialog = (SingleListDialog) owner;
                if (dialog.onItemSelectedListener != null) {
                    dialog.onItemSelectedListener.onSelect(index);
                }
                dialog.dismiss();
                return;
            }
            case 8: {
                // A ListPopupView's list: the chosen row becomes the popup's value and its item goes
                // to the popup's listener.
                ListPopupView popup = (ListPopupView) owner;
                popup.setPosition(index);
                if (popup.onSelectListener != null) {
                    popup.onSelectListener.onSelect((SingleListDialog.Item) popup.entries.get(index));
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onConfirm(String name, String description) {
        switch (kind) {
            case 13: {
                // A new note on the current chapter at the current reading offset.
                ReadActivity activity = (ReadActivity) owner;
                ReadPresenter presenter = activity.presenter;
                NoteEntity note = new NoteEntity();
                note.setBookId(presenter.bookId);
                note.setChapIndex(presenter.chapIndex);
                note.setPosition(presenter.chapProgress);
                note.setTitle(name);
                note.setContent(description);
                note.setTimestamp(System.currentTimeMillis());
                presenter.disposables.add(presenter.dataSource.noteDao.insertNote(note).subscribeOn(Schedulers.io()).subscribe());
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void subscribe(SingleEmitter emitter) throws Exception {
        switch (kind) {
            case 10: {
                // The download service's next book. No task runs while this looks, so a download
                // still marked as running (status 1) was cut off and is taken up again first;
                // otherwise the oldest queued one (status 3). With neither the value is null,
                // which the Single reports as an error, and the service stops.
                DownloadService service = (DownloadService) owner;
                DownloadEntity next = service.dataSource.downloadDao.getDownload(1);
                if (next == null) {
                    next = service.dataSource.downloadDao.getDownload(3);
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(next);
                }
                return;
            }
            case 4: {
                // A comic chapter's page images: its stored text (or the client's) is a JSON list
                // of image urls, sent with the chapter url as their referer.
                com.mibevan.truyencv.reader.comic.views.chap.ChapterPresenter presenter =
                        (com.mibevan.truyencv.reader.comic.views.chap.ChapterPresenter) owner;
                String json = presenter.engine.loadContent(presenter.chapterUrl, true);
                ArrayList pages = ComicEngine.parseImagePages(presenter.chapterUrl, json);
                // A downloaded page is read from the file DownloadTask.downloadImages wrote for its url.
                String images = "/books/" + BookUtils.getBookId(presenter.engine.bookId) + "/Images/";
                for (Object page : pages) {
                    ImagePage image = (ImagePage) page;
                    image.cacheKey = FileUtils.getFile(images + EncryptUtils.hash(image.imageUrl)).getPath();
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(pages);
                }
                return;
            }
            case 7: {
                // The comic chapter list as rows; the chapter being read is marked current and
                // its row becomes the one the list scrolls to.
                com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentPresenter presenter =
                        (com.mibevan.truyencv.reader.comic.views.tableofcontent.TableOfContentPresenter) owner;
                ArrayList links = new ArrayList();
                for (Object o : presenter.chapters) {
                    TOCReference reference = (TOCReference) o;
                    TocLink link = new TocLink();
                    link.id = reference.id;
                    link.title = reference.title;
                    link.href = reference.href;
                    link.downloaded = reference.expanded;
                    link.current = reference.href != null && reference.href.equals(presenter.chapterId);
                    if (link.current) {
                        presenter.startIndex = links.size();
                    }
                    links.add(link);
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(links);
                }
                return;
            }
            case 15: {
                // The presenter's table of contents flattened depth-first, parents before children.
                TableOfContentPresenter presenter = (TableOfContentPresenter) owner;
                ArrayList links = new ArrayList();
                if (presenter.toc != null) {
                    for (Object reference : presenter.toc) {
                        links.addAll(presenter.flattenLinks((TOCReference) reference, 0));
                    }
                }
                // The current link's row is the one the list scrolls to, or -1 without one.
                presenter.selectedIndex = -1;
                for (int i = 0; i < links.size(); i++) {
                    if (((com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink) links.get(i)).current) {
                        presenter.selectedIndex = i;
                        break;
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(links);
                }
                return;
            }
            case 19: {
                // Copies a picked font file into the font folder under its own file name.
                Uri uri = (Uri) owner;
                String name = uri.getLastPathSegment();
                try (Cursor cursor = Reader.appContext.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (column >= 0 && cursor.getString(column) != null) {
                            name = cursor.getString(column);
                        }
                    }
                }
                File dir = FileUtils.getFile("/font");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, new File(name).getName());
                try (InputStream in = Reader.appContext.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    FileUtils.copy(in, out);
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(Reader.appContext.getString(com.mibevan.truyencv.R.string.font_added, file.getName()));
                }
                return;
            }
            case 12: {
                // A fresh engine; its engines, languages and voices are emitted once it has
                // initialised (InfoOnInitListener).
                AndroidTextToSpeech speech = (AndroidTextToSpeech) owner;
                speech.textToSpeech = new TextToSpeech(Reader.appContext, new InfoOnInitListener(speech, emitter),
                        speech.prefs.getTtsEngine());
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        switch (kind) {
            case 5: {
                // Comic colour filter panel: automatic screen brightness on or off.
                ColorFilterFragment fragment = (ColorFilterFragment) owner;
                fragment.comicView.setAutoBrightness(isChecked);
                return;
            }
            case 6: {
                // Comic config panel: animated page turns for taps and volume keys.
                ConfigFragment fragment = (ConfigFragment) owner;
                fragment.configPrefs.preferences.edit().putBoolean("key.animation.page", isChecked).apply();
                return;
            }
            case 17:
                // Reading-mode panel: animated page turns on or off.
                ((ScrollFragment) owner).readView.setPageAnimation(isChecked);
                return;
            default:
                return;
        }
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 11:
                // Speaks one prepared sentence; the Completable ends when the utterance is done.
                return ((AndroidTextToSpeech) owner).speak((String) value);
            default:
                return value;
        }
    }

    @Override
    public final void onItemClick(Font item) {
        switch (kind) {
            case 16: {
                // The picked font becomes the reader's typeface; the list is reloaded to move the
                // selection mark.
                FontConfigFragment fragment = (FontConfigFragment) owner;
                fragment.readView.setTypeface(item.path);
                fragment.loadFonts();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onItemClick(Search search) {
        switch (kind) {
            case 18: {
                // A search hit closes the search panel and opens its chapter at the hit's position.
                SearchFragment fragment = (SearchFragment) owner;
                fragment.readView.closeSearchDrawer();
                fragment.readView.goToChapter(search.index, search.score);
                return;
            }
            default:
                return;
        }
    }
}
