package com.ixrovio.baselive.livebus

/** The strawberry game's rank list that StrawberryListEvent carries (no member of it is read yet). */
class StrawRankInfo
