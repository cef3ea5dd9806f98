/*
 * Translates between makeup category titles, the item keys inside each category, and the display
 * data and stored state for those items. Each category constant selects a pair of
 * insertion-ordered tables: an icon table from item key to image URL and a text table from item
 * key to display name. The public lookups branch on the category to pick the right table. The same
 * category constants route writes and reads of the per-category name and strength fields on a
 * BeautyStyleMakeupInfo. parseMakeupInfo builds a fresh info from a flat string map by splitting
 * each value and handing the pieces to applyItem, so that map's keys must match the title
 * constants exactly.
 */
package com.ixrovio.beauty.utils

import com.ixrovio.beauty.R
import com.ixrovio.beauty.bean.BeautyStyleMakeupInfo
import com.ixrovio.beauty.utils.file.MakeupFileUtil

/**
 * Holds only the tables below, which no function here modifies, so calls need no setup and no
 * particular order.
 */
object BeautyConvertMakeupUtil {

    /**
     * Category titles shared by every lookup in this object; each when below compares against
     * these exact strings, so changing one changes which branch a caller's title reaches.
     */
    const val resetTitle = "重置"
    const val blushTitle = "腮红"
    const val faceTitle = "修容"
    const val browTitle = "眉毛"
    const val eyeshadowTitle = "眼影"
    const val eyelinerTitle = "眼线"
    const val eyelashTitle = "眼睫毛"
    const val lipsTitle = "口红"
    /**
     * noneTitle is a key in every text table but in no icon table, so for it getTextName returns
     * noneTitle itself while getIconUrl returns null.
     */
    const val noneTitle = "无"

    /**
     * A linked map, so getStyleTitles returns the categories in declaration order with resetTitle
     * first; the values are string resource ids from R.string.
     */
    private val makeupStyleIconMap = linkedMapOf(
        resetTitle to R.string.llux_xe643,
        lipsTitle to R.string.llux_xe705,
        blushTitle to R.string.llux_xe6fa,
        faceTitle to R.string.llux_xe700,
        browTitle to R.string.llux_xe6fb,
        eyeshadowTitle to R.string.llux_xe6fe,
        eyelinerTitle to R.string.llux_xe701,
        eyelashTitle to R.string.llux_xe703
    )

    /**
     * Besides serving getStyleLevel, this table decides which keys parseMakeupInfo accepts, and a
     * key absent here is ignored there. Two keys here have no branch in applyItem, so their
     * entries parse but change nothing on the info.
     */
    private val makeupStyleLevelMap = linkedMapOf(
        lipsTitle to 3,
        lipsTitle to 3,
        blushTitle to 2,
        faceTitle to 4,
        browTitle to 5,
        eyeshadowTitle to 1,
        eyelinerTitle to 6,
        eyelashTitle to 7,
        "染发" to 9,
        "美瞳" to 8
    )

    /**
     * Icon tables map an item key to an image URL; each text table below has the same keys plus a
     * leading noneTitle entry, and the text table's order is what getTextTitles returns.
     */
    private val makeupBlushIconMap = linkedMapOf(
        "blusha" to "https://cdn.example/user/ee08314d8beb46a4b009f1c43ba0b637.png",
        "blushb" to "https://cdn.example/user/cc23380f2b674fd99efc1f84ae0732d5.png",
        "blushc" to "https://cdn.example/user/0e0bf5881f184f09ab6a4b8d6ef00fdb.png",
        "blushd" to "https://cdn.example/user/7804a1e93c4a45759e1d0b7d14813d77.png",
        "blushe" to "https://cdn.example/user/3f30251adf494cffb47610a6258b8fd8.png",
        "blushf" to "https://cdn.example/user/a149b0a2717f4e18a062d54e6badaabb.png",
        "blushg" to "https://cdn.example/user/1a8cbd6e8db1471cb8e092fd46102fef.png"
    )

    private val makeupBlushTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "blusha" to "桃红",
        "blushb" to "蜜桃",
        "blushc" to "阳光",
        "blushd" to "微醺",
        "blushe" to "甜橙",
        "blushf" to "绿茶",
        "blushg" to "俏皮"
    )

    private val makeupBrowIconMap = linkedMapOf(
        "browa" to "https://cdn.example/user/43b8f61c536e49558798a2607fc5816e.png",
        "browb" to "https://cdn.example/user/2c6615a61ae74899bb50117b52b015c6.png",
        "browc" to "https://cdn.example/user/00b0cafb043645eb8800d1157bd2ec50.png",
        "browd" to "https://cdn.example/user/e7e780fc4934491eb5c507645f05be99.png",
        "browe" to "https://cdn.example/user/6692fe1cee1241c9b2b9c1c217077982.png",
        "browf" to "https://cdn.example/user/e7680708755f433bb0e5a6799eeb89c1.png",
        "browg" to "https://cdn.example/user/e9d41abfd4654fc8b5aaf76d91278929.png",
        "browh" to "https://cdn.example/user/6202257ae60a4320a94233e58d5885ca.png"
    )

    private val makeupBrowTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "browa" to "粗平眉",
        "browb" to "云雾眉",
        "browc" to "柳叶眉",
        "browd" to "粗短剑眉",
        "browe" to "欧式眉",
        "browf" to "标准眉",
        "browg" to "小挑眉",
        "browh" to "弯月眉"
    )

    private val makeupEyelashIconMap = linkedMapOf(
        "eyelashb" to "https://cdn.example/user/291f6eda90df45959a51f96370e5fec3.png",
        "eyelashk" to "https://cdn.example/user/2f1e4167a117497298d580483e009512.png",
        "eyelashm" to "https://cdn.example/user/1f1229ff704c446ca014588a85bdbd9c.png"
    )

    private val makeupEyelashTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "eyelashb" to "棕色轻盈",
        "eyelashk" to "透气拉长",
        "eyelashm" to "芭比电眼"
    )

    private val makeupEyelinerIconMap = linkedMapOf(
        "eyelinera" to "https://cdn.example/user/6be73e60a2594c929c145df86d049196.png",
        "eyelinerb" to "https://cdn.example/user/24326546b4304e6fb69403ce8fca4919.png",
        "eyelinerd" to "https://cdn.example/user/b041b9edbc4e4bbb8ef97f19af129b8d.png",
        "eyelinerg" to "https://cdn.example/user/76104602cb4a451c95634b5ba83bfb6e.png",
        "eyelineri" to "https://cdn.example/user/a92b8bb42b454de5a50c3c861c379fb4.png",
        "eyelinerj" to "https://cdn.example/user/dff4b235aee645f7bab5aabf53483c27.png",
        "eyelinern" to "https://cdn.example/user/ea343a1fa08346eba268961d1dcb1dbe.png"
    )

    private val makeupEyelinerTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "eyelinera" to "桃花眼",
        "eyelinerb" to "基础线",
        "eyelinerd" to "猫眼线",
        "eyelinerg" to "心机眼",
        "eyelineri" to "下至眼",
        "eyelinerj" to "无辜眼",
        "eyelinern" to "烟熏眼"
    )

    private val makeupEyeshadowIconMap = linkedMapOf(
        "eyeshadowa" to "https://cdn.example/user/1779efc2baa94ad0a52813cf16141a42.png",
        "eyeshadowb" to "https://cdn.example/user/85283beddac246d89e0d9a302a953092.png",
        "eyeshadowc" to "https://cdn.example/user/d898f5a0f5124d379b205fb0ed216f86.png",
        "eyeshadowd" to "https://cdn.example/user/c39f9591e3504c8faf86aee68ca41ad0.png",
        "eyeshadowe" to "https://cdn.example/user/56f6bcfd0dde476db74f595126ca794f.png",
        "eyeshadowf" to "https://cdn.example/user/b4fc146afd174753921083e8397ddfb3.png",
        "eyeshadowg" to "https://cdn.example/user/18d716620497496ba3ec275fb19e1b61.png",
        "eyeshadowh" to "https://cdn.example/user/25e74c4f8aec44eb9cff7079c21713bf.png",
        "eyeshadowi" to "https://cdn.example/user/fac875bda5814348b507059cca2ad8da.png"
    )

    private val makeupEyeshadowTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "eyeshadowa" to "大地色",
        "eyeshadowb" to "奶茶色",
        "eyeshadowc" to "橘色",
        "eyeshadowd" to "桃红色",
        "eyeshadowe" to "土地色",
        "eyeshadowf" to "淡黄色",
        "eyeshadowg" to "桃花色",
        "eyeshadowh" to "浅黄色",
        "eyeshadowi" to "淡红色"
    )

    private val makeupFaceIconMap = linkedMapOf(
        "facea" to "https://cdn.example/user/73f50b1490b94209b15e7ff7b4216305.png",
        "faceb" to "https://cdn.example/user/e9666ed4bd0445a98c9f9c32371c0c67.png",
        "facec" to "https://cdn.example/user/488faa8d5cb84bf0ac9f7920422479de.png",
        "faced" to "https://cdn.example/user/171275e2062c4b848ea94eb01c79400c.png",
        "facee" to "https://cdn.example/user/12b9f922cbcf4fe2a6353126826084d8.png"
    )

    private val makeupFaceTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "facea" to "精致",
        "faceb" to "细节",
        "facec" to "水润",
        "faced" to "白皙",
        "facee" to "高光"
    )

    /**
     * Lip keys are digits followed by a word, unlike the letter-suffixed keys of the other
     * categories; getIconUrl and getTextName need the exact same string.
     */
    private val makeupLipsIconMap = linkedMapOf(
        "7金属" to "https://cdn.example/user/3b62720532aa46d78555ba9bc9037e64.png",
        "7闪烁" to "https://cdn.example/user/417d70b4e1dc48f7b6de58035c388a29.png",
        "7水润" to "https://cdn.example/user/872af84787c146d7b57637066bad2249.png",
        "7雾面" to "https://cdn.example/user/afec7fb2aed84608adcecdd2e765e424.png",
        "7自然" to "https://cdn.example/user/799c736945e349bd8fdf38913f376b4c.png",
        "1雾面" to "https://cdn.example/user/492d6bf6f4dc433891ca5f3c67431d65.png",
        "12自然" to "https://cdn.example/user/c2ca84c600bc46e2ba7b30348609801d.png",
        "3雾面" to "https://cdn.example/user/179f3b54ac614743b08fd9e5ed28eb42.png",
        "5雾面" to "https://cdn.example/user/e4499c108ffa4eb695cbab7dca27e889.png",
        "10雾面" to "https://cdn.example/user/b27faf73f9be4cb38af12a104192c60f.png",
        "10自然" to "https://cdn.example/user/8448a691b036412a9abfda36b2240112.png"
    )

    private val makeupLipsTextMap = linkedMapOf(
        noneTitle to noneTitle,
        "7金属" to "金属",
        "7闪烁" to "闪烁",
        "7水润" to "水润",
        "7雾面" to "雾面",
        "7自然" to "自然",
        "1雾面" to "淡雅",
        "12自然" to "粉润",
        "3雾面" to "雾化",
        "5雾面" to "淡化",
        "10雾面" to "粉嫩",
        "10自然" to "清新"
    )

    /**
     * Returns null for any title that is not one of this map's eight keys, noneTitle included.
     */
    fun getStyleIconRes(title: String): Int? = makeupStyleIconMap[title]

    /**
     * Two-level lookup where parentTitle picks the category table and title picks the item; an
     * unknown category, resetTitle, or an item key outside that table (noneTitle included) all
     * give null.
     */
    fun getIconUrl(parentTitle: String, title: String): String? {
        return when (parentTitle) {
            faceTitle -> makeupFaceIconMap[title]
            lipsTitle -> makeupLipsIconMap[title]
            eyeshadowTitle -> makeupEyeshadowIconMap[title]
            browTitle -> makeupBrowIconMap[title]
            eyelinerTitle -> makeupEyelinerIconMap[title]
            blushTitle -> makeupBlushIconMap[title]
            eyelashTitle -> makeupEyelashIconMap[title]
            else -> null
        }
    }

    /**
     * Same two-level lookup as getIconUrl over the text tables, but any miss collapses to an empty
     * string, so callers cannot tell an unknown category from an unknown item. For example,
     * (lipsTitle, "1雾面") gives that table's name, while (lipsTitle, "x") gives "".
     */
    fun getTextName(parentTitle: String, title: String): String {
        return when (parentTitle) {
            faceTitle -> makeupFaceTextMap[title]
            lipsTitle -> makeupLipsTextMap[title]
            eyeshadowTitle -> makeupEyeshadowTextMap[title]
            browTitle -> makeupBrowTextMap[title]
            eyelinerTitle -> makeupEyelinerTextMap[title]
            blushTitle -> makeupBlushTextMap[title]
            eyelashTitle -> makeupEyelashTextMap[title]
            else -> null
        } ?: ""
    }

    /**
     * The keys are copied into a new list, so callers may change it without affecting the table.
     */
    fun getStyleTitles(): List<String> = makeupStyleIconMap.keys.toList()

    /**
     * Lists one category's item keys in table order with noneTitle first; resetTitle and unknown
     * titles give an empty list.
     */
    fun getTextTitles(title: String): List<String> {
        return when (title) {
            faceTitle -> makeupFaceTextMap.keys.toList()
            lipsTitle -> makeupLipsTextMap.keys.toList()
            eyeshadowTitle -> makeupEyeshadowTextMap.keys.toList()
            browTitle -> makeupBrowTextMap.keys.toList()
            eyelinerTitle -> makeupEyelinerTextMap.keys.toList()
            blushTitle -> makeupBlushTextMap.keys.toList()
            eyelashTitle -> makeupEyelashTextMap.keys.toList()
            else -> emptyList()
        }
    }

    /**
     * Returns null for keys not in makeupStyleLevelMap; a non-null result is the same test
     * parseMakeupInfo uses to accept an entry.
     */
    fun getStyleLevel(title: String): Int? = makeupStyleLevelMap[title]

    /**
     * Passes both titles straight through, so any null result comes from
     * MakeupFileUtil.getMakeupPath.
     */
    fun getLocalPath(parentTitle: String, title: String): String? {
        return MakeupFileUtil.getMakeupPath(parentTitle, title)
    }

    /**
     * Writes the item key and strength into the name and strength field pair for parentTitle,
     * replacing whatever that category held before. Any other parentTitle, resetTitle included,
     * leaves info unchanged. The key is stored as given, without checking it against the
     * category's tables.
     */
    fun applyItem(info: BeautyStyleMakeupInfo, parentTitle: String, title: String, strength: Float) {
        when (parentTitle) {
            faceTitle -> {
                info.apply {
                    faceName = title
                    faceStrength = strength
                }
            }
            lipsTitle -> {
                info.apply {
                    lipsName = title
                    lipsStrength = strength
                }
            }
            eyeshadowTitle -> {
                info.apply {
                    eyeshadowName = title
                    eyeshadowStrength = strength
                }
            }
            browTitle -> {
                info.apply {
                    browName = title
                    browStrength = strength
                }
            }
            eyelinerTitle -> {
                info.apply {
                    eyelinerName = title
                    eyelinerStrength = strength
                }
            }
            blushTitle -> {
                info.apply {
                    blushName = title
                    blushStrength = strength
                }
            }
            eyelashTitle -> {
                info.apply {
                    eyelashName = title
                    eyelashStrength = strength
                }
            }
        }
    }

    /**
     * Builds the list in a fixed order (lips, blush, face, brow, eyeshadow, eyeliner, eyelash),
     * which matches makeupStyleIconMap after resetTitle, regardless of the order items were
     * applied. A category counts when its name is non-empty, so a name set to noneTitle through
     * applyItem is listed as well.
     */
    fun getAppliedCategories(info: BeautyStyleMakeupInfo): List<String> {
        val result = mutableListOf<String>()
        if (info.lipsName.isNotEmpty()) result.add(lipsTitle)
        if (info.blushName.isNotEmpty()) result.add(blushTitle)
        if (info.faceName.isNotEmpty()) result.add(faceTitle)
        if (info.browName.isNotEmpty()) result.add(browTitle)
        if (info.eyeshadowName.isNotEmpty()) result.add(eyeshadowTitle)
        if (info.eyelinerName.isNotEmpty()) result.add(eyelinerTitle)
        if (info.eyelashName.isNotEmpty()) result.add(eyelashTitle)
        return result
    }

    /**
     * Reads back the key that applyItem stored for parentTitle; an unknown category gives an empty
     * string, which the emptiness test in getAppliedCategories would treat as not applied.
     */
    fun getItemName(info: BeautyStyleMakeupInfo, parentTitle: String): String {
        return when (parentTitle) {
            faceTitle -> info.faceName
            lipsTitle -> info.lipsName
            eyeshadowTitle -> info.eyeshadowName
            browTitle -> info.browName
            eyelinerTitle -> info.eyelinerName
            blushTitle -> info.blushName
            eyelashTitle -> info.eyelashName
            else -> ""
        }
    }

    /**
     * Returns null only when parentTitle matches no category; for a known category it returns the
     * stored strength field.
     */
    fun getItemStrength(info: BeautyStyleMakeupInfo, parentTitle: String): Float? {
        return when (parentTitle) {
            faceTitle -> info.faceStrength
            lipsTitle -> info.lipsStrength
            eyeshadowTitle -> info.eyeshadowStrength
            browTitle -> info.browStrength
            eyelinerTitle -> info.eyelinerStrength
            blushTitle -> info.blushStrength
            eyelashTitle -> info.eyelashStrength
            else -> null
        }
    }

    /**
     * Starts from a new BeautyStyleMakeupInfo, so categories missing from singleMap keep whatever
     * the constructor gives. Entries are visited in HashMap order, but keys are unique, so each
     * category is written at most once and the order does not change the result.
     */
    fun parseMakeupInfo(singleMap: HashMap<String, String>): BeautyStyleMakeupInfo {
        val makeupInfo = BeautyStyleMakeupInfo()
        singleMap.entries.forEach { entry ->
            val title = entry.key
            val value = entry.value
            // For example, with key lipsTitle and value "7雾面#80", the split gives ["7雾面", "80"],
            // the level 80 goes through BeautyConvertUtil.percentToStrength, and applyItem stores
            // the key and the strength in the lips fields.
            val styleLevel = makeupStyleLevelMap[title]
            if (styleLevel != null) {
                // value is "<itemTitle>#<level>"; malformed entries are skipped
                try {
                    // A value with no '#' yields one element, so splitArray[1] throws and the
                    // catch drops the entry. A non-numeric level throws in toInt and is dropped
                    // the same way. Parts after a second '#' are ignored, so "facea#50#x" uses
                    // "facea" and 50.
                    val splitArray = value.split("#")
                    val itemTitle = splitArray[0]
                    val itemLevel = splitArray[1].toInt()
                    val itemStrength = BeautyConvertUtil.percentToStrength(itemLevel)
                    applyItem(makeupInfo, title, itemTitle, itemStrength)
                } catch (e: Exception) { }
            }
        }
        return makeupInfo
    }

}
