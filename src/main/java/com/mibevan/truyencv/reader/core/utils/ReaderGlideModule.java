package com.mibevan.truyencv.reader.core.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * ReaderGlideModule:
 *
 * Module Glide cho ứng dụng TruyenCV Reader.
 * Được đánh dấu bằng annotation @GlideModule.
 */
@GlideModule
public class ReaderGlideModule extends AppGlideModule {
}
