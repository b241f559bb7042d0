/*
 * Plays the running game through Phone's simulated keys and checks GameLogic and GameCanvas state
 * after each step. All tests share one MIDlet started once, so each first brings the game to a
 * known point, mostly through fight, which also pins enemies at chosen offsets from her.
 */
package syterix;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static syterix.GameCanvas.*;
import static syterix.GameLogic.*;

public class GameLogicTest {
    
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.waitFor( STATE_MENU );
    }
    
    /**
     * Starts the stage over through help and back, with enemies of 10 health at these distances
     * from her on her line and the rest far off.
     */
    static void fight( int... dx ) throws Exception {
        // From the menu, entry 0 starts a new game; waiting TAP_GAP frames stops the next tap
        // counting as quick with an earlier one.
        if( sceneId == STATE_MENU )  Phone.select( 0 );
        Phone.frames( TAP_GAP );
        Phone.tap( Phone.SOFT_LEFT );
        Phone.tap( Phone.SOFT_RIGHT );
        health = MAX_HEALTH;
        for( int i = 0; i < enemyCount; i++ ){
            // Enemies 1000 px away are off screen, outside every hit box, the storm's included.
            ex[i] = heroX + (i < dx.length ? dx[i] : 1000);
            ey[i] = heroY;
            ehp[i] = 10;
        }
    }
    
    @Test
    public void aStageWonIsSavedAndContinueResumesIt() throws Exception {
        // A game left running by an earlier test ends at zero health, which shows the message and
        // then the menu.
        if( sceneId == STATE_GAME ){
            health = 0;
            Phone.waitFor( STATE_MENU );
        }
        Phone.select( 0 );
        assertEquals( STATE_GAME, sceneId );
        assertEquals( 0, stage );
        Phone.hold( Phone.RIGHT, 3 );
        assertTrue( heroX > 16 );
        // Taps come at least TAP_GAP + 2 frames apart, so each is a single 1-damage hit on enemies
        // standing 14 px ahead; three enemies of 3 health need 9 of the 60 tries.
        for( int i = 0; i < 60 && stage == 0; i++ ){
            Phone.tap( Phone.RIGHT );
            Phone.frames( TAP_GAP );
        }
        assertEquals( 1, stage );
        
        // at no health the game goes back to the menu
        health = 1;
        Phone.waitFor( STATE_MENU );
        assertTrue( canContinue );
        Phone.select( 1 );
        assertEquals( STATE_GAME, sceneId );
        assertEquals( 1, stage );
        // Stage 1 brings 3 + 1 enemies.
        assertEquals( 4, enemyCount );
    }
    
    @Test
    public void aTapHitsInReachInFrontButNotAfterAWalk() throws Exception {
        fight( 14, -14, 30 );
        Phone.tap( Phone.RIGHT );
        // Only the enemy 14 px ahead is hit; the one behind and the one 30 px ahead are outside
        // reach.
        assertArrayEquals( new int[]{ 9, 10, 10 }, new int[]{ ehp[0], ehp[1], ehp[2] } );
        
        fight( 14 );
        // The release after a two-frame hold ends a walk, so nothing is hit.
        Phone.hold( Phone.RIGHT, 2 );
        assertTrue( heroX > 16 );
        assertEquals( 10, ehp[0] );
    }
    
    @Test
    public void quickTapsKick() throws Exception {
        fight( 14 );
        Phone.tap( Phone.RIGHT );
        Phone.tap( Phone.RIGHT );
        // 1 from the first tap plus 2 from the quick second one.
        assertEquals( 7, ehp[0] );
        Phone.frames( 4 );
        // Four frames of the kick at 6 px each carry her from 16 to 40.
        assertEquals( 16 + 24, heroX );
    }
    
    @Test
    public void specialsHitWithQiAndNothingWithout() throws Exception {
        fight( 14, -14, 40 );
        qi = COST_STORM;
        Phone.tap( Phone.FIVE );
        Phone.tap( Phone.FIVE );
        // The first tap spends all 60 qi for 3 damage to each enemy on screen; the second finds no
        // qi.
        assertArrayEquals( new int[]{ 7, 7, 7, 0 }, new int[]{ ehp[0], ehp[1], ehp[2], qi } );
        
        fight( 14, -14, 60 );
        qi = COST_FLASH;
        for( int i = 0; i < 4; i++ )  Phone.tap( Phone.UP );
        // Tap one only arms, tap two flashes ahead for 3 on the enemies at +14 and +60, and taps
        // three and four lack qi.
        assertArrayEquals( new int[]{ 7, 10, 7, 0 }, new int[]{ ehp[0], ehp[1], ehp[2], qi } );
        
        fight( 14, -14, 40 );
        qi = COST_WAVE;
        for( int i = 0; i < 4; i++ )  Phone.tap( Phone.DOWN );
        // Sixteen frames let the wave fly 128 px past both enemies ahead, each hit once for 3.
        Phone.frames( 16 );
        assertArrayEquals( new int[]{ 7, 10, 7, 0 }, new int[]{ ehp[0], ehp[1], ehp[2], qi } );
    }
    
    @Test
    public void itemsRefillQiOrHealth() throws Exception {
        fight();
        int[] items = { ITEM_WINE, ITEM_LEG, ITEM_CAKE };
        // Expected health: 10 unchanged for wine, 10 + 50 for the leg, 10 + 15 for the cake.
        int[] health = { 10, 60, 25 };
        for( int i = 0; i < 3; i++ ){
            GameLogic.health = 10;
            qi = 0;
            ehp[i] = 0;
            item[i] = items[i];
            // The two-frame walk right moves her onto the item 8 px ahead.
            ex[i] = heroX + 8;
            Phone.hold( Phone.RIGHT, 2 );
            assertEquals( 0, item[i] );
            assertEquals( items[i] == ITEM_WINE ? MAX_QI : 0, qi );
            assertEquals( health[i], GameLogic.health );
        }
    }
}
