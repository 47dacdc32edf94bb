package com.mibevan.truyencv.reader.core.base;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens a fragment on a screen of its own: BlankActivity is started with the fragment's canonical
 * class name under "fragment.name".
 */
public final class Navigator {

    private Navigator() {
    }

    public static void openFragment(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, BlankActivity.class);
        intent.putExtra("fragment.name", fragmentClass.getCanonicalName());
        context.startActivity(intent);
    }

    public static void open(Context context, Class<? extends Fragment> fragmentClass) {
        openFragment(context, fragmentClass);
    }
}
