package com.belnotix.viper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
