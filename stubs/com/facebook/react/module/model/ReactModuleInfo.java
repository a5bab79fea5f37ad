// Stand-in for React Native's ReactModuleInfo: how a package describes one of its modules.
package com.facebook.react.module.model;

public class ReactModuleInfo {
  private final String className;

  public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
      boolean needsEagerInit, boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
    // Keeps only className; React Native keeps every argument.
    this.className = className;
  }

  public String className() { return className; }
}
