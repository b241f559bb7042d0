// Stands in for the Nokia UI API, which no registry serves: only what GameCanvas calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen.
 */
public abstract class FullCanvas extends Canvas {
    
    protected FullCanvas(){
        setFullScreenMode( true );
    }
}
