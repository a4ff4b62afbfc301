/*
 * Draws outlined text by pairing this TextView with a second TextView whose paint strokes the
 * glyphs in a dark colour. The second view is never added to a parent, so this view drives it by
 * hand. onMeasure copies the current text and measures it, onLayout gives it the same bounds, and
 * setLayoutParams shares the params. onDraw paints it first, so the normal fill text lands on top
 * of the stroke.
 */
package com.velleto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {

    public Context mContext;
    public TextView outlineTextView = null;

    /**
     * Stroke width in pixels. The stroke is centred on each glyph edge, so about half of it shows
     * outside the fill.
     */
    public final int StrokeWidth = 10;         //设置字体描边宽度
    public final String ColorString = "#460500";

    public StrokeTextView(Context context) {
        super(context);
        mContext = context;
        outlineTextView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Built with the same attributes, so text size, font and padding match and the outline
        // lines up with the fill.
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }
    /**
     * Loads the font from the app's assets on every call and applies it only to the given view.
     * The outline view of a StrokeTextView keeps its own typeface.
     */
    public static void setFontFace(TextView textView, Context ctx){
        Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/weiruanfanyuan.ttf");
        textView.setTypeface(typeFace);
    }

    /**
     * 描边外框文本
     */

    public void init() {
        // Runs from each constructor after super, so getGravity and getText already reflect the
        // XML attributes.
        TextPaint paint = outlineTextView.getPaint();
        paint.setStrokeWidth(StrokeWidth); //设置描边宽度
        paint.setStyle(Paint.Style.STROKE); //对文字只描边
        outlineTextView.setTextColor(Color.parseColor(ColorString)); //设置描边颜色
        outlineTextView.setGravity(getGravity());
        outlineTextView.setText(getText());

    }




    @Override
    public void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the fill covers the inner half of the stroke.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = outlineTextView.getText();
        // Text set on this view after construction reaches the outline only here. postInvalidate
        // schedules a redraw with the updated outline.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }
}
