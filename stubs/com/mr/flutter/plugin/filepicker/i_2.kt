// Stand-in for an obfuscated class of a Flutter file-picker plug-in that holds a method call's result.
package com.mr.flutter.plugin.filepicker

import io.flutter.plugin.common.MethodChannel

/** Holds the pending [result]. */
class i_2(val result: MethodChannel.Result)
