package com.cylatro.ghcpatientadr;

import android.graphics.drawable.Drawable;

class DrawableTintHelper
{
    /**
     * Returns the same drawable untouched, with no tint wrapping.
     */
    public static Drawable wrapForTinting(Drawable target)
    {
        // Do nothing - Just a stub
        return target;
    }

}
