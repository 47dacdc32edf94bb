package com.mibevan.truyencv.reader.comic.views.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.EditTextLayout;
import com.mibevan.truyencv.reader.core.customviews.setting.ListLayout;

import app.ui.setting.ComicPrefsCheckListener;
import app.ui.setting.SettingChangeListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class SettingFragment extends Fragment {
    public static final int ZERO_VALUE = 0;

    public final ComicConfigPrefs prefs = ComicConfigPrefs.getInstance();

    public EditTextLayout pageCountLayout;
    public CheckBoxLayout alwaysOnLayout;
    public CheckBoxLayout doubleTapLayout;
    public CheckBoxLayout volumeControlLayout;
    public CheckBoxLayout volumeSubLayout;
    public CheckBoxLayout backTwiceLayout;
    public CheckBoxLayout pageInfoLayout;
    public ListLayout cacheSizeList;
    public View volumeSubDivider;
    public ListLayout tapPageList;
    public View shortcutButton;
    public CompositeDisposable disposables;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558515, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pageCountLayout = view.findViewById(2131362064);
        alwaysOnLayout = view.findViewById(2131361962);
        volumeControlLayout = view.findViewById(2131361973);
        volumeSubLayout = view.findViewById(2131361974);
        doubleTapLayout = view.findViewById(2131361965);
        backTwiceLayout = view.findViewById(2131361964);
        pageInfoLayout = view.findViewById(2131361972);
        cacheSizeList = view.findViewById(2131362243);
        volumeSubDivider = view.findViewById(2131362045);
        tapPageList = view.findViewById(2131362264);
        shortcutButton = view.findViewById(2131362180);
        disposables = new CompositeDisposable();

        pageCountLayout.setValue(String.valueOf(prefs.getRemindRead()));
        alwaysOnLayout.setChecked(prefs.preferences.getBoolean("always.on", true));
        doubleTapLayout.setChecked(prefs.preferences.getBoolean("double.tap", false));
        volumeControlLayout.setChecked(prefs.preferences.getBoolean("volume.control", true));
        volumeSubLayout.setChecked(prefs.preferences.getBoolean("volume.control.reverse", false));
        backTwiceLayout.setChecked(prefs.preferences.getBoolean("back.twice.exit", false));
        pageInfoLayout.setChecked(prefs.preferences.getBoolean("page.info", true));
        cacheSizeList.setPosition(prefs.preferences.getInt("cache.size", 1));
        pageCountLayout.setOnValueChangeListener(new SettingChangeListener(this, 0));
        alwaysOnLayout.setOnCheckChangeListener(new ComicPrefsCheckListener(prefs, 0));
        doubleTapLayout.setOnCheckChangeListener(new ComicPrefsCheckListener(prefs, 1));
        volumeControlLayout.setOnCheckChangeListener(new SettingChangeListener(this, 1));
        volumeSubLayout.setOnCheckChangeListener(new ComicPrefsCheckListener(prefs, 4));
        backTwiceLayout.setOnCheckChangeListener(new ComicPrefsCheckListener(prefs, 2));
        pageInfoLayout.setOnCheckChangeListener(new ComicPrefsCheckListener(prefs, 3));
        cacheSizeList.setOnSelectChangeListener(new SettingChangeListener(this, 2));
        tapPageList.setPosition(prefs.preferences.getInt("tap.page", 0));
        tapPageList.setOnSelectChangeListener(new SettingChangeListener(this, 3));
        volumeSubLayout.setVisibility(volumeControlLayout.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        volumeSubDivider.setVisibility(volumeControlLayout.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        shortcutButton.setOnClickListener(new ComicClickListener(this, 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.dispose();
    }
}
