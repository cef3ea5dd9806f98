/*
 * Remembers the background-music panel's state between openings: the current track, that track's
 * tab, the last selected tab, the volume and the play kind. Volume and play kind are loaded from
 * StreamPreference in onCreate and saved back in onDestroy. The other fields last only as long as
 * the component. Each ShowEffectMusicEvent opens a new music dialog, seeds its fragment from these
 * fields once the dialog is created, and installs listeners that copy each later user change back
 * into the fields.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture

import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.BackMusicDialogNew
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.BackMusicFragment
import com.mivomex.common.view.BaseBottomSheetFragment

/**
 * Desc 混音控制
 */
class StmMixSoundComponent : StmComponent() {

    //控制音乐播放在哪个Tab
    var backMusicPageNowplay: Int? = null

    //控制当前播放的歌曲
    var backMusicNowplay: BackMusic? = null

    // 记录上次选中的tab
    var lastSelectTab = 1

    //上次使用的音量值
    var lastUsedVolume = 50

    //上次使用的播放类型
    var lastPlayKind = 1

    override fun onCreate() {
        AppMethodBeat.i(43446)
        super.onCreate()
        getUsedMixMusicData()
        AppMethodBeat.o(43446)
    }

    override fun onDestroy() {
        AppMethodBeat.i(43447)
        // Saving runs before the base class's teardown.
        saveUsedMixMusicData()
        super.onDestroy()
        AppMethodBeat.o(43447)
    }

    /**
     * A missing preference store or a stored value of -1 keeps the default. For example, a stored
     * volume of 30 gives 30, while -1 leaves 50. The play kind defaults to 1.
     */
    private fun getUsedMixMusicData() {
        AppMethodBeat.i(43448)
        val volume = StreamPreference.getInstance()?.getBackMusicVolume()
        if (volume != null && volume != -1) {
            lastUsedVolume = volume
        }
        val playKind = StreamPreference.getInstance()?.getBackMusicPlayKind()
        if (playKind != null && playKind != -1) {
            lastPlayKind = playKind
        }
        AppMethodBeat.o(43448)
    }

    /**
     * Both values are written even when nothing changed during this session.
     */
    private fun saveUsedMixMusicData() {
        AppMethodBeat.i(43449)
        StreamPreference.getInstance()?.setBackMusicVolume(lastUsedVolume)
        StreamPreference.getInstance()?.setBackMusicPlayKind(lastPlayKind)
        AppMethodBeat.o(43449)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43450)
        // Only ShowEffectMusicEvent is handled; all other events pass through with no effect.
        when (event) {
            //特效音乐
            is LiveEvent.ShowEffectMusicEvent -> {
                //打开一个列表面板，选择音乐
                getStmFragmentManager()?.let { manager ->
                    val bmdn = BackMusicDialogNew().newInstance()
                    // Seeding happens in onDialogCreated. If getMusicFragment returns null there,
                    // nothing is seeded and no listeners are attached, so changes made in that
                    // dialog are not remembered.
                    bmdn.setDialogListener(object : BaseBottomSheetFragment.DialogListener {
                        override fun onDialogCreated() {
                            AppMethodBeat.i(43445)
                            bmdn.getMusicFragment()?.run {
                                // Restores the track and tab recorded from the previous dialog;
                                // both are null before anything has played.
                                setSelection(
                                    backMusicNowplay, backMusicPageNowplay
                                )
                                setDefaultPage(lastSelectTab)
                                setPlayerDefaults(lastUsedVolume, lastPlayKind)
                                //对上次播放做标记
                                nowPlayListener = object :
                                    BackMusicFragment.NowPlayPageListener {
                                    override fun onTabChanged(integer: Int?) {
                                        AppMethodBeat.i(43440)
                                        // A null integer clears the remembered tab.
                                        backMusicPageNowplay = integer
                                        AppMethodBeat.o(43440)
                                    }

                                    override fun onMusicChanged(music: BackMusic?) {
                                        AppMethodBeat.i(43441)
                                        // A null music clears the remembered track.
                                        backMusicNowplay = music
                                        AppMethodBeat.o(43441)
                                    }
                                }

                                pageSettingListener = object :
                                    BackMusicFragment.PageSettingListener {
                                    override fun onPageSelected(pos: Int) {
                                        AppMethodBeat.i(43442)
                                        // This value is kept in memory only and resets to 1 when a
                                        // new component is created.
                                        lastSelectTab = pos
                                        AppMethodBeat.o(43442)
                                    }

                                    override fun onLoopModeChanged(modeId: Int) {
                                        AppMethodBeat.i(43443)
                                        // Stored here and written to StreamPreference when the
                                        // component is destroyed.
                                        lastPlayKind = modeId
                                        AppMethodBeat.o(43443)
                                    }

                                    override fun onVolumeChanged(vol: Int) {
                                        AppMethodBeat.i(43444)
                                        // Same as the play kind: held in memory now and saved on
                                        // destroy.
                                        lastUsedVolume = vol
                                        AppMethodBeat.o(43444)
                                    }
                                }
                            }
                            AppMethodBeat.o(43445)

                        }

                    })
                    // Reached only when getStmFragmentManager returned a manager; otherwise the
                    // event shows nothing.
                    bmdn.show(manager)
                }
            }
        }
        AppMethodBeat.o(43450)
    }


}
