package org.readium.r2_streamer;

public final class BuildConfig {
}
