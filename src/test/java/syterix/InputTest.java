/*
 * Checks key mapping and the event ring through static methods, without starting the MIDlet.
 */
package syterix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InputTest {
    
    @Test
    public void digitKeysActAsArrowsAndFire(){
        int[] digits = {'2', '8', '4', '6', '5'};
        int[] actions = {EnginF.ACTION_UP, EnginF.ACTION_DOWN, EnginF.ACTION_LEFT, EnginF.ACTION_RIGHT, EnginF.ACTION_FIRE};
        for( int i = 0; i < digits.length; i++ ){
            assertEquals( actions[i], EnginF.mapKeyToAction( digits[i] ) );
            // Codes -1 to -5 map in the same order as the digits.
            assertEquals( actions[i], EnginF.mapKeyToAction( -1 - i ) );
        }
        assertEquals( EnginF.ACTION_NONE, EnginF.mapKeyToAction( 999 ) );
    }
    
    @Test
    public void ringKeeps63EventsAndDropsTheOldest(){
        for( int i = 0; i < 70; i++ )
            GameCanvas.pushEvent( GameCanvas.EVENT_PRESS, i, 0 );
        // Each event takes two slots, so 70 pushes leave 63 events in 126 slots.
        assertEquals( 63 * 2, GameCanvas.queueSize() );
        int[] out = new int[2];
        GameCanvas.pollEvent( out );
        // Events 0 to 6 were dropped, so the oldest left carries 7.
        assertEquals( 7, out[1] );
    }
}
