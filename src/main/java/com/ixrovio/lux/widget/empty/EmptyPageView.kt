/*
 * Shows an empty-state panel made of an inflated layout with an image, a content text and two
 * optional button rows: one with a single button, and one with a left and a right button. The
 * constructor reads the EmptyPageView styleable attributes once and passes each one through the
 * public setters, so XML setup and code setup take the same path. Every setter and getter looks up
 * its child by id on each call, and no child reference is cached. The layout therefore has to
 * contain all of these ids. Both button rows start hidden unless their visibility attribute is
 * true.
 */
package com.ixrovio.lux.widget.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton

/**
 * The only constructor takes a non-null AttributeSet, so creating this view from code needs an
 * attribute set as well as a context.
 */
class EmptyPageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        AppMethodBeat.i(23713)
        // Inflation has to run before any setter below. The setters find their children by id, and
        // the ones that dereference the lookup without ?. would throw on a missing child.
        LayoutInflater.from(context).inflate(R.layout.llux_empty_page_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyPageView)
        // The tag attribute string becomes the view's tag, and the tag is null when the attribute
        // is absent.
        tag = ta.getString(R.styleable.EmptyPageView_llux_empty_page_tag)

        // getResourceId returns the -1 default when the attribute is unset, so only a real
        // resource id starts a load.
        val reId = ta.getResourceId(R.styleable.EmptyPageView_llux_empty_page_img_src, -1)
        if (-1 != reId) {
            setImageResId(reId)
        }
        // The URL is applied after the resource id, so when both attributes are set the URL load
        // is requested last. A null or empty string is skipped.
        val imgUrl = ta.getString(R.styleable.EmptyPageView_llux_empty_page_img_url)
        if (imgUrl != null && imgUrl.isNotEmpty()) {
            setImageUrl(imgUrl)
        }

        // A missing text attribute passes null here, and setContentTxt turns that into an empty
        // string. The colour falls back to the llux_ff9f9f9f resource.
        setContentTxt(ta.getString(R.styleable.EmptyPageView_llux_empty_page_content_txt))
        setContentTxtColor(
            ta.getColor(
                R.styleable.EmptyPageView_llux_empty_page_content_txt_color,
                ContextCompat.getColor(context, R.color.llux_ff9f9f9f)
            )
        )

        // The default of false makes each row GONE unless the XML turns it on.
        setOneVisible(ta.getBoolean(R.styleable.EmptyPageView_llux_empty_page_one_visible, false))
        setOneTxt(ta.getString(R.styleable.EmptyPageView_llux_empty_page_one_txt))

        setTwoVisible(ta.getBoolean(R.styleable.EmptyPageView_llux_empty_page_two_visible, false))
        setTwoLeftTxt(ta.getString(R.styleable.EmptyPageView_llux_empty_page_two_left_txt))
        setTwoRightTxt(ta.getString(R.styleable.EmptyPageView_llux_empty_page_two_right_txt))

        // All reads from ta happen before recycle, because the array must not be used after it is
        // returned.
        ta.recycle()
        setupViews()
        AppMethodBeat.o(23713)
    }

    private fun setupViews() {

    }

    fun setImageResId(resId: Int) {
        AppMethodBeat.i(23696)
        // The ?. call skips the load when the layout has no emptyPageImg.
        findViewById<YppImageView>(R.id.emptyPageImg)?.loadResource(resId)
        AppMethodBeat.o(23696)
    }

    fun setImageUrl(url: String) {
        AppMethodBeat.i(23697)
        findViewById<YppImageView>(R.id.emptyPageImg)?.loadUrl(url)
        AppMethodBeat.o(23697)
    }

    fun getImageView(): ImageView {
        AppMethodBeat.i(23698)
        val img = findViewById<YppImageView>(R.id.emptyPageImg)
        AppMethodBeat.o(23698)
        return img
    }

    fun setContentTxt(txt: String?) {
        AppMethodBeat.i(23699)
        // Null becomes an empty string, so passing null clears any earlier text instead of keeping
        // it.
        findViewById<TextView>(R.id.emptyPageContent).text = txt ?: ""
        AppMethodBeat.o(23699)
    }

    fun setContentTxtColor(color: Int) {
        AppMethodBeat.i(23700)
        findViewById<TextView>(R.id.emptyPageContent).setTextColor(color)
        AppMethodBeat.o(23700)
    }

    fun getContentTxt(): TextView {
        AppMethodBeat.i(23701)
        val textView = findViewById<TextView>(R.id.emptyPageContent)
        AppMethodBeat.o(23701)
        return textView
    }

    fun setOneVisible(visible: Boolean) {
        AppMethodBeat.i(23702)
        // GONE, not INVISIBLE, so a hidden row takes no space in the layout.
        findViewById<LinearLayout>(R.id.emptyPageBtnOneLayout)
            .visibility = if (visible) View.VISIBLE else View.GONE
        AppMethodBeat.o(23702)
    }

    fun setOneTxt(txt: String?) {
        AppMethodBeat.i(23703)
        findViewById<LuxButton>(R.id.emptyPageBtnOne).text = txt ?: ""
        AppMethodBeat.o(23703)
    }

    fun setOnOneClickListener(listener: OnClickListener) {
        AppMethodBeat.i(23704)
        // setOnClickListener holds one listener, so this call replaces any listener set earlier on
        // the same button.
        findViewById<LuxButton>(R.id.emptyPageBtnOne).setOnClickListener(listener)
        AppMethodBeat.o(23704)
    }

    fun getOneButton(): LuxButton {
        AppMethodBeat.i(23705)
        val btn = findViewById<LuxButton>(R.id.emptyPageBtnOne)
        AppMethodBeat.o(23705)
        return btn
    }

    fun setTwoVisible(visible: Boolean) {
        AppMethodBeat.i(23706)
        findViewById<LinearLayout>(R.id.emptyPageBtnTwoLayout)
            .visibility = if (visible) View.VISIBLE else View.GONE
        AppMethodBeat.o(23706)
    }

    fun setTwoLeftTxt(txt: String?) {
        AppMethodBeat.i(23707)
        // As with the other text setters, null clears the label to an empty string.
        findViewById<LuxButton>(R.id.emptyPageBtnTwoLeft).text = txt ?: ""
        AppMethodBeat.o(23707)
    }

    fun setOnTwoLeftClickListener(listener: OnClickListener) {
        AppMethodBeat.i(23708)
        findViewById<LuxButton>(R.id.emptyPageBtnTwoLeft).setOnClickListener(listener)
        AppMethodBeat.o(23708)
    }

    fun getTwoLeftButton(): LuxButton {
        AppMethodBeat.i(23709)
        val btn = findViewById<LuxButton>(R.id.emptyPageBtnTwoLeft)
        AppMethodBeat.o(23709)
        return btn
    }

    fun setTwoRightTxt(txt: String?) {
        AppMethodBeat.i(23710)
        findViewById<LuxButton>(R.id.emptyPageBtnTwoRight).text = txt ?: ""
        AppMethodBeat.o(23710)
    }

    fun getTwoRightButton(): LuxButton {
        AppMethodBeat.i(23711)
        val btn = findViewById<LuxButton>(R.id.emptyPageBtnTwoRight)
        AppMethodBeat.o(23711)
        return btn
    }

    fun setOnTwoRightClickListener(listener: OnClickListener) {
        AppMethodBeat.i(23712)
        findViewById<LuxButton>(R.id.emptyPageBtnTwoRight).setOnClickListener(listener)
        AppMethodBeat.o(23712)
    }
}
