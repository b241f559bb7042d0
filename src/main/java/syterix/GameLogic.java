/*
 * Runs one stage-based brawl whose whole state lives in static fields: stage, health, qi, the
 * hero, one flying wave and up to five enemies. The canvas drives it. resetGame refills health and
 * qi, and resetStage followed by startStage lays out a stage. Then handleAction turns key events
 * into walking, taps, kicks and specials, updatePlayer advances one frame, and render draws the
 * result. Clearing a stage saves its number to a record store, which hasSaveData reads back into
 * stage, and a pending message freezes play until its countdown opens the menu.
 */
package syterix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameLogic {
    
    /**
     * Zero-based stage index from 0 to STAGES-1; startStage makes 3 + stage enemies, and render
     * shows stage + 1.
     */
    public static int stage;
    
    /**
     * Set by the menu; nothing reads them.
     */
    public static int difficulty;
    public static int mode;
    
    static final int STAGES = 3;
    /**
     * Record store name; the store holds one record whose first byte is the stage reached.
     */
    static final String SAVE_NAME = "syterix";
    
    // Feet stand on the floor band, FLOOR_TOP to FLOOR_BOTTOM.
    static final int FLOOR_TOP = 72;
    static final int FLOOR_BOTTOM = 120;
    /**
     * Pixels moved by each press event, both across and up or down the floor band.
     */
    static final int WALK = 4;
    
    static final int MAX_HEALTH = 100;
    static final int MAX_QI = 100;
    /**
     * Qi prices of the specials; spend refuses any that costs more than qi holds.
     */
    static final int COST_FLASH = 30;
    static final int COST_WAVE = 30;
    static final int COST_STORM = 60;
    
    /**
     * A tap of the same key at most this many frames after the last one continues a quick run.
     */
    static final int TAP_GAP = 4;
    
    // A tap hits the box REACH px in front of her, BAND px up and down.
    static final int REACH = 12;
    static final int BAND = 6;
    
    static final int ENEMY_HP = 3;
    static final int ENEMY_SPEED = 3;
    /**
     * ENEMY_HIT_GAP frames separate two hits by the same enemy, and each hit takes ENEMY_DAMAGE
     * health.
     */
    static final int ENEMY_HIT_GAP = 16;
    static final int ENEMY_DAMAGE = 4;
    
    /**
     * Item ids index ITEM_COLORS; 0 means no item, so its colour slot is never drawn.
     */
    static final int ITEM_WINE = 1;
    static final int ITEM_LEG  = 2;
    static final int ITEM_CAKE = 3;
    static final int[] ITEM_COLORS = {0, 0x3050F0, 0xC86428, 0xF0D070};
    
    /**
     * Items cap both at their maximum, but enemy hits can take health below zero.
     */
    static int health, qi;
    /**
     * heroX and heroY are the middle of her feet; heroDir is -1 facing left or 1 facing right.
     */
    static int heroX, heroY, heroDir;
    
    // A kick or flash moves her dash px a frame for dashTime frames.
    static int dash, dashTime;
    
    /**
     * The key and frame of the last tap, which decide whether the next tap is quick.
     */
    static int lastTap, lastTapFrame;
    /**
     * Indexed by action; each press event sets its flag so that the following release counts as
     * the end of a walk, not a tap.
     */
    static boolean[] walked = new boolean[EnginF.ACTION_DOWN + 1];
    
    // waveDir is 0 while no wave flies; waveHit has a bit for each enemy it already hit.
    static int waveX, waveY, waveDir, waveHit;
    
    /**
     * Enemy i leaves item[i] where it was beaten.
     */
    static final int MAX_ENEMIES = 3 + STAGES - 1;
    /**
     * Slots in use in the arrays below; beaten enemies keep their slot with ehp at or below zero,
     * so their item stays where they fell.
     */
    static int enemyCount;
    static int[] ex = new int[MAX_ENEMIES];
    static int[] ey = new int[MAX_ENEMIES];
    static int[] ehp = new int[MAX_ENEMIES];
    static int[] item = new int[MAX_ENEMIES];
    
    // The message shows for messageTime frames, then the menu opens.
    static String message;
    static int messageTime;
    
    /**
     * Loaded once by resetStage; either can stay null if loading fails, and drawSprite then skips
     * it.
     */
    static Image imgHero, imgEnemy;
    
    /**
     * Opens without creating, so a missing store or record throws and yields false; on success it
     * also loads the saved stage into stage.
     */
    public static boolean hasSaveData(){
        try{
            RecordStore rs = RecordStore.openRecordStore( SAVE_NAME, false );
            byte[] b = rs.getRecord( 1 );
            rs.closeRecordStore();
            stage = b[0];
            return true;
        } catch(Exception e){ return false; }
    }
    
    /**
     * The first save adds the single record, which MIDP numbers 1, and later saves overwrite
     * record 1; failures are only printed.
     */
    static void saveStage(){
        try{
            RecordStore rs = RecordStore.openRecordStore( SAVE_NAME, true );
            byte[] b = { (byte)stage };
            if( rs.getNumRecords() == 0 )
                rs.addRecord( b, 0, 1 );
            else
                rs.setRecord( 1, b, 0, 1 );
            rs.closeRecordStore();
        } catch(Exception e){ System.err.println( e.toString() ); }
    }
    
    /**
     * resetStage leaves health and qi alone, so both carry over from stage to stage.
     */
    public static void resetGame(){
        health = MAX_HEALTH;
        qi = MAX_QI;
    }
    
    /**
     * heroY starts at (72 + 120) / 2 = 96, mid-floor; enemyCount 0 leaves no enemies until
     * startStage runs.
     */
    public static void resetStage(){
        heroX = 16;
        heroY = (FLOOR_TOP + FLOOR_BOTTOM) / 2;
        heroDir = 1;
        dashTime = 0;
        waveDir = 0;
        message = null;
        enemyCount = 0;
        
        if( imgHero == null ){
            try{
                imgHero = Image.createImage("/res/hero.png");
                imgEnemy = Image.createImage("/res/enemy.png");
            } catch(Exception e){ System.err.println( e.toString() ); }
        }
    }
    
    /**
     * Enemies line up past the right edge and walk in.
     */
    public static void startStage(){
        // Example, stage 1: four enemies at x = iw+12, iw+32, iw+52, iw+72 and y = 80, 94, 108,
        // 80.
        enemyCount = 3 + stage;
        for( int i = 0; i < enemyCount; i++ ){
            ex[i] = GameCanvas.iw + 12 + 20*i;
            ey[i] = FLOOR_TOP + 8 + 14*(i % 3);
            ehp[i] = ENEMY_HP;
            item[i] = 0;
        }
    }
    
    /**
     * Returns true when a help switch, attack or special happened, and false for a walk step, the
     * end of a walk, an ignored action or qi falling short.
     */
    public static boolean handleAction( int event, int action ){
        if( event == GameCanvas.EVENT_PRESS ){
            walked[action] = true;
            // Left and right turn her and step across; any other action steps her up for ACTION_UP
            // and down otherwise, inside the floor band.
            if( action == EnginF.ACTION_LEFT || action == EnginF.ACTION_RIGHT ){
                heroDir = action == EnginF.ACTION_LEFT ? -1 : 1;
                heroX = clamp( heroX + heroDir*WALK, 8, GameCanvas.iw - 8 );
            }
            else
                heroY = clamp( heroY + (action == EnginF.ACTION_UP ? -WALK : WALK), FLOOR_TOP, FLOOR_BOTTOM );
            return false;
        }
        
        if( action == EnginF.ACTION_SOFT_LEFT ){
            GameCanvas.changeScene( GameCanvas.STATE_HELP, 0 );
            return true;
        }
        if( action == EnginF.ACTION_FIRE ){
            // The storm hits every enemy on the screen.
            if( !spend( COST_STORM ) )  return false;
            // Half-width iw/2 + 1 and half-height ih cover the screen, so only enemies still past
            // an edge escape the 3 damage.
            hit( GameCanvas.iw/2, GameCanvas.ih/2, GameCanvas.iw/2 + 1, GameCanvas.ih, 3 );
            return true;
        }
        if( action < EnginF.ACTION_LEFT || action > EnginF.ACTION_DOWN )
            return false;
        
        // A release that ends a walk is no tap.
        if( walked[action] ){
            walked[action] = false;
            return false;
        }
        // Example: right taps at frames 100, 103 and 106 make the second and third quick, because
        // lastTap is stored even after a slow tap.
        boolean quick = action == lastTap && GameCanvas.frameCount - lastTapFrame <= TAP_GAP;
        lastTap = action;
        lastTapFrame = GameCanvas.frameCount;
        
        if( action == EnginF.ACTION_UP ){
            // The flash crosses to the edge she faces and hits every enemy in her line on the way.
            if( !quick || !spend( COST_FLASH ) )  return false;
            int edge = heroDir > 0 ? GameCanvas.iw : 0;
            // Example facing right with heroX 16 and iw 176: the box centres at 96 with half-width
            // 81, from her to the edge.
            hit( (heroX + edge) / 2, heroY, EnginF.abs(edge - heroX) / 2 + 1, BAND, 3 );
            // Sixteen px for 8 frames is 128 px, clamped to the screen in updatePlayer.
            dash = 16;
            dashTime = 8;
            return true;
        }
        if( action == EnginF.ACTION_DOWN ){
            if( !quick || !spend( COST_WAVE ) )  return false;
            waveX = heroX;
            waveY = heroY;
            waveDir = heroDir;
            // A cleared waveHit lets every enemy take one hit from this new wave.
            waveHit = 0;
            return true;
        }
        
        heroDir = action == EnginF.ACTION_LEFT ? -1 : 1;
        // The box centre sits REACH ahead, so an enemy 14 px ahead is hit and one 14 px behind or
        // 30 px ahead is not; a quick tap does 2 instead of 1.
        hit( heroX + heroDir*REACH, heroY, REACH, BAND, quick ? 2 : 1 );
        if( quick ){
            // the flying kick leaps forward
            dash = 6;
            dashTime = 4;
        }
        return true;
    }
    
    /**
     * With qi 30, a storm costing 60 is refused and qi stays 30.
     */
    static boolean spend( int cost ){
        if( qi < cost )  return false;
        qi -= cost;
        return true;
    }
    
    /**
     * Hits each live enemy strictly inside the box centred on (x, y).
     */
    static void hit( int x, int y, int halfW, int halfH, int damage ){
        for( int i = 0; i < enemyCount; i++ ){
            if( ehp[i] > 0 && EnginF.withinBox( ex[i], ey[i], x, y, halfW, halfH ) )
                damage( i, damage );
        }
    }
    
    /**
     * Callers pass only live enemies, so the item roll happens once, on the blow that beats it;
     * when randomInt(2) is 0 it picks ITEM_WINE plus randomInt(3).
     */
    static void damage( int i, int damage ){
        ehp[i] -= damage;
        if( ehp[i] <= 0 && EnginF.randomInt( 2 ) == 0 )
            item[i] = ITEM_WINE + EnginF.randomInt( 3 );
    }
    
    /**
     * Example: clamp(-16, -3, 3) gives -3, the most an enemy steps in one frame.
     */
    static int clamp( int v, int lo, int hi ){
        return v < lo ? lo : v > hi ? hi : v;
    }
    
    /**
     * One frame, in order: message countdown, her dash, the wave, then for each enemy item pickup,
     * walking and hitting, and last the loss or stage-clear check.
     */
    public static void updatePlayer(){
        if( message != null ){
            if( --messageTime <= 0 )
                GameCanvas.changeScene( GameCanvas.STATE_MENU, 0 );
            return;
        }
        
        if( dashTime > 0 ){
            dashTime--;
            heroX = clamp( heroX + heroDir*dash, 8, GameCanvas.iw - 8 );
        }
        if( waveDir != 0 ){
            // The wave moves 8 px a frame against a box 8 px to each side, so an enemy can be
            // inside on two frames; the waveHit bit limits it to one hit.
            waveX += waveDir * 8;
            for( int i = 0; i < enemyCount; i++ ){
                if( ehp[i] > 0 && !EnginF.isBitSet( waveHit, i ) && EnginF.withinBox( ex[i], ey[i], waveX, waveY, 8, BAND ) ){
                    waveHit = EnginF.setBit( waveHit, i );
                    damage( i, 3 );
                }
            }
            if( waveX < 0 || waveX > GameCanvas.iw )  waveDir = 0;
        }
        
        // Counts enemies still alive this frame; zero clears the stage.
        int left = 0;
        for( int i = 0; i < enemyCount; i++ ){
            // Pickup comes before the life test because only beaten enemies hold items; leg gives
            // 50 health, cake 15, capped at MAX_HEALTH.
            if( item[i] != 0 && EnginF.withinBox( heroX, heroY, ex[i], ey[i], 8, BAND ) ){
                if( item[i] == ITEM_WINE )  qi = MAX_QI;
                else health = Math.min( MAX_HEALTH, health + (item[i] == ITEM_LEG ? 50 : 15) );
                item[i] = 0;
            }
            if( ehp[i] <= 0 )  continue;
            left++;
            
            // Each enemy walks to stand beside her, on the side it comes from, and hits her there.
            ex[i] += clamp( heroX + (ex[i] < heroX ? -14 : 14) - ex[i], -ENEMY_SPEED, ENEMY_SPEED );
            ey[i] += clamp( heroY - ey[i], -1, 1 );
            // Adding i staggers the enemies, so each strikes at most once every 16 frames while in
            // that box around her.
            if( EnginF.withinBox( ex[i], ey[i], heroX, heroY, 16, 3 ) && (GameCanvas.frameCount + i) % ENEMY_HIT_GAP == 0 )
                health -= ENEMY_DAMAGE;
        }
        
        // Loss is checked first, so if the last enemy and her last health fall on the same frame,
        // the loss message shows.
        if( health <= 0 )
            showMessage( "\u6e38\u620f\u7ed3\u675f" );
        else if( left == 0 ){
            // Stages 0 and 1 advance and save the new stage before laying it out; clearing stage 2
            // shows the other message.
            if( stage + 1 < STAGES ){
                stage++;
                saveStage();
                resetStage();
                startStage();
            }
            else
                showMessage( "\u80dc\u5229" );
        }
    }
    
    /**
     * A set message also stops updatePlayer from moving anything until the countdown ends.
     */
    static void showMessage( String s ){
        message = s;
        messageTime = 16;
    }
    
    /**
     * Draws back to front (sky, floor from 8 px above FLOOR_TOP, items, wave, enemies, hero, then
     * bars and text), so later layers cover earlier ones.
     */
    public static void render(){
        Graphics g = GameCanvas.g;
        int iw = GameCanvas.iw, ih = GameCanvas.ih;
        g.setClip( 0, 0, iw, ih );
        g.setColor( 0x9CC8F0 );
        g.fillRect( 0, 0, iw, ih );
        g.setColor( 0xA08060 );
        g.fillRect( 0, FLOOR_TOP - 8, iw, ih );
        
        for( int i = 0; i < enemyCount; i++ ){
            if( item[i] != 0 ){
                g.setColor( ITEM_COLORS[item[i]] );
                g.fillRect( ex[i] - 4, ey[i] - 6, 8, 6 );
            }
        }
        if( waveDir != 0 ){
            g.setColor( 0xF0F000 );
            // A 12 px disc drawn from 18 to 6 px above the wave's feet line.
            g.fillArc( waveX - 6, waveY - 18, 12, 12, 0, 360 );
        }
        
        for( int i = 0; i < enemyCount; i++ ){
            if( ehp[i] > 0 )
                drawSprite( imgEnemy, ex[i], ey[i], ex[i] < heroX ? 1 : -1 );
        }
        drawSprite( imgHero, heroX, heroY, heroDir );
        
        // health bar and qi gauge
        g.setClip( 0, 0, iw, ih );
        g.setColor( 0 );
        // Bars are half scale: 100 health fills 50 px inside the outline.
        g.drawRect( 2, 2, MAX_HEALTH / 2 + 1, 4 );
        g.drawRect( 2, 8, MAX_QI / 2 + 1, 4 );
        g.setColor( 0xE02020 );
        g.fillRect( 3, 3, health / 2, 3 );
        g.setColor( 0x2040E0 );
        g.fillRect( 3, 9, qi / 2, 3 );
        
        g.setFont( EnginF.fontSmall );
        // Shows the stage counted from 1.
        GameCanvas.drawText( "\u7b2c" + (stage + 1) + "\u5173", 90, 1, 0 );
        if( message != null )
            GameCanvas.drawText( message, (iw - EnginF.fontSmall.stringWidth( message )) / 2, 40, 0xE02020 );
    }
    
    /**
     * (x, y) is the middle of the feet; facing left draws the sprite mirrored.
     */
    static void drawSprite( Image img, int x, int y, int dir ){
        if( img == null )  return;
        int w = img.getWidth(), h = img.getHeight();
        // The top-left corner goes half the width left and the full height up from (x, y).
        if( dir > 0 )
            GameCanvas.drawImageClipped( img, x - w/2, y - h, 0, 0, w, h );
        else
            GameCanvas.drawImageDirect( img, x - w/2, y - h, 0, 0, w, h );
    }
}
