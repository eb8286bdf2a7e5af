package com.belnelio.recorder;

public final class BuildConfig {
}
