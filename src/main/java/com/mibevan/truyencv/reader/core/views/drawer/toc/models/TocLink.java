/*
 * Mutable row model for one flattened table-of-contents entry, filled by
 * TableOfContentPresenter.flattenLinks.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc.models;

public class TocLink {

  public String id;
  public String title;
  public int depth;
  public String href;
  public boolean expanded;
  public boolean hasChildren;
  public boolean current;
  public boolean fragmentId;
}
