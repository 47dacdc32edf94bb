package net.nightwhistler.htmlspanner;

public final class BuildConfig {
}
