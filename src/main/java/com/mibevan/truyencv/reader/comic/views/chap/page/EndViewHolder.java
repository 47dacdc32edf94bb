/*
 * Holds the message text and action button of the page list's end item, looked up once when the
 * holder is built; applyTextColor gives both the theme text color and runs on each bind, including
 * theme-change rebinds.
 */
package com.mibevan.truyencv.reader.comic.views.chap.page;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.TextButton;

public class EndViewHolder extends RecyclerView.ViewHolder {
    public final TextView messageText;
    public final TextButton actionButton;

    public EndViewHolder(View view) {
        super(view);
        messageText = view.findViewById(R.id.endMessageText);
        actionButton = view.findViewById(R.id.actionButton);
    }

    public final void applyTextColor(int textColor) {
        messageText.setTextColor(textColor);
        actionButton.setFlatColor(textColor);
        actionButton.setTextColor(textColor);
    }
}
