package com.calnozo.fit.engine.html;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.calnozo.fit.utils.ScreenUtils;

import org.xml.sax.XMLReader;

public class TitleTagHandler implements Html.TagHandler {

    private int titleStart = 0;
    private int titleSize, titleColor;

    public TitleTagHandler(int size, int color) {
        this.titleSize = ScreenUtils.dpToPx(size);
        this.titleColor = color;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        switch (tag.toLowerCase()) {
            case "title":
                if (opening) {
                    titleStart = output.length();
                } else {
                    int end = output.length();

                    output.setSpan(new AbsoluteSizeSpan(titleSize), titleStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new ForegroundColorSpan(titleColor), titleStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new StyleSpan(Typeface.BOLD), titleStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new TypefaceSpan("sans-serif-condensed"), titleStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                break;
        }
    }
}
