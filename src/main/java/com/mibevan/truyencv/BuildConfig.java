package com.mibevan.truyencv;

public final class BuildConfig
{
}
