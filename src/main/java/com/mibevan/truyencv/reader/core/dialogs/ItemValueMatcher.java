/*
 * Predicate for finding a list entry by its stored value: matches receives a SingleListDialog.Item
 * and returns true when the item's subtitle equals the given value, ignoring case. The mode only
 * selects a switch branch, and every branch makes the same comparison.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import com.mibevan.truyencv.reader.core.utils.Collections;

public final class ItemValueMatcher implements Collections.Func1 {

  public final int mode;
  public final String value;

  public ItemValueMatcher(String value, int mode) {
    this.mode = mode;
    this.value = value;
  }

  @Override
  public final boolean matches(Object item) {
    // Each branch casts its argument, so anything other than a SingleListDialog.Item throws
    // ClassCastException. A null subtitle throws NullPointerException, while a null value simply
    // yields false.
    switch (mode) {
      case 0:
        SingleListDialog.Item item_0 = (SingleListDialog.Item) item;
        int def = TextToSpeechConfigDialog.DEFAULT_VALUE;
        return item_0.subtitle.equalsIgnoreCase(value);
      case 1:
        SingleListDialog.Item item_1 = (SingleListDialog.Item) item;
        def = TextToSpeechConfigDialog.DEFAULT_VALUE;
        return item_1.subtitle.equalsIgnoreCase(value);
      case 2:
        SingleListDialog.Item item_2 = (SingleListDialog.Item) item;
        def = TextToSpeechConfigDialog.DEFAULT_VALUE;
        return item_2.subtitle.equalsIgnoreCase(value);
      default:
        SingleListDialog.Item item_3 = (SingleListDialog.Item) item;
        def = TextToSpeechConfigDialog.DEFAULT_VALUE;
        return item_3.subtitle.equalsIgnoreCase(value);
    }
  }
}
