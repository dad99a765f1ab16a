// Stand-in for the animated button library, which no registry serves: a plain clickable button
// that shows its text on its background; it plays no animation.
package com.FunFoxStudios.animatedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AnimatedButton extends Button {

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
