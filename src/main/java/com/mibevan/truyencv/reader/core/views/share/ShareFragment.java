/*
 * Renders one share card. It reads a Share from its arguments and fills the title, chapter,
 * author, content and cover views. It then applies the card's text color and background and styles
 * the text with the reader's configured typeface. ShareDialogClickListener later draws this
 * fragment's backgroundView into the saved image.
 */
package com.mibevan.truyencv.reader.core.views.share;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;

public class ShareFragment extends Fragment {

    /**
     * Set in onViewCreated; the save listener reads its title to build the file name.
     */
    public Share share;

    public TextView titleView;
    public TextView chapterView;
    public JustifyTextView contentView;
    public TextView authorView;
    public ImageView coverView;
    public View backgroundView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_book, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.text_title);
        chapterView = view.findViewById(R.id.text_chapter);
        authorView = view.findViewById(R.id.text_author);
        coverView = view.findViewById(R.id.image_cover);
        contentView = view.findViewById(R.id.text_content);
        backgroundView = view.findViewById(R.id.back_ground);

        // The Share arrives as the Parcelable that ShareAdapter stored under "content"; missing
        // arguments throw here.
        share = getArguments().getParcelable("content");

        contentView.setTypeface(FontUtils.createTypeface(NovelConfigPrefs.getInstance().getTypeface()));
        titleView.setText(share.title);
        chapterView.setText(share.chapter);
        contentView.setTextColor(share.textColor);
        // Newlines become <br> because HTML rendering folds plain line breaks into spaces; for
        // example "a\nb" becomes "a<br>b" and shows on two lines. Any other markup characters in
        // the content are also read as HTML.
        String html = share.content.replace("\n", "<br>");
        authorView.setText(share.author);

        contentView.setText(Html.fromHtml(html));

        // The cover image is loaded by ImageUtils from the string in share.cover into coverView.
        ImageUtils.loadImage(requireContext(), share.cover, coverView);

        authorView.setTextColor(share.textColor);
        titleView.setTextColor(share.textColor);
        chapterView.setTextColor(share.textColor);
        backgroundView.setBackgroundResource(share.backgroundRes);

        // Typeface.create derives bold and italic variants of the configured font for the title
        // and chapter; the font is built again for each view.
        titleView.setTypeface(Typeface.create(FontUtils.createTypeface(NovelConfigPrefs.getInstance().getTypeface()), Typeface.BOLD));
        authorView.setTypeface(FontUtils.createTypeface(NovelConfigPrefs.getInstance().getTypeface()));
        chapterView.setTypeface(Typeface.create(FontUtils.createTypeface(NovelConfigPrefs.getInstance().getTypeface()), Typeface.ITALIC));
    }
}
