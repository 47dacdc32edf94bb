/*
 * Multipurpose handler keyed by kind. As a consumer it logs throwables, as a function it turns
 * elapsed countdown ticks into the time remaining, and as a mapper it converts between Name and
 * OnlineNameEntity.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import timber.log.Timber;

public final class TtsMultiHandler implements Function, Collections.Mapper, Consumer {
 public final int kind;

 public TtsMultiHandler(int kind){

  this.kind=kind;
 }


 @Override
 public void accept(Object th) {
  switch (kind){
   // Kinds 0 to 6 each log the value as a Throwable; the default branch ignores the value without
   // casting it.
   case 0:
    Timber.e((Throwable) th);
    break;
   case 1:
    Timber.e((Throwable) th);
    break;
   case 2:
    Timber.e((Throwable) th);
    break;
   case 3:
    Timber.e((Throwable) th);
    break;
   case 4:
    Timber.e((Throwable) th);
    break;
   case 5:
    Timber.e((Throwable) th);
    break;
   case 6:
    Timber.e((Throwable) th);
    break;
   default:
    // Integer results need no handling
    break;
  }

 }

 /** Remaining countdown seconds: kind holds the total minutes. */
 @Override
 public Object apply(Object obj) {
  Long elapsed = (Long) obj;
  // e.g. kind 30 with 45 elapsed gives 1800 - 45 = 1755; the result goes negative once elapsed
  // passes kind * 60.
  return kind * 60L - elapsed;
 }

 @Override
 public Object map(Object obj) {
  switch (kind){
   // Kind 0 maps a Name to an entity; every other kind maps an entity back to a Name.
   case 0:
    Name name = (Name) obj;
    OnlineNameEntity entity = new OnlineNameEntity();
    entity.setName(name.getName());
    entity.setReplace(name.getReplace());
    entity.setIgnoreCase(name.getIgnoreCase());
    return  entity;
   default:
    OnlineNameEntity onlineNameEntity = (OnlineNameEntity) obj;
    // The fourth Name argument is always false when the Name is built from an entity.
    return new Name(onlineNameEntity.getName(),  onlineNameEntity.getReplace(),  onlineNameEntity.isIgnoreCase(), false);
  }

 }
}
