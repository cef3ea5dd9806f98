/*
 * Keeps the score display of a two-sided PK bar, made of a red label, a blue label, a
 * PKProgressView and an indicator that follows the bar. Callers push score changes through the add
 * methods. Each one updates the matching label and running total (redScore or blueScore) and
 * passes an amount to PKProgressView, which reports the drawn indicator position back through the
 * listener set in init. The plain and WithBuffTouched methods add increments, while the SPGiftBuff
 * methods take an absolute new score and derive the amount from the stored total. Both kinds stay
 * consistent only while every change goes through these methods.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.live_layout_video_link_pk_progress.view.*

class PKProgressContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    // The layout must be inflated into this container first, because ivProgressIndicator, the
    // value labels and pkProgressView are all looked up from it afterwards.
    init {
        AppMethodBeat.i(44307);
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_pk_progress, this, true)
        ivProgressIndicator.loadResource(R.raw.pk_progress_dy_indicator)

        DinFontUtils.applyAlternateTypeface(findViewById<TextView>(R.id.redPKValue))
        DinFontUtils.applyAlternateTypeface(findViewById<TextView>(R.id.bluePKValue))

        findViewById<PKProgressView>(R.id.pkProgressView).setOnDrawIndicatorListener(object : PKProgressView.OnDrawIndicatorListener {
            override fun onDrawIndicator(x: Float) {
                AppMethodBeat.i(44104);
                Log.e("PKProgressView:", "${x - LuxScreenUtil.getScreenWidth() / 2}")

                // Offsets the indicator from the screen centre, which puts it at x when its
                // resting position is the horizontal middle of the screen. With a screen width of
                // 1080 and x of 700, it moves 160 to the right.
                ivProgressIndicator.translationX = x - LuxScreenUtil.getScreenWidth() / 2
                AppMethodBeat.o(44104);
            }

        })
        AppMethodBeat.o(44307);
    }

    // Running totals last written to the red and blue labels. The SPGiftBuff methods compute the
    // bar amount from them, so they must match what PKProgressView has already received.
    private var redScore = 0
    private var blueScore = 0

    /**
     * 添加右边比分
     */
    fun addRight(right: Int) {
        AppMethodBeat.i(44297);
        // Non-positive values leave the label and blueScore unchanged, yet the value is still
        // passed to the progress view below.
        if (right > 0) {
            a(100) {
                var tempScore = blueScore
                tempScore += right
                // With blueScore at 30 and right at 5, the label shows "35" and 35 is stored.
                findViewById<TextView>(R.id.bluePKValue).text = "" + tempScore
                blueScore = tempScore
                a(bluePKValue) {
                    // The text size is set to 11 before b(13f), and the next block sets it to 13
                    // before b(11f), so the label goes 11, 13, 11.
                    bluePKValue.textSize = 11f
                    b(13f)
                }
            }.a {
                a(100) {
                    a(bluePKValue) {
                        bluePKValue.textSize = 13f
                        b(11f)
                    }
                }.d()
            }.d()

        }
        findViewById<PKProgressView>(R.id.pkProgressView).addLeftScore(right)
        AppMethodBeat.o(44297);
    }

    /**
     * 添加左边比分
     */
    fun addLeft(left: Int) {
        AppMethodBeat.i(44298);
        // Exceptions are printed and swallowed, so AppMethodBeat.o below still runs.
        try {
            if (left > 0) {

                a(100) {
                    var tempScore = redScore
                    tempScore += left
                    findViewById<TextView>(R.id.redPKValue).text = "" + tempScore
                    redScore = tempScore
                    a(redPKValue) {
                        redPKValue.textSize = 11f
                        b(13f)
                    }
                }.a {
                    a(100) {
                        a(redPKValue) {
                            redPKValue.textSize = 13f
                            b(11f)
                        }
                    }.d()
                }.d()

            }
            findViewById<PKProgressView>(R.id.pkProgressView).addRightScore(left)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(44298);
    }

    /**
     * pk状态增加礼物buff分数，touched效果
     */
    fun addLeftSPGiftBuffTouched(newScore: Int, buffAddScore: Int, buffName: String) {
        AppMethodBeat.i(44300);
        try {
            if (buffAddScore > 0) {
                a(100) {
                    // Shows the pre-buff score followed by the buff tag. With newScore 150,
                    // buffAddScore 50 and buffName "x", the label reads "100 x+50", and the later
                    // block replaces it with "150".
                    findViewById<TextView>(R.id.redPKValue).text = "${newScore - buffAddScore} $buffName+$buffAddScore"
                    a(redPKValue) {
                        redPKValue.textSize = 11f
                        b(13f)
                    }
                }.a {
                    a(100) {
                        a(redPKValue) {
                            redPKValue.textSize = 13f
                            b(11f)
                        }
                    }.d()
                }.a {
                    findViewById<TextView>(R.id.redPKValue).text = newScore.toString()
                }.a(800L).d()
            }

            // The amount comes from the stored total: with redScore at 80 and newScore at 150, it
            // forwards 70, after which redScore holds 150. This runs even when buffAddScore is not
            // positive.
            findViewById<PKProgressView>(R.id.pkProgressView).addRightScore(newScore - redScore)
            redScore = newScore
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(44300);
    }

    /**
     * pk状态增加礼物buff分数，touched效果
     */
    fun addRightSPGiftBuffTouched(newScore: Int, buffAddScore: Int, buffName: String) {
        AppMethodBeat.i(44302);
        if (buffAddScore > 0) {
            a(100) {
                // The blue side puts the buff tag before the number, with a trailing space.
                findViewById<TextView>(R.id.bluePKValue).text = "$buffName+$buffAddScore ${newScore - buffAddScore} "
                a(bluePKValue) {
                    bluePKValue.textSize = 11f
                    b(13f)
                }
            }.a {
                a(100) {
                    a(bluePKValue) {
                        bluePKValue.textSize = 13f
                        b(11f)
                    }
                }.d()
            }.a {
                findViewById<TextView>(R.id.bluePKValue).text = newScore.toString()
            }.a(800L).d()
        }

        // Follows the same rule as the red side, so blueScore 20 and newScore 45 forward 25.
        findViewById<PKProgressView>(R.id.pkProgressView).addLeftScore(newScore - blueScore)
        blueScore = newScore
        AppMethodBeat.o(44302);
    }


    /**
     * 添加左边比分,有效果
     */
    fun addLeftWithBuffTouched(left: Int, buffName: String) {
        AppMethodBeat.i(44304);
        try {

            if (left > 0) {
                a(100) {
                    var tempScore = redScore
                    // The label shows the old total before it is increased. With redScore 40, left
                    // 10 and buffName "x", it reads "40 x+10", and the later block shows "50" from
                    // the updated redScore.
                    findViewById<TextView>(R.id.redPKValue).text = "${tempScore} $buffName+$left"
                    tempScore += left


                    redScore = tempScore
                    a(redPKValue) {
                        redPKValue.textSize = 11f
                        b(13f)
                    }
                }.a {
                    a(100) {
                        a(redPKValue) {
                            redPKValue.textSize = 13f
                            b(11f)
                        }
                    }.d()
                }.a {
                    findViewById<TextView>(R.id.redPKValue).text = "${redScore}"
                }.a(800L).d()
            }

            // Forwards the raw increment rather than a total, even when left is not positive.
            findViewById<PKProgressView>(R.id.pkProgressView).addRightScore(left)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(44304);
    }

    /**
     * 添加右边比分，有效果
     */
    fun addRightWithBuffTouched(right: Int, buffName: String) {
        AppMethodBeat.i(44306);
        if (right > 0) {
            a(100) {
                // For blueScore 40 and right 10, the blue label reads "x+10 40 ", then blueScore
                // becomes 50 and the final block shows "50".
                findViewById<TextView>(R.id.bluePKValue).text = "$buffName+$right $blueScore "
                blueScore += right
                a(bluePKValue) {
                    bluePKValue.textSize = 11f
                    b(13f)
                }
            }.a {
                a(100) {
                    a(bluePKValue) {
                        bluePKValue.textSize = 13f
                        b(11f)
                    }
                }.d()
            }.a {
                findViewById<TextView>(R.id.bluePKValue).text = "$blueScore"
            }.a(800L).d()

        }
        findViewById<PKProgressView>(R.id.pkProgressView).addLeftScore(right)
        AppMethodBeat.o(44306);
    }

    // Always reports the touch as handled, so touches landing on this container are consumed here
    // and do not fall through to views beneath it.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
