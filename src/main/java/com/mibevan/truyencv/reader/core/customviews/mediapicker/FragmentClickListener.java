/*
 * Handles the picker screen's button clicks, with one instance per button and an integer action
 * choosing the behaviour. Action 0 finds the item the media adapter marks as selected and returns
 * its URI to the hosting activity. Action 1 closes the activity, and any other action shows or
 * hides the folder list through the fragment.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Image;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Video;

import java.util.List;

public final class FragmentClickListener implements View.OnClickListener {

    /**
     * Set by the fragment when it wires the buttons: 0 for confirm, 1 for close, 2 for the title
     * and 3 for the arrow, which falls to the default branch.
     */
    public final int action;
    public final MediaPickerFragment fragment;


    public FragmentClickListener(MediaPickerFragment mediaPickerFragment, int action) {
        this.action = action;
        this.fragment = mediaPickerFragment;
    }

    @Override
    public void onClick(View v) {

        switch (action) {

            case 0:

                MediaPickerAdapter adapter = fragment.mediaAdapter;
                List list = adapter.getCurrentList();
                long selectedId = adapter.selectedId;

                // Looks for the item whose URI hash equals selectedId; if none matches, the click
                // does nothing and the activity stays open.
                for (Object o : list) {
                    Intent intent = null;
                    if (o instanceof Image) {
                        Image image = (Image) o;
                        if (selectedId == image.uri.hashCode()) {
                            intent = new Intent();
                            intent.setData(image.uri);
                        }
                    } else if (o instanceof Video) {
                        Video video = (Video) o;
                        if (selectedId == video.uri.hashCode()) {
                            intent = new Intent();
                            intent.setData(video.uri);

                        }
                    }
                    if (intent != null) {
                        fragment.requireActivity().setResult(Activity.RESULT_OK, intent);
                        fragment.requireActivity().finish();
                        break;
                    }
                }
                break;
            case 1:
                fragment.requireActivity().finish();
                break;
            case 2:
                fragment.toggleFolderList();
                break;
            default:
                fragment.toggleFolderList();
                break;
        }
    }
}
