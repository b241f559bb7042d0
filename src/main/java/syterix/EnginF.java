/*
 * Runs the MIDlet lifecycle for a GameCanvas and holds static helpers shared across the game: a
 * key-code-to-action table, system fonts, a random source and small bit and geometry utilities.
 * The static _this reference lets static code and the canvas reach the running MIDlet, so exitApp
 * and the canvas show and hide callbacks need a constructed instance. The font fields stay null
 * until startApp has run loadFonts.
 */
package syterix;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class EnginF extends MIDlet {
    
    static EnginF _this;
    
    /**
     * Created by the field initializer, so the canvas and its loop thread exist before the
     * constructor body assigns _this.
     */
    private GameCanvas _canvas = new GameCanvas();
    
    public EnginF(){
        _this = this;
    }
    
    public static final int titleSize = 20;
    public static final int fontSizeMedium = 16;
    public static final int fontSizeSmall = 12;
    
    public static Font fontLarge, fontDefault, fontSmall;
    
    public void startApp(){
        // showNotify calls back here, and setting the canvas current again would show it again.
        if( Display.getDisplay(this).getCurrent() != _canvas )
            Display.getDisplay(this).setCurrent(_canvas);
        
        // Runs on every start or resume, replacing the three Font fields each time.
        loadFonts();
    }
    
    public void pauseApp(){
    
    }
    
    public void destroyApp( boolean unconditional ){
    
    }
    
    public static void exitApp(){
        // destroyApp runs before notifyDestroyed, since the platform does not call destroyApp
        // itself after notifyDestroyed.
        _this.destroyApp( true );
        _this.notifyDestroyed();
        _this = null;
    }
    
    public static final int ACTION_NONE      = 0;
    public static final int ACTION_UP        = 2;
    public static final int ACTION_DOWN      = 4;
    public static final int ACTION_LEFT      = 1;
    public static final int ACTION_RIGHT     = 3;
    public static final int ACTION_FIRE      = 7;
    public static final int ACTION_SOFT_LEFT = 5;
    public static final int ACTION_SOFT_RIGHT= 6;
    public static final int ACTION_KEY_1     = 10;
    public static final int ACTION_KEY_3     = 11;
    public static final int ACTION_KEY_7     = 12;
    public static final int ACTION_KEY_9     = 13;
    public static final int ACTION_KEY_STAR  = 8;
    public static final int ACTION_KEY_HASH  = 9;
    public static final int ACTION_KEY_0     = 14;
    public static final int ACTION_CLEAR     = 15;
    
    /**
     * Parallel to keyActions: the code at index i maps to the action at the same index, so both
     * arrays must keep the same length and order; for example -3 sits at index 3 and yields
     * ACTION_LEFT.
     */
    public static int[] keyCodes = {0, -1, -2, -3, -4, -5, -6, -7,
        Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_STAR,
        Canvas.KEY_POUND, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9, Canvas.KEY_NUM0};
    public static int[] keyActions = {ACTION_NONE, ACTION_UP, ACTION_DOWN, ACTION_LEFT, ACTION_RIGHT, ACTION_FIRE,
        ACTION_SOFT_LEFT, ACTION_SOFT_RIGHT, ACTION_UP, ACTION_DOWN, ACTION_LEFT, ACTION_RIGHT, ACTION_FIRE,
        ACTION_KEY_STAR, ACTION_KEY_HASH, ACTION_KEY_1, ACTION_KEY_3, ACTION_KEY_7, ACTION_KEY_9, ACTION_KEY_0};
        
    /**
     * Linear scan in table order; the first match wins, and any code not in the table returns
     * ACTION_NONE.
     */
    public static int mapKeyToAction( int key ){
        for( int i = 0; i < keyCodes.length; i++ ){
            if( keyCodes[i] == key )
                return keyActions[i];
        }
        return ACTION_NONE;
    }
    
    public static void loadFonts(){
        fontLarge = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE );
        fontDefault = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
        fontSmall = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    }
    
    static Random random = new Random();
    
    public static int randomInt( int k ){
        // Clearing the sign bit keeps the remainder in 0..k-1 for positive k; for example nextInt
        // -7 becomes 2147483641, and modulo 10 gives 1. A k of zero throws ArithmeticException.
        return (random.nextInt() & 0x7fffffff) % k;
    }
    
    public static int setBit( int num, int n ){
        return num | (1<<n);
    }
    
    public static int clearBit( int num, int n ){
        return num & ~(1<<n);
    }

    public static int toggleBit( int num, int n ){
        return num ^ (1<<n);
    }
    
    public static boolean isBitSet( int num, int n ){
        return (num & (1<<n)) != 0;
    }
    
    public static int abs( int x ){ return x>0 ? x : -x; }
    
    public static boolean withinBox( int xt, int yt, int xc, int yc, int halfW, int halfH ){
        // Strict comparisons: with halfW 5, a horizontal distance of exactly 5 counts as outside
        // the box.
        return abs(xt-xc) < halfW && abs(yt - yc) < halfH;
    }
}
