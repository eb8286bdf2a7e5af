package com.belnelio.lib_utils;

public final class BuildConfig {
  public BuildConfig() {
  }
}
