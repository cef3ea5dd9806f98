/*
 * Keeps 73 remote PNG addresses as public constants and fetches each one ahead of use, so that
 * later loads of the same address can be served from Glide's disk cache. The public entry point
 * preload only forwards to preloadImages, which gathers every constant into one array, gets a
 * single Glide request manager from the context held by EnvironmentService, and queues one preload
 * request per address. Nothing is returned and no result is observed: Glide runs the requests
 * asynchronously, so the call returns once they are queued. The object holds no mutable state of
 * its own; the only state the calls share is Glide's cache.
 */
package com.ixrovio.beauty.utils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velvatra.environment.EnvironmentService

/**
 * As a Kotlin object there is one instance per process, and its functions need no setup beyond
 * EnvironmentService being able to hand out a context when preloadImages runs.
 */
object BeautyImageUtil {
    /**
     * Each address is a const val, so Kotlin callers get the string inlined at compile time, and
     * changing a value means recompiling every module that uses it. A newly added constant is not
     * fetched unless it is also listed in the array built in preloadImages.
     */
    const val BEAUTY_IMAGE_URL_01 =
        "https://img.example/assets/2f1e4167a117497298d580483e009512.png"
    const val BEAUTY_IMAGE_URL_02 =
        "https://img.example/assets/1f1229ff704c446ca014588a85bdbd9c.png"
    const val BEAUTY_IMAGE_URL_03 =
        "https://img.example/assets/6be73e60a2594c929c145df86d049196.png"
    const val BEAUTY_IMAGE_URL_04 =
        "https://img.example/assets/24326546b4304e6fb69403ce8fca4919.png"
    const val BEAUTY_IMAGE_URL_05 =
        "https://img.example/assets/b041b9edbc4e4bbb8ef97f19af129b8d.png"
    const val BEAUTY_IMAGE_URL_06 =
        "https://img.example/assets/76104602cb4a451c95634b5ba83bfb6e.png"
    const val BEAUTY_IMAGE_URL_07 =
        "https://img.example/assets/a92b8bb42b454de5a50c3c861c379fb4.png"
    const val BEAUTY_IMAGE_URL_08 =
        "https://img.example/assets/dff4b235aee645f7bab5aabf53483c27.png"
    const val BEAUTY_IMAGE_URL_09 =
        "https://img.example/assets/ea343a1fa08346eba268961d1dcb1dbe.png"
    const val BEAUTY_IMAGE_URL_10 =
        "https://img.example/assets/1779efc2baa94ad0a52813cf16141a42.png"
    const val BEAUTY_IMAGE_URL_11 =
        "https://img.example/assets/85283beddac246d89e0d9a302a953092.png"
    const val BEAUTY_IMAGE_URL_12 =
        "https://img.example/assets/d898f5a0f5124d379b205fb0ed216f86.png"
    const val BEAUTY_IMAGE_URL_13 =
        "https://img.example/assets/c39f9591e3504c8faf86aee68ca41ad0.png"
    const val BEAUTY_IMAGE_URL_14 =
        "https://img.example/assets/56f6bcfd0dde476db74f595126ca794f.png"
    const val BEAUTY_IMAGE_URL_15 =
        "https://img.example/assets/b4fc146afd174753921083e8397ddfb3.png"
    const val BEAUTY_IMAGE_URL_16 =
        "https://img.example/assets/18d716620497496ba3ec275fb19e1b61.png"
    const val BEAUTY_IMAGE_URL_17 =
        "https://img.example/assets/25e74c4f8aec44eb9cff7079c21713bf.png"
    const val BEAUTY_IMAGE_URL_18 =
        "https://img.example/assets/fac875bda5814348b507059cca2ad8da.png"
    const val BEAUTY_IMAGE_URL_19 =
        "https://img.example/assets/73f50b1490b94209b15e7ff7b4216305.png"
    const val BEAUTY_IMAGE_URL_20 =
        "https://img.example/assets/e9666ed4bd0445a98c9f9c32371c0c67.png"
    const val BEAUTY_IMAGE_URL_21 =
        "https://img.example/assets/488faa8d5cb84bf0ac9f7920422479de.png"
    const val BEAUTY_IMAGE_URL_22 =
        "https://img.example/assets/171275e2062c4b848ea94eb01c79400c.png"
    const val BEAUTY_IMAGE_URL_23 =
        "https://img.example/assets/12b9f922cbcf4fe2a6353126826084d8.png"
    const val BEAUTY_IMAGE_URL_24 =
        "https://img.example/assets/492d6bf6f4dc433891ca5f3c67431d65.png"
    const val BEAUTY_IMAGE_URL_25 =
        "https://img.example/assets/179f3b54ac614743b08fd9e5ed28eb42.png"
    const val BEAUTY_IMAGE_URL_26 =
        "https://img.example/assets/e4499c108ffa4eb695cbab7dca27e889.png"
    const val BEAUTY_IMAGE_URL_27 =
        "https://img.example/assets/7f0b20db44ca4893ba2fac1f0900dcfe.png"
    const val BEAUTY_IMAGE_URL_28 =
        "https://img.example/assets/3b62720532aa46d78555ba9bc9037e64.png"
    const val BEAUTY_IMAGE_URL_29 =
        "https://img.example/assets/417d70b4e1dc48f7b6de58035c388a29.png"
    const val BEAUTY_IMAGE_URL_30 =
        "https://img.example/assets/872af84787c146d7b57637066bad2249.png"
    const val BEAUTY_IMAGE_URL_31 =
        "https://img.example/assets/afec7fb2aed84608adcecdd2e765e424.png"
    const val BEAUTY_IMAGE_URL_32 =
        "https://img.example/assets/799c736945e349bd8fdf38913f376b4c.png"
    const val BEAUTY_IMAGE_URL_33 =
        "https://img.example/assets/b27faf73f9be4cb38af12a104192c60f.png"
    const val BEAUTY_IMAGE_URL_34 =
        "https://img.example/assets/8448a691b036412a9abfda36b2240112.png"
    const val BEAUTY_IMAGE_URL_35 =
        "https://img.example/assets/c2ca84c600bc46e2ba7b30348609801d.png"
    const val BEAUTY_IMAGE_URL_36 =
        "https://img.example/assets/434617c35a9242438694dd6d3200ac49.png"
    const val BEAUTY_IMAGE_URL_37 =
        "https://img.example/assets/d732fcdd3faf40a1b5bc4f695fab21ed.png"
    const val BEAUTY_IMAGE_URL_38 =
        "https://img.example/assets/8b7512e5228249229605804f8b6b09c3.png"
    const val BEAUTY_IMAGE_URL_39 =
        "https://img.example/assets/0c8fd164bd4441119bf4f3229cdffd2a.png"
    const val BEAUTY_IMAGE_URL_40 =
        "https://img.example/assets/b5faf56f91c249439a977e2e1b586cfa.png"
    const val BEAUTY_IMAGE_URL_41 =
        "https://img.example/assets/ec33be12d62e42b2bd93f10ec08fd3c9.png"
    const val BEAUTY_IMAGE_URL_42 =
        "https://img.example/assets/aa43a0153ba64f57a7541a787eaa3069.png"
    const val BEAUTY_IMAGE_URL_43 =
        "https://img.example/assets/56f2f4f1172744c195be78d202e29965.png"
    const val BEAUTY_IMAGE_URL_44 =
        "https://img.example/assets/424aecd7c47e459a8549ef57c5ed650d.png"
    const val BEAUTY_IMAGE_URL_45 =
        "https://img.example/assets/40b43bddf66346788e4f0a0a647d8ad7.png"
    const val BEAUTY_IMAGE_URL_46 =
        "https://img.example/assets/cee18a7215124832ba5bc2756272f6a3.png"
    const val BEAUTY_IMAGE_URL_47 =
        "https://img.example/assets/cc9ddf6653484bc7bd5aedb31d0a62c1.png"
    const val BEAUTY_IMAGE_URL_48 =
        "https://img.example/assets/edadb81e481b4e59a05680273c2f40b7.png"
    const val BEAUTY_IMAGE_URL_49 =
        "https://img.example/assets/dcd8fc1f2a21452887eeaa06f206371f.png"
    const val BEAUTY_IMAGE_URL_50 =
        "https://img.example/assets/280f6c680fed42a4a5f29443c75e6b5a.png"
    const val BEAUTY_IMAGE_URL_51 =
        "https://img.example/assets/364331b853d04e66ba27cd76770c2e6c.png"
    const val BEAUTY_IMAGE_URL_52 =
        "https://img.example/assets/2416de5ca34f479d8a373916975e7a04.png"
    const val BEAUTY_IMAGE_URL_53 =
        "https://img.example/assets/45fdba63c0a6416b89939085ff549294.png"
    const val BEAUTY_IMAGE_URL_54 =
        "https://img.example/assets/1e15b6514f50454a94ace765f485d55a.png"
    const val BEAUTY_IMAGE_URL_55 =
        "https://img.example/assets/431908c233e8442aaf0af2fb123afe92.png"
    const val BEAUTY_IMAGE_URL_56 =
        "https://img.example/assets/2c48b6678a034237ac3b9ade105394b5.png"
    const val BEAUTY_IMAGE_URL_57 =
        "https://img.example/assets/8e056cbde30d45e6a8f53a22966c47be.png"
    const val BEAUTY_IMAGE_URL_58 =
        "https://img.example/assets/ee08314d8beb46a4b009f1c43ba0b637.png"
    const val BEAUTY_IMAGE_URL_59 =
        "https://img.example/assets/cc23380f2b674fd99efc1f84ae0732d5.png"
    const val BEAUTY_IMAGE_URL_60 =
        "https://img.example/assets/0e0bf5881f184f09ab6a4b8d6ef00fdb.png"
    const val BEAUTY_IMAGE_URL_61 =
        "https://img.example/assets/7804a1e93c4a45759e1d0b7d14813d77.png"
    const val BEAUTY_IMAGE_URL_62 =
        "https://img.example/assets/3f30251adf494cffb47610a6258b8fd8.png"
    const val BEAUTY_IMAGE_URL_63 =
        "https://img.example/assets/a149b0a2717f4e18a062d54e6badaabb.png"
    const val BEAUTY_IMAGE_URL_64 =
        "https://img.example/assets/1a8cbd6e8db1471cb8e092fd46102fef.png"
    const val BEAUTY_IMAGE_URL_65 =
        "https://img.example/assets/43b8f61c536e49558798a2607fc5816e.png"
    const val BEAUTY_IMAGE_URL_66 =
        "https://img.example/assets/2c6615a61ae74899bb50117b52b015c6.png"
    const val BEAUTY_IMAGE_URL_67 =
        "https://img.example/assets/00b0cafb043645eb8800d1157bd2ec50.png"
    const val BEAUTY_IMAGE_URL_68 =
        "https://img.example/assets/e7e780fc4934491eb5c507645f05be99.png"
    const val BEAUTY_IMAGE_URL_69 =
        "https://img.example/assets/6692fe1cee1241c9b2b9c1c217077982.png"
    const val BEAUTY_IMAGE_URL_70 =
        "https://img.example/assets/e7680708755f433bb0e5a6799eeb89c1.png"
    const val BEAUTY_IMAGE_URL_71 =
        "https://img.example/assets/e9d41abfd4654fc8b5aaf76d91278929.png"
    const val BEAUTY_IMAGE_URL_72 =
        "https://img.example/assets/6202257ae60a4320a94233e58d5885ca.png"
    const val BEAUTY_IMAGE_URL_73 =
        "https://img.example/assets/291f6eda90df45959a51f96370e5fec3.png"

    /**
     * Takes no arguments and returns nothing, so callers cannot learn when the fetches finish or
     * whether they succeeded. Calling it again re-issues every request, but once an entry is
     * stored Glide can read it from disk instead of the network, as long as it has not been
     * evicted.
     */
    fun preload() {
        preloadImages()
    }

    // Warms Glide's disk cache with every beauty asset
    fun preloadImages() {
        // Lists each of the 73 constants exactly once, in a custom order: 27 first, then 49 to 73,
        // then 01 to 26, then 28 to 48. The loop below queues requests in this order, so earlier
        // entries are started first, but Glide may finish them in any order.
        val imgUrls = arrayOf(
            BEAUTY_IMAGE_URL_27, BEAUTY_IMAGE_URL_49, BEAUTY_IMAGE_URL_50, BEAUTY_IMAGE_URL_51, BEAUTY_IMAGE_URL_52, BEAUTY_IMAGE_URL_53, BEAUTY_IMAGE_URL_54, BEAUTY_IMAGE_URL_55, BEAUTY_IMAGE_URL_56, BEAUTY_IMAGE_URL_57, BEAUTY_IMAGE_URL_58, BEAUTY_IMAGE_URL_59, BEAUTY_IMAGE_URL_60, BEAUTY_IMAGE_URL_61, BEAUTY_IMAGE_URL_62, BEAUTY_IMAGE_URL_63, BEAUTY_IMAGE_URL_64, BEAUTY_IMAGE_URL_65, BEAUTY_IMAGE_URL_66, BEAUTY_IMAGE_URL_67, BEAUTY_IMAGE_URL_68, BEAUTY_IMAGE_URL_69, BEAUTY_IMAGE_URL_70, BEAUTY_IMAGE_URL_71, BEAUTY_IMAGE_URL_72, BEAUTY_IMAGE_URL_73, BEAUTY_IMAGE_URL_01, BEAUTY_IMAGE_URL_02, BEAUTY_IMAGE_URL_03, BEAUTY_IMAGE_URL_04, BEAUTY_IMAGE_URL_05, BEAUTY_IMAGE_URL_06, BEAUTY_IMAGE_URL_07, BEAUTY_IMAGE_URL_08, BEAUTY_IMAGE_URL_09, BEAUTY_IMAGE_URL_10, BEAUTY_IMAGE_URL_11, BEAUTY_IMAGE_URL_12, BEAUTY_IMAGE_URL_13, BEAUTY_IMAGE_URL_14, BEAUTY_IMAGE_URL_15, BEAUTY_IMAGE_URL_16, BEAUTY_IMAGE_URL_17, BEAUTY_IMAGE_URL_18, BEAUTY_IMAGE_URL_19, BEAUTY_IMAGE_URL_20, BEAUTY_IMAGE_URL_21, BEAUTY_IMAGE_URL_22, BEAUTY_IMAGE_URL_23, BEAUTY_IMAGE_URL_24, BEAUTY_IMAGE_URL_25, BEAUTY_IMAGE_URL_26, BEAUTY_IMAGE_URL_28, BEAUTY_IMAGE_URL_29, BEAUTY_IMAGE_URL_30, BEAUTY_IMAGE_URL_31, BEAUTY_IMAGE_URL_32, BEAUTY_IMAGE_URL_33, BEAUTY_IMAGE_URL_34, BEAUTY_IMAGE_URL_35, BEAUTY_IMAGE_URL_36, BEAUTY_IMAGE_URL_37, BEAUTY_IMAGE_URL_38, BEAUTY_IMAGE_URL_39, BEAUTY_IMAGE_URL_40, BEAUTY_IMAGE_URL_41, BEAUTY_IMAGE_URL_42, BEAUTY_IMAGE_URL_43, BEAUTY_IMAGE_URL_44, BEAUTY_IMAGE_URL_45, BEAUTY_IMAGE_URL_46, BEAUTY_IMAGE_URL_47, BEAUTY_IMAGE_URL_48
        )
        // Glide.with(Context) picks its request manager from the context it is given, so whether
        // these loads follow a screen's lifecycle or the application's depends on which context
        // EnvironmentService returns. The manager is looked up once and reused for all 73 requests
        // rather than once per address.
        val glide = Glide.with(EnvironmentService.getInstance().context)
        // Each request is independent: a slow or failed download neither stops the loop nor
        // affects the other addresses. No listener is attached, so this loop does not see the
        // outcome of any request.
        for (url in imgUrls) {
            // DiskCacheStrategy.DATA stores the original downloaded bytes rather than a decoded or
            // resized result, so a later load of the same address can decode from disk at whatever
            // size or transformation it asks for. preload() runs the load with no view target, and
            // because no size is passed it loads at the source's original size.
            glide.load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload()
        }
    }
}
