package com.dorrolin.toh;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
