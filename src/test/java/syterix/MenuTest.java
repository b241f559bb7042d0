/*
 * Walks the menu, about, help and splash scenes with simulated keys on one MIDlet started once,
 * checking the scene, cursor and page reached. Entries are picked by index, from 0 to 4.
 */
package syterix;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;
import static syterix.GameCanvas.*;

// Exit goes last: it ends the MIDlet.
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MenuTest {
    
    /**
     * Frame count when the menu first appeared, used by the splash test.
     */
    static int menuFrame;
    
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.waitFor( STATE_MENU );
        menuFrame = frameCount;
    }
    
    @Test
    public void aboutPagesStopAt0And1AndBackGoesToMenu() throws Exception {
        Phone.select( 3 );
        assertEquals( STATE_ABOUT, sceneId );
        // Pages stop at both ends rather than wrapping.
        Phone.tap( Phone.UP );
        assertEquals( 0, Phone.get( "aboutPage" ) );
        Phone.tap( Phone.DOWN );
        Phone.tap( Phone.DOWN );
        assertEquals( 1, Phone.get( "aboutPage" ) );
        Phone.tap( Phone.SOFT_RIGHT );
        assertEquals( STATE_MENU, sceneId );
    }
    
    @Test
    public void helpPagesStopAt0And3AndBackGoesToMenu() throws Exception {
        Phone.select( 2 );
        assertEquals( STATE_HELP, sceneId );
        Phone.tap( Phone.UP );
        assertEquals( 0, Phone.get( "helpPage" ) );
        for( int i = 0; i < 4; i++ )  Phone.tap( Phone.DOWN );
        assertEquals( 3, Phone.get( "helpPage" ) );
        Phone.tap( Phone.SOFT_RIGHT );
        assertEquals( STATE_MENU, sceneId );
    }
    
    @Test
    public void menuCursorWrapsAndContinueNeedsASave() throws Exception {
        // With no save, continue leaves the menu open.
        Phone.select( 1 );
        assertEquals( STATE_MENU, sceneId );
        Phone.tap( Phone.UP );
        Phone.tap( Phone.UP );
        // Two ups from entry 1 pass 0 and wrap to the last entry, 4; down from 4 wraps to 0.
        assertEquals( 4, cursor );
        Phone.tap( Phone.DOWN );
        assertEquals( 0, cursor );
    }
    
    @Test
    public void splashTurnsIntoMenuByItselfAndAtOnceOnAnyKey() throws Exception {
        // The splash ran at least 18 frames before turning into the menu by itself.
        assertTrue( menuFrame >= 18 );
        Phone.frames( 1 );
        changeScene( STATE_INTRO, 0 );
        // Three frames on, the intro is still showing, so only the key ends it early.
        Phone.frames( 3 );
        assertEquals( STATE_INTRO, sceneId );
        // '#' is none of the arrow or fire digits.
        Phone.tap( '#' );
        assertEquals( STATE_MENU, sceneId );
    }
    
    @Test
    public void theLastEntryExits() throws Exception {
        Phone.select( 4 );
        assertNull( EnginF._this );
        assertFalse( running );
    }
}
