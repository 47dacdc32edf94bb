/*
 * Maps each online chapter entity passed to apply, together with its position, into a reader
 * reference and appends it to the shared out list. The mode decides the result type: modes 0, 1
 * and 3 build a chapter reference, while mode 2, mode 4 and any other value build a
 * table-of-contents entry. Mode 1 also writes the position back into the entity.
 */
package com.mibevan.truyencv.reader.comic;

import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.models.TOCReference;
import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts {@link OnlineChapterEntity} rows into either {@link ChapReference}
 * or {@link TOCReference} entries and appends them to {@code out}.
 *
 * <pre>
 *   Mode | Output              | Notes
 *   -----+---------------------+--------------------------------
 *     0  | ChapReference       |
 *     1  | ChapReference       | also sets the entity's index
 *     2  | TOCReference        | id = index
 *     3  | ChapReference       | same as 0
 *     4  | TOCReference        | same as 2
 * </pre>
 */
public final class ChapterReferenceCollector implements Collections.Func {
    /**
     * Read on every apply call. Any value other than 0, 1 and 3 takes the table-of-contents
     * branch.
     */
    public final int mode;
    /**
     * Raw list. Each apply call appends exactly one element, so the list keeps the order of the
     * apply calls.
     */
    public final List out;

    public ChapterReferenceCollector(final int mode, final ArrayList out) {
        this.mode = mode;
        this.out = out;
    }

    @Override
    public void apply(final int index, final Object o) {
        switch (mode) {
            case 0:
            case 3: {
                final OnlineChapterEntity chapEntity = (OnlineChapterEntity) o;
                final ChapReference chapRef = new ChapReference();
                chapRef.downloaded = chapEntity.isDownloaded();
                chapRef.url = chapEntity.getId();
                chapRef.title = chapEntity.getName();
                out.add(chapRef);
                break;
            }
            case 1: {
                final OnlineChapterEntity chapEntity = (OnlineChapterEntity) o;
                // This changes the entity itself, so the caller's rows carry their position once
                // collection is done.
                chapEntity.setIndex(index);
                final ChapReference chapRef = new ChapReference();
                chapRef.downloaded = chapEntity.isDownloaded();
                chapRef.url = chapEntity.getId();
                chapRef.title = chapEntity.getName();
                out.add(chapRef);
                break;
            }
            case 2:
            default: {
                final OnlineChapterEntity chapEntity = (OnlineChapterEntity) o;
                final TOCReference tocRef = new TOCReference();
                tocRef.expanded = chapEntity.isDownloaded();
                // The position becomes the id as text; for example, index 5 gives id "5". The
                // chapter id goes into href instead.
                tocRef.id = String.valueOf(index);
                tocRef.href = chapEntity.getId();
                tocRef.title = chapEntity.getName();
                out.add(tocRef);
                break;
            }
        }
    }
}
