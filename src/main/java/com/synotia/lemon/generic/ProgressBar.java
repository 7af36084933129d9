/*
 * Draws a horizontal two-part bar whose filled share is progress divided by max. It does this with
 * two child layouts that split the row by layout weight. The bar starts empty, with weights 0 and
 * 1.
 */
package com.synotia.lemon.generic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.synotia.lemon.R;

public class ProgressBar extends LinearLayout
{
    /**
     * Filled segment, added first so it sits at the start of the row.
     */
    protected RelativeLayout progressBar;
    /**
     * Remainder segment; its weight is always set to one minus the filled weight.
     */
    protected RelativeLayout forceBar;

    public ProgressBar(Context context)
    {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);
        Simple.setSizeDip(this, Simple.MP, Defines.PROGRESS_BAR_SIZE);
        this.progressBar = new RelativeLayout(this.getContext());
        this.progressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSensorDKBlue));
        // Width WC stays a raw constant because setSizeDip only converts positive sizes, so the
        // weight alone sets the share.
        Simple.setSizeDip(this.progressBar, Simple.WC, Simple.MP, 0.0F);
        this.addView(this.progressBar);
        this.forceBar = new RelativeLayout(this.getContext());
        this.forceBar.setBackgroundColor(Color.LTGRAY);
        Simple.setSizeDip(this.forceBar, Simple.WC, Simple.MP, 1.0F);
        this.addView(this.forceBar);
    }

    public void setColors(int progressColor, int forceColor)
    {
        this.progressBar.setBackgroundColor(progressColor);
        this.forceBar.setBackgroundColor(forceColor);
    }

    public void setProgress(int progress, int max)
    {
        this.setProgressLong(progress, max);
    }

    public void setProgressLong(long progress, long max)
    {
        // A max of zero or below is ignored, so the bar keeps its last state.
        if(max > 0L) {
            // Example: progress 30 and max 120 give a weight of 0.25, leaving 0.75 for the
            // remainder.
            float weight = (float)progress / (float)max;
            Simple.setSizeDip(this.progressBar, Simple.WC, Simple.MP, weight);
            Simple.setSizeDip(this.forceBar, Simple.WC, Simple.MP, 1.0F - weight);
            // Both children are removed and added back in the same order, which keeps the filled
            // part first.
            this.removeAllViews();
            this.addView(this.progressBar);
            this.addView(this.forceBar);
        }

    }

}
