package com.belnelio.recordinglist;

public final class BuildConfig {
}
