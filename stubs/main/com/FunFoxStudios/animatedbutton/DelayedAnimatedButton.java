// Stand-in for the animated button library's delayed button, which no registry serves: it clicks
// at once, as an AnimatedButton.
package com.FunFoxStudios.animatedbutton;

import android.content.Context;
import android.util.AttributeSet;

public class DelayedAnimatedButton extends AnimatedButton {

    public DelayedAnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
