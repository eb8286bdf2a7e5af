package com.belnelio.utils;

public final class BuildConfig {
}
