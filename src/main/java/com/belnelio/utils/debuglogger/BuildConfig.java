package com.belnelio.utils.debuglogger;

public final class BuildConfig {
}
