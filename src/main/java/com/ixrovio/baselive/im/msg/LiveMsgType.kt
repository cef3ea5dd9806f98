/*
 * Holds a flat set of Int type codes as compile-time constants in one object, with no methods, no
 * mutable state and no required call order. Each constant's name repeats its own value, and NEG
 * marks the negative ones. Because Kotlin forbids duplicate member names, every value in the table
 * is distinct, and a code can be found by searching for its digits. As const val, each value is
 * copied into every use site, so changing one means recompiling every module that reads it.
 */
package com.ixrovio.baselive.im.msg

/**
 * Being const, the members are read as static values, and no instance state is involved when
 * callers compare against them, for example in when branches.
 */
object LiveMsgType {

    /**
     * Declaration order is not numeric, blank lines split loose groups, and some values are
     * skipped (there is no 11440 here). A new code can go anywhere, as long as its name matches
     * its value and no existing value is reused.
     */
    const val TYPE_11433 = 11433
    const val TYPE_11434 = 11434
    const val TYPE_11435 = 11435
    const val TYPE_11436 = 11436
    const val TYPE_11437 = 11437
    const val TYPE_11438 = 11438
    const val TYPE_11439 = 11439
    const val TYPE_11441 = 11441
    const val TYPE_11442 = 11442
    const val TYPE_11443 = 11443
    const val TYPE_11444 = 11444

    const val TYPE_11445 = 11445
    const val TYPE_11446 = 11446

    const val TYPE_11200 = 11200

    const val TYPE_11201 = 11201

    const val TYPE_11202 = 11202

    const val TYPE_11203 = 11203

    const val TYPE_11204 = 11204

    const val TYPE_11206 = 11206

    const val TYPE_10222 = 10222

    const val TYPE_10223 = 10223

    const val TYPE_10224 = 10224

    const val TYPE_10225 = 10225

    const val TYPE_10226 = 10226

    const val TYPE_10228 = 10228

    const val TYPE_10229 = 10229

    const val TYPE_10230 = 10230

    const val TYPE_10232 = 10232

    const val TYPE_10240 = 10240

    const val TYPE_10242 = 10242

    const val TYPE_10270 = 10270

    const val TYPE_10283 = 10283

    const val TYPE_10284 = 10284

    const val TYPE_10285 = 10285

    const val TYPE_10287 = 10287

    const val TYPE_10288 = 10288

    const val TYPE_10292 = 10292
    const val TYPE_10301 = 10301
    const val TYPE_11477 = 11477
    const val TYPE_11476 = 11476

    const val TYPE_10290 = 10290
    const val TYPE_10291 = 10291
    /**
     * This is the only constant equal to -1. Being negative, it cannot clash with any of the
     * positive codes.
     */
    const val TYPE_NEG_1 = -1

    const val TYPE_11100 = 11100

    const val TYPE_11300 = 11300

    const val TYPE_10293 = 10293

    const val TYPE_11493 = 11493

    /**
     * TYPE_900 is the only three-digit code. Every other positive value in this object lies
     * between 10200 and 11523.
     */
    const val TYPE_900 = 900
    const val TYPE_10200 = 10200

    const val TYPE_10201 = 10201

    const val TYPE_10202 = 10202

    const val TYPE_10203 = 10203

    const val TYPE_10204 = 10204

    const val TYPE_10206 = 10206

    const val TYPE_10207 = 10207

    const val TYPE_10208 = 10208

    const val TYPE_10209 = 10209

    const val TYPE_10210 = 10210

    const val TYPE_10211 = 10211

    const val TYPE_10212 = 10212

    const val TYPE_10214 = 10214

    const val TYPE_10215 = 10215

    const val TYPE_10216 = 10216

    const val TYPE_10218 = 10218

    const val TYPE_10221 = 10221

    const val TYPE_11209 = 11209

    const val TYPE_11210 = 11210

    const val TYPE_11212 = 11212

    const val TYPE_11301 = 11301

    const val TYPE_11302 = 11302

    const val TYPE_11303 = 11303

    const val TYPE_11304 = 11304
    const val TYPE_11400 = 11400
    const val TYPE_11402 = 11402
    const val TYPE_11403 = 11403
    const val TYPE_11404 = 11404
    const val TYPE_11406 = 11406
    const val TYPE_11407 = 11407
    const val TYPE_11409 = 11409
    const val TYPE_11410 = 11410
    const val TYPE_11411 = 11411

    /**
     * Deprecated at the default WARNING level, this constant still compiles and keeps its value.
     * Kotlin callers that use it only get a compiler warning.
     */
    @Deprecated("已废弃")
    const val TYPE_NEG_10001 = -10001
    const val TYPE_11478 = 11478
    const val TYPE_11479 = 11479
    const val TYPE_11480 = 11480
    const val TYPE_11481 = 11481
    const val TYPE_11482 = 11482
    const val TYPE_11483 = 11483
    const val TYPE_11484 = 11484
    const val TYPE_11486 = 11486
    const val TYPE_11487 = 11487
    const val TYPE_11488 = 11488
    const val TYPE_11489 = 11489
    const val TYPE_11490 = 11490
    const val TYPE_11491 = 11491
    const val TYPE_11492 = 11492
    const val TYPE_11494 = 11494
    const val TYPE_11519 = 11519
    const val TYPE_11495 = 11495
    const val TYPE_11496 = 11496
    const val TYPE_11497 = 11497
    const val TYPE_11498 = 11498
    const val TYPE_11504 = 11504
    const val TYPE_11507 = 11507
    const val TYPE_11517 = 11517
    const val TYPE_11518 = 11518

    const val TYPE_11447 = 11447
    const val TYPE_11448 = 11448
    const val TYPE_11451 = 11451
    const val TYPE_11452 = 11452
    const val TYPE_11458 = 11458
    const val TYPE_11453 = 11453
    const val TYPE_11454 = 11454
    const val TYPE_11455 = 11455
    const val TYPE_11456 = 11456
    const val TYPE_11457 = 11457
    const val TYPE_11459 = 11459
    const val TYPE_11460 = 11460
    const val TYPE_11466 = 11466
    const val TYPE_11467 = 11467
    const val TYPE_11468 = 11468
    const val TYPE_11469 = 11469
    const val TYPE_11470 = 11470
    const val TYPE_11471 = 11471
    const val TYPE_11472 = 11472
    const val TYPE_11473 = 11473
    const val TYPE_11474 = 11474
    const val TYPE_11475 = 11475

    @Deprecated("已废弃")
    const val TYPE_NEG_10002 = -10002
    @Deprecated("已废弃")
    const val TYPE_NEG_10003 = -10003
    /**
     * Codes -10004 through -10008 carry no deprecation, so their uses compile without the warnings
     * that -10001 to -10003 raise.
     */
    const val TYPE_NEG_10004 = -10004
    const val TYPE_NEG_10005 = -10005
    const val TYPE_NEG_10006 = -10006
    const val TYPE_NEG_10007 = -10007
    const val TYPE_NEG_10008 = -10008
    const val TYPE_11510 = 11510
    const val TYPE_11511 = 11511
    const val TYPE_11513 = 11513
    const val TYPE_11514 = 11514
    const val TYPE_11515 = 11515

    const val TYPE_11520 = 11520
    const val TYPE_11521 = 11521
    const val TYPE_11522 = 11522
    const val TYPE_11523 = 11523

    const val TYPE_11413 = 11413
    const val TYPE_11414 = 11414
    const val TYPE_11415 = 11415
    const val TYPE_11420 = 11420
    const val TYPE_11421 = 11421
    const val TYPE_11423 = 11423
    const val TYPE_11424 = 11424
    const val TYPE_11425 = 11425
    const val TYPE_11426 = 11426
    const val TYPE_11427 = 11427
    const val TYPE_11428 = 11428
    const val TYPE_11429 = 11429
    const val TYPE_11430 = 11430
    const val TYPE_11431 = 11431
    const val TYPE_11432 = 11432

    /**
     * These last codes go back to the 10200 to 10300 range, far from their numeric neighbours
     * above. Scan the whole object for a value before adding one, instead of relying on position.
     */
    const val TYPE_11464 = 11464
    const val TYPE_10296 = 10296
    const val TYPE_10297 = 10297
    const val TYPE_10298 = 10298
    const val TYPE_10299 = 10299

    /**
     * TYPE_10300 is declared here, while TYPE_10301 sits near the top among TYPE_10292 and
     * TYPE_11477. Searching by value, not by location, finds related codes.
     */
    const val TYPE_10300 = 10300
}
