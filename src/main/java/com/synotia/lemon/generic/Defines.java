package com.synotia.lemon.generic;

/**
 * Fixed sizes shared by the generic views.
 */
public final class Defines
{
    /** Height of generic.ProgressBar, in dp. */
    public static final int PROGRESS_BAR_SIZE = 4;

    private Defines()
    {
    }
}
