// Stand-in for React Native's ReactApplication: an Application that owns the React Native host.
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
}
