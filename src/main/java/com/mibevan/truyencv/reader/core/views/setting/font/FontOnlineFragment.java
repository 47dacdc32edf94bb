/*
 * Hosts the online font screen. It wires a two-column grid, the adapter and the buttons to a
 * FontOnlinePresenter that lives as long as the fragment. Once the view exists, it starts loading
 * the font list. The presenter delivers results through the contract callbacks, which resubmit the
 * list or show toasts. Download requests come back from the adapter through onDownload. Files
 * picked by the import button return through onActivityResult and are handed to
 * presenter.saveFont.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.views.setting.font.models.Font;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import es.dmoral.toasty.Toasty;

import java.util.List;

public final class FontOnlineFragment extends Fragment
        implements FontOnlineAdapter.OnDownloadListener, FontOnlineContract.View {

    public FontOnlineAdapter fontAdapter;
    public RecyclerView fontList;
    /**
     * Created in onCreate rather than onViewCreated, so a single presenter and its disposables
     * serve every view this fragment creates.
     */
    public FontOnlinePresenter presenter;
    public AppCompatImageView backButton;
    public ExtendedFloatingActionButton importButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter outlives the view. Its view field is set in onViewCreated and cleared in
        // onDestroyView, so results only reach live views.
        presenter = new FontOnlinePresenter();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.js_font_fragment_fbreader, container,
                false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are disposed before the view is cleared, because the presenter's consumers
        // call presenter.view without a null check. clear() keeps the composite usable, so a
        // recreated view can add new work.
        presenter.disposables.clear();
        presenter.view = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        backButton = view.findViewById(R.id.fbreader_font_back_button);
        fontList = view.findViewById(R.id.fbreader_font_list);
        importButton = view.findViewById(R.id.fbreader_font_import_btn);
        presenter.view = this;
        // Two columns, so each font cell takes half the list width.
        fontList.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        // areItemsTheSame treats fonts with an equal download URL as the same entry, so oldItem.downloadUrl must be
        // non-null. areContentsTheSame always returns false, so every matched entry is rebound on
        // each submit. getChangePayload returns a
        // non-null payload, so those rebinds take the adapter's partial path and only refresh the
        // check and lock state.
        DiffUtil.ItemCallback<Font> diffCallback = new DiffUtil.ItemCallback<Font>() {
            @Override
            public boolean areContentsTheSame(@NonNull Font oldItem, @NonNull Font newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(@NonNull Font oldItem, @NonNull Font newItem) { return oldItem.downloadUrl.equals(newItem.downloadUrl);
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull Font oldItem, @NonNull Font newItem) {
                return true;
            }
        };
        fontAdapter = new FontOnlineAdapter(diffCallback);
        fontList.setAdapter(fontAdapter);
        // Must be set before any download click can arrive; until then the adapter's listener is
        // null.
        fontAdapter.onDownloadListener = this;
        // The list URL can be overridden with the reader.font.list.url system property; otherwise
        // the built-in default is used.
        presenter.loadFont(System.getProperty("reader.font.list.url", "https://fonts.example/fonts/main/font.json"));
        // Type 0 closes the activity and type 1 starts the permission check and file picker for
        // import.
        backButton.setOnClickListener(new FontOnlineClickListener(this, 0));
        importButton.setOnClickListener(new FontOnlineClickListener(this, 1));

    }

    @Override
    public void onDownload(@NonNull Font font) {
        presenter.downloadFont(font);
    }

    @Override
    public void showFonts(List<Font> fonts) {
        // ListAdapter diffs the new list against the current one using the callback built in
        // onViewCreated.
        fontAdapter.submitList(fonts);
    }

    /**
     * A failed list load shows nothing and leaves the current list in place.
     */
    @Override
    public void onLoadError() {
    }

    @Override
    public void showWarning(String message) {
        // Warnings use an error-styled toast with a short duration; messages below use a
        // success-styled toast.
        Toasty.error(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        Toasty.success(requireContext(), message).show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started by FontOnlineClickListener uses 1002, and a cancelled pick or a
        // missing result intent is ignored.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK &&
                data != null) {
            final Uri uri = data.getData();
            presenter.saveFont(uri);
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
