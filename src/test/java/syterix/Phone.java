package syterix;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/**
 * Starts the MIDlet as the emulator does, headless with records in memory, and works it through
 * the canvas's keys a frame at a time.
 */
class Phone {
    
    // codes from EnginF.keyCodes
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7, FIVE = '5';
    
    static GameCanvas canvas;
    
    static void start() throws InterruptedException {
        Headless.main( new String[]{ "--appclassloader", "system", "syterix.EnginF" } );
        // the canvas turns current a little later, on the emulator's thread
        while( (canvas = (GameCanvas)Display.getDisplay( EnginF._this ).getCurrent()) == null )
            Thread.sleep( 1 );
    }
    
    /**
     * Returns when n more frames have ended, so a key sent now comes between two updates.
     */
    static void frames( int n ) throws InterruptedException {
        int end = GameCanvas.frameCount + n;
        while( GameCanvas.frameCount < end )  Thread.sleep( 1 );
    }
    
    static void tap( int key ) throws InterruptedException {
        hold( key, 0 );
    }
    
    static void hold( int key, int n ) throws InterruptedException {
        frames( 1 );
        canvas.keyPressed( key );
        frames( n );
        canvas.keyReleased( key );
        frames( 1 );
    }
    
    static void waitFor( int scene ) throws InterruptedException {
        for( int i = 0; i < 400 && GameCanvas.sceneId != scene; i++ )  frames( 1 );
        assertEquals( scene, GameCanvas.sceneId );
    }
    
    /**
     * Moves the menu cursor down to the entry and confirms it.
     */
    static void select( int entry ) throws InterruptedException {
        for( int i = 0; i < 5 && GameCanvas.cursor != entry; i++ )  tap( DOWN );
        tap( SOFT_LEFT );
    }
    
    static int get( String name ) throws Exception {
        Field f = GameCanvas.class.getDeclaredField( name );
        f.setAccessible( true );
        return f.getInt( null );
    }
}
