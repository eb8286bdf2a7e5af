package com.belnelio.itemscheduler;

public final class BuildConfig {
}
