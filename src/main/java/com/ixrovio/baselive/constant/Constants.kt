/*
 * Package-level compile-time Int constants, each named after its own value.
 */
package com.ixrovio.baselive.constant

const val CODE_3: Int = 3
const val CODE_4: Int = 4
const val CODE_5: Int = 5
const val CODE_110: Int = 110
const val CODE_77:Int = 77
