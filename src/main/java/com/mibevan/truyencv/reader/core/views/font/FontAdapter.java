/*
 * RecyclerView list adapter that shows one FontView per Font, coloring the selected entry with the
 * accent color and the others with the text color from NovelConfigPrefs. A full bind also loads
 * the entry's typeface and lets the cell stretch within its flexbox row. A bind with payloads
 * refreshes only the selection and the color. Clicks go through a ClickDispatcher that holds this
 * adapter and the font.
 */
package com.mibevan.truyencv.reader.core.views.font;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.comic.ClickDispatcher;
import com.mibevan.truyencv.reader.core.customviews.FontView;
import com.mibevan.truyencv.reader.core.models.Font;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.util.List;

public class FontAdapter extends ListAdapter<Font, FontAdapter.FontViewHolder> {
  public OnItemClickListener itemClickListener;

  public FontAdapter(@NonNull DiffUtil.ItemCallback<Font> diffCallback) {
    super(diffCallback);
  }

  @NonNull
  @Override
  public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = android.support.v4.media.ReaderHelpers.inflate(parent, R.layout.text_render_font, parent, false);
    FontViewHolder holder = new FontViewHolder(v);
    holder.fontView = v.findViewById(R.id.fontView);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
    Font font = getItem(position);
    // Read again on every bind, so a new text color appears once rows are rebound; parseColor
    // throws IllegalArgumentException if the stored string is not a valid color.
    int normal_text_color = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
    int select_color = holder.itemView.getResources().getColor(R.color.color_accent);

    FontView fontView = holder.fontView;
    fontView.setSelectColor(select_color);
    fontView.setUnSelectColor(normal_text_color);
    fontView.setText(font.name);
    fontView.setSelected(font.selected);
    fontView.setTextColor(
        font.selected ? holder.itemView.getResources().getColor(R.color.color_accent)
            : normal_text_color);

    // Type 0 uses the default typeface, 1 loads from the app's assets by relative path, and 2
    // loads a file on disk by absolute path; any other type leaves the typeface unchanged.
    switch (font.type) {
      case 0:
        fontView.setTypeface(null);
        break;
      case 1:
        fontView.setTypeface(Typeface.createFromAsset(holder.itemView.getContext().getAssets(), font.path));
        break;
      case 2:
        File file = new File(FileUtils.getPath(font.path, false));
        if (file.exists()) {
          try {
            Typeface typeface = Typeface.createFromFile(new File(font.path));
            fontView.setTypeface(typeface);
          } catch (Exception e) {
            fontView.setTypeface(null);
          }
        }
      default:
        break;
    }
    ViewGroup.LayoutParams params = fontView.getLayoutParams();
    // Applies only under FlexboxLayoutManager: a flex grow of 1 spreads the spare width in each
    // wrapped row across its cells.
    if (params instanceof FlexboxLayoutManager.LayoutParams) {
      ((FlexboxLayoutManager.LayoutParams) params).setFlexGrow(1.0f);
    }
    holder.itemView.setOnClickListener(new ClickDispatcher(12, this, font));
  }

  // partial rebind when payloads are present
  @Override
  public void onBindViewHolder(@NonNull final FontViewHolder holder,
      final int position,
      @NonNull final List<Object> payloads) {
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else {
      // Skips typeface loading, which reads an asset or a file, and updates only the selection
      // state that the diff compares.
      Font font = getItem(position);
      FontView fontView = holder.fontView;
      fontView.setSelected(font.selected);
      fontView.setTextColor(
          font.selected ? holder.itemView.getResources().getColor(R.color.color_accent)
              : Color.parseColor(NovelConfigPrefs.getInstance().getTextColor()));
    }
  }

  public static class FontViewHolder extends RecyclerView.ViewHolder {
    public FontView fontView;

    public FontViewHolder(View v) {
      super(v);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(Font item);
  }

}
