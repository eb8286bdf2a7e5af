package com.belnelio.lib_dbschema;

public final class BuildConfig {
  public BuildConfig() {
  }
}
