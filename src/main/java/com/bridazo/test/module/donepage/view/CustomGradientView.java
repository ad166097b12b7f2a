/*
 * Fills itself with a vertical linear gradient built from one of two parallel three-entry colour
 * tables, light and dark. initColors loads the tables and sets up the fill paint, onSizeChanged
 * records the size and builds the shader, and onDraw fills the view rectangle with it.
 * setDefaultGradient only stores a flag, which affects the colours the next time onSizeChanged
 * builds the shader.
 */
package com.bridazo.test.module.donepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

public class CustomGradientView extends View {

    public int[] lightColors;
    public int[] darkColors;
    public Paint gradientPaint;

    public int viewWidth, viewHeight;
    public boolean sized;
    public boolean defaultGradient;

    public CustomGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gradientPaint = new Paint();
        initColors(context);
    }

    public CustomGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientPaint = new Paint();
        initColors(context);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is rebuilt when sized is false or the stored size is not positive; otherwise
        // a size change keeps the old gradient.
        if (!sized || viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = w;
            viewHeight = h;
            int start, end;
            // The default gradient uses the first light/dark pair, otherwise the last pair. Both
            // tables hold three entries, so index length - 1 is valid for darkColors too.
            if(defaultGradient){
                start = lightColors[0];
                end = darkColors[0];
            }else{
                start = lightColors[lightColors.length - 1];
                end = darkColors[lightColors.length - 1];
            }
            applyGradient(start, end);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
    }

    public final void applyGradient(int start, int end) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Both x values are the horizontal centre, so the gradient runs straight down. The colour
        // list and stops keep the start colour solid over the top 40% and then blend to the end
        // colour. For example, with a height of 500 it is solid down to y = 200 and blends to y =
        // 500.
        LinearGradient linearGradient = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight,
                new int[]{start, start, end}, new float[]{0, 0.4f, 1f}, Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);
    }

    public final void initColors(Context context) {
        lightColors = new int[]{ContextCompat.getColor(context, R.color.promote_rocket_security_background_light_red),
                ContextCompat.getColor(context, R.color.promote_rocket_security_background_light_orange),
                ContextCompat.getColor(context, R.color.promote_rocket_security_background_light_blue)};
        darkColors = new int[]{ContextCompat.getColor(context, R.color.promote_rocket_security_background_dark_red),
                ContextCompat.getColor(context, R.color.promote_rocket_security_background_dark_orange),
                ContextCompat.getColor(context, R.color.promote_rocket_security_background_dark_blue)};
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
    }

    public void setDefaultGradient(boolean defaultGradient) {
        this.defaultGradient = defaultGradient;
    }
}
