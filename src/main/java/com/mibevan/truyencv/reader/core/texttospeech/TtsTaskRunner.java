/*
 * Runs background tasks for reading and search. In mode 0, subscribe loads chapter text through
 * the service's engine, removes enabled trash entries and then applies name replacements. In any
 * other mode it replaces or adds a TTS skip word, saves the list and emits it. apply scans one
 * chapter's stored text with a pattern and emits a Search for each match, with a bold-italic
 * snippet of the surrounding text.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import android.text.Html;
import android.text.TextUtils;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.CacheEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.mibevan.truyencv.reader.core.models.Search;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.core.views.setting.skipword.TtsSkipWordFragment;
import com.mibevan.truyencv.reader.novel.NovelEngine;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;
/* Library parts left out of the build (see README):
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
*/

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mode only selects the subscribe task. apply casts target, first and second to its own types
 * whatever the mode.
 */
public final class TtsTaskRunner implements SingleOnSubscribe, Collections.Func
        /* Library part left out of the build (see README): , SynchronizationGuard.CriticalSection */ {
 public final int mode;
 public final  Object target;
 public final  Object first;
 public final  Object second;


 public TtsTaskRunner(int mode,  Object target, Object first,  Object second){
  this.mode=mode;
  this.target=target;
  this.first=first;
  this.second=second;

 }

 @Override
 public void apply(int Index, Object obj2) {
  NovelEngine novelEngine = (NovelEngine) target;
  ObservableEmitter emitter= (ObservableEmitter) first;
  Pattern pattern= (Pattern) second;
  OnlineChapterEntity entity= (OnlineChapterEntity) obj2;
   // Disposal is checked before the database read so a cancelled search does no work, and it is
   // checked again before each emit.
   if (!emitter.isDisposed()) {
    int index = entity.getIndex();
    // The text is looked up by the chapter entity's own index, not by the Index argument.
    OnlineTextEntity textEntity = novelEngine.dataSource.textDao.getText(index);
    if (textEntity != null && !TextUtils.isEmpty(textEntity.text)) {
     // Matching runs on the HTML-stripped text, so start and end are offsets into that plain text.
     String content = Html.fromHtml(textEntity.text).toString();
     Matcher matcher = pattern.matcher(content);
     while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      String str = "<b><i>" + matcher.group() + "</i></b>";
      // Up to 20 characters before the match, cut at a whitespace
      int before = 20;
      if (start > 20) {
       // The scan runs from 20 down, so it finds the farthest whitespace. E.g. start 50 with
       // whitespace at 35 (i = 15) gives before = 14, so the snippet begins at 36, just after the
       // space. With no whitespace all 20 characters are kept, and start > 20 keeps start - 20
       // inside the string.
       for (int i = 20; i >= 0; i--) {
        if (Character.isWhitespace(content.charAt(start - i))) {
         before = Math.max(i - 1, 0);
         break;
        }
       }
       str = content.substring(start - before, start) + str;
      } else {
       // A match within the first 20 characters takes everything before it.
       str = content.substring(0, start) + str;
      }
      // Up to 40 characters after the match, cut at a whitespace
      int after = 40;
      StringBuilder builder;
      String tail;
      if (end < content.length() - 40) {
       // The same farthest-first scan looks up to 40 characters past end, and the bound end <
       // length - 40 keeps end + 40 in range. after = i stops the tail just before that
       // whitespace, so whitespace exactly at end gives an empty tail.
       for (int i = 40; i >= 0; i--) {
        if (Character.isWhitespace(content.charAt(end + i))) {
         after = i;
         break;
        }
       }
       builder = android.support.v4.media.ReaderHelpers.stringBuilder(str);
       tail = content.substring(end, after + end);
      } else {
       builder = android.support.v4.media.ReaderHelpers.stringBuilder(str);
       // Near the end of the text the whole remainder is appended.
       tail = content.substring(end);
      }
      String snippet = builder.append(tail).toString();
      Search search = new Search();
      search.index = Index;
      // Index + 1 is passed as the format argument, so the label counts from one.
      search.highlight = Reader.appContext.getString(2131951917, Integer.valueOf(Index + 1));
      search.keyword = entity.getName();
      // score is the match's relative position, e.g. start 250 in 1000 characters gives 0.25.
      search.score = ((float) start) / content.length();
      search.highlight = Html.fromHtml(snippet);
      if (!emitter.isDisposed()) {
       emitter.onNext(search);
      }
     }
    }
   }


 }


 @Override
 public void subscribe(SingleEmitter emitter) {
         switch (mode){
          case 0:
                 {
           // first and second, joined by a hyphen, form the cache key; second alone is passed to
           // loadContent.
           TextToSpeechService textToSpeechService = ((TextToSpeechService) target);
           String obj = (String) first;
           String obj2 = (String) second;
           try {
            BookDataSource.getInstance();
            String loadContent = textToSpeechService.engine.loadContent(obj2, false);
            if (!TextUtils.isEmpty(loadContent)) {
             CacheEntity cacheEntity = new CacheEntity();
             cacheEntity.key = obj + "-" + obj2;
             cacheEntity.value = loadContent;
             cacheEntity.timestamp = System.currentTimeMillis();
             BookDataSource.getInstance();
            }
            // Trash entries run before name replacements, so names are substituted in text that
            // has already had the trash fragments removed.
            for (TrashEntity next : (ArrayList<TrashEntity>) BookDataSource.getInstance().trashDao.getAll()) {
             if (next.isEnable()) {
              if (next.isRegexp()) {
               // Regexp entries remove every match of findWhat as a pattern; the others remove
               // only literal occurrences.
               loadContent = loadContent.replaceAll(next.getFindWhat(),"");

              } else {
               loadContent = loadContent.replace(next.getFindWhat(),"");

              }
             }
            }
            for (NameEntity next2 : (ArrayList<NameEntity>) BookDataSource.getInstance().nameDao.getAll()) {
             if (next2.isIgnoreCase()) {
              // The name is quoted and prefixed with (?i) so it matches literally but
              // case-insensitively, and quoteReplacement stops $ or \ in the replacement from
              // being read as group references.
              loadContent = loadContent.replaceAll("(?i)" + Pattern.quote(next2.getName()), Matcher.quoteReplacement(next2.getReplace()));

             } else {
              loadContent = loadContent.replace(next2.getName(), next2.getReplace());

             }
            }
            if (!emitter.isDisposed()) {
             emitter.onSuccess(loadContent);
             return;
            }
            return;
           } catch (Exception e) {
            if (!emitter.isDisposed()) {
             emitter.onError(e);
             return;
            }
            return;
           }
          }


          default:
                 {
           TtsSkipWordFragment ttsSkipWordFragment = ((TtsSkipWordFragment) target);
           String search = (String) first;
           String replace = (String) second;
           // The adapter's own list is changed in place when it exists; a new list is used only
           // when it is null.
           List<TtsSkipWord> arrayList = ttsSkipWordFragment.adapter.skipWords;
           if (arrayList == null) {
            arrayList = new ArrayList<>();
           }
           // Iterating backwards keeps the indices still to be visited valid while removing. Every
           // entry with the same word is removed, so the new pair is the only one for that word
           // and sits last in the list.
           for (int size = arrayList.size() - 1; size >= 0; size--) {
            if (arrayList.get(size).getWord().equals(search)) {
             arrayList.remove(size);
            }
           }
           arrayList.add(new TtsSkipWord(search, replace));
           // The whole list is saved before it is emitted.
           TtsConfigPrefs.getInstance().setSkipWords(arrayList);
           if (!emitter.isDisposed()) {
            emitter.onSuccess(arrayList);
           }

           break;
          }
         }

 }

 /* Library part (datatransport DefaultScheduler's store-and-schedule step), left out of the build (see README):
 @Override
 public Object execute() {
  DefaultScheduler defaultScheduler=(DefaultScheduler)target;
  TransportContext transportContext=(TransportContext)first;
  EventInternal eventInternal=(EventInternal)second;
  defaultScheduler.d.g1(transportContext, eventInternal);
  defaultScheduler.a.a(transportContext, 1);
  return null;
 }
 */


}
