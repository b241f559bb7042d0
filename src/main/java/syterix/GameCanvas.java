/*
 * Drives a fixed-period game loop on a full-screen canvas: a GameLoop thread updates the current
 * scene, then forces a synchronous repaint that draws the same scene, and counts frames. The
 * static sceneId picks the scene; changeScene clears input, stores the id and parameter and runs
 * that scene's setup, which for the menu, help and about scenes binds input slots. Key callbacks
 * on the UI thread feed three structures the loop reads: a ring buffer of press and release
 * events, a per-action held flag with the frame it went down, and a bitmask of slots pressed when
 * a bound action is released. The game scene hands its update, input and drawing to GameLogic.
 */
package syterix;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
    
    public GameLoop gameLoop;
    
    /**
     * Selects which setup, update and paint branch runs. sceneParam tells help and about where
     * they were opened from, with 1 meaning the menu.
     */
    public static int sceneId = 0;
    public static int sceneParam = 0;
    /**
     * Incremented once per loop pass after the repaint; splash timing and held-key repeat compare
     * against it.
     */
    public static int frameCount = 0;
    
    /**
     * Set only while paint runs, so the static draw helpers work only when called from within
     * paint.
     */
    public static Graphics g;
    
    static int textColor = 0x000000;
    
    public static final int STATE_INTRO     = 0;
    public static final int STATE_MENU      = 1;
    public static final int STATE_HELP      = 3;
    public static final int STATE_ABOUT     = 4;
    public static final int STATE_GAME      = 2;
    public static final int STATE_STORY    = 5;
    
    /**
     * Shared by the splash logos and the menu background; it is set to null before scene switches
     * and loads so the old image can be collected.
     */
    static Image imgbuf = null;
    
    public GameCanvas(){
        // Set before the thread starts, since run loops only while alive is true.
        alive = true;
        gameLoop = new GameLoop(this);
        gameLoop.start();
    }
    
    public static boolean alive;
    
    /**
     * True only while the loop itself requests a repaint, so paint ignores repaints the platform
     * asks for on its own.
     */
    public static boolean paintReady = false;
    
    /**
     * Cleared before exit to stop repainting; the loop keeps updating while alive.
     */
    public static boolean running = true;
    public static int[] eventBuf = new int[3];
    
    public static int iw = 128;
    public static int ih = 128;
    
    public static final int IS = 8;
    
    public static final int SLEEP = 125;
    
    protected void hideNotify(){
        EnginF._this.pauseApp();
        // Clearing the queue and held flags keeps a key that was down when the canvas lost focus
        // from staying held.
        resetInput();
    }
    
    protected void showNotify(){
        EnginF._this.startApp();
        resetInput();
    }
    
    public static boolean canContinue = false;
    
    static int cursor;
    /**
     * Five entries whose index equals the cursor value handled in updateMenu.
     */
    static String[] menu = {"\u5f00 \u59cb", "\u7ee7 \u7eed", "\u5e2e \u52a9", "\u5173 \u4e8e", "\u9000 \u51fa"};
    
    
    public static int pressBufSize = 0;
    
    public static final int EVENT_PRESS = 1;
    public static final int EVENT_RELEASE = 2;
    
    static final int ITEM_PER_EVENT = 2;
    /**
     * 64 two-int slots, but pushEvent keeps at least one int free, so at most 63 events are
     * stored.
     */
    private static final int EVENT_QUEUE_SIZE = ITEM_PER_EVENT*64;
    private static int[] eventQueue = new int[EVENT_QUEUE_SIZE];
    /**
     * Int indexes into eventQueue; equal values mean the queue is empty.
     */
    private static int _eventQueueH, _eventQueueT;
    
    /**
     * Indexed by action values 0..14, which covers every value mapKeyToAction returns.
     */
    public static boolean[] keyStatus = new boolean[EnginF.ACTION_KEY_0+1];
    public static int[] keyStatusTime = new int[keyStatus.length];
    
    public static class GameLoop extends Thread {
        private long period, loopStart;
        public long dt;
        private final GameCanvas _gc;
        
        public GameLoop( GameCanvas gc ){
            _gc = gc;
            period = SLEEP;
            loopStart = 0;
            dt = 1;
        }
        
        /**
         * Rounds 1000/i to the nearest millisecond: 8 gives (1000+4)/8 = 125 and 30 gives 33. i
         * must be nonzero.
         */
        public void setFps( int i ){ period = (1000 + i / 2) / i; }
        
        public void run(){
            while( alive ){
                long timeTaken = 0;
                long timeLeft = 0;
                try{
                    // Sleeps in 5 ms steps until no more than 5 ms of the period remain: with
                    // period 125 and the last start at 1000, a check at 1100 leaves 25 and sleeps,
                    // while a check at 1120 leaves 5 and ends the wait. The first check never
                    // sleeps because timeLeft starts at 0.
                    while(true){
                        if( timeLeft > 5 )  Thread.sleep(5);
                        timeTaken = System.currentTimeMillis();
                        dt = timeTaken - loopStart;
                        timeLeft = period - dt;
                        if( timeLeft <= 5 ) break;
                    }
                } catch( Exception e ){ }
                loopStart = timeTaken;
                
                updateScene();
                paintReady = true;
                if(running){
                    // serviceRepaints blocks until paint has run, so paintReady is still true
                    // while paint runs and the next update cannot overlap drawing.
                    _gc.repaint(0,0,iw,ih);
                    _gc.serviceRepaints();
                }
                paintReady = false;
                frameCount++;
            }
        }
    }
    
    public static void changeScene( int sid, int param ){
        // Drops queued events and held flags so input from the old scene does not reach the new
        // one; slot bits in keyState are left alone.
        resetInput();
        
        sceneId = sid;
        sceneParam = param;
        
        enterScene();
    }
    
    
    public static void enterScene(){
        switch( sceneId ){
        case STATE_INTRO:
            break;
        case STATE_MENU:
            loadResources();
            break;
        case STATE_HELP:
            initHelp();
            break;
        case STATE_ABOUT:
            initAbout();
            break;
        case STATE_GAME:
            startGame();
            break;
        }
    }
    
    public static void updateScene(){
        // Snapshot of the slot bits this update may read.
        keyStateSeen = keyState;
        switch( sceneId ){
        case STATE_INTRO:
            updateSplash();
            break;
        case STATE_MENU:
            updateMenu();
            break;
        case STATE_HELP:
            updateHelp();
            break;
        case STATE_ABOUT:
            updateAbout();
            break;
        case STATE_GAME:
            updateGame();
            break;
        }
        // Removes only the snapshot bits, so a release that arrived during the update is kept for
        // the next frame.
        clearKeyState();
    }
    
    protected void keyPressed( int key ){
        int i = EnginF.mapKeyToAction(key);
        
        pushEvent( EVENT_PRESS, i, 0 );
        
        // Only the first press records the frame, so repeated keyPressed calls while the key is
        // held do not restart the repeat delay. Unmapped keys land on index 0.
        if(!keyStatus[i]) { keyStatus[i] = true; keyStatusTime[i] = frameCount; }
    }
    
    protected void keyReleased( int key ){
        int i = EnginF.mapKeyToAction(key);
        
        pushEvent( EVENT_RELEASE, i, 0 );
        
        keyStatus[i] = false;
        // Slots fire on release, not on press.
        pressBoundSlot( i );
    }
    
    protected void paint( Graphics _g ){
        // Skips repaints that the loop did not request.
        if( !paintReady )  return;
        
        g = _g;
        
        switch( sceneId ){
        case STATE_INTRO:
            drawSplash();
            break;
        case STATE_MENU:
            drawMenu();
            break;
        case STATE_HELP:
            drawHelp();
            break;
        case STATE_ABOUT:
            drawAbout();
            break;
        case STATE_GAME:
            drawGame();
            break;
        }
        
        // g is null again between frames, and a collection runs after every frame.
        g = null;
        System.gc();
    }
    
    private static void updateSplash(){
        // Any queued key event skips the splash.
        if( queueSize() > 0 ) {
            imgbuf = null;
            changeScene( STATE_MENU, 0 );
            return;
        }
        
        // The first logo loads at frame 0, the second at frame 8, and the menu follows at frame
        // 18; at the default 125 ms period that is 1 and 2.25 seconds in. A failed load leaves
        // imgbuf null, which drawImageClipped skips.
        if( frameCount == 0 ) {
            imgbuf = null;
            System.gc();
            try{ imgbuf = Image.createImage("/res/logo1.png"); } catch(Exception e){ System.err.println( e.toString() ); }
        }
        else if( frameCount == 8 ) {
            imgbuf = null;
            System.gc();
            try{ imgbuf = Image.createImage("/res/logo2.png"); } catch(Exception e){ System.err.println( e.toString() ); }
        }
        else if( frameCount == 18 ){
            imgbuf = null;
            changeScene( STATE_MENU, 0 );
        }
    }
    
    private static void drawSplash(){
        drawImageClipped( imgbuf, 0, 0, 0, 0, iw, ih );
    }
    
    private static void loadResources(){
        // Read on each entry to the menu, so returning from help or about refreshes it.
        canContinue = GameLogic.hasSaveData();
        
        // input slots: 0 = up, 1 = down, 2 = confirm
        bindSlot( 0, EnginF.ACTION_UP );
        bindSlot( 1, EnginF.ACTION_DOWN );
        bindSlot( 2, EnginF.ACTION_SOFT_LEFT );
        
        // The menu background; each changeScene to the menu loads it again.
        try{ imgbuf = Image.createImage("/res/face.png"); } catch(Exception e){ System.err.println( e.toString() ); }
    }
    
    public static void updateMenu(){
        // The menu reads only slots, so queued events and held flags are discarded every frame.
        resetInput();
        if( isKeyPressed( 1 ) ){
            // Down wraps from the last entry to the first and up wraps from the first to the last;
            // for example down at 4 sets cursor to 0.
            if( cursor == MENU_LAST_INDEX ) {
                cursor = 0;
                return;
            }
            if( cursor < MENU_LAST_INDEX ) cursor++;
        }
        else if( isKeyPressed( 0 ) ){
            if( cursor == 0 ) {
                cursor = MENU_LAST_INDEX;
                return;
            }
            if( cursor > 0 ) cursor--;
        }
        else if( isKeyPressed( 2 ) ){
            switch( cursor ){
            case 0:
                imgbuf = null;
                System.gc();
                GameLogic.stage = 0;
                GameLogic.resetGame();
                changeScene( STATE_GAME, 1 );
                
                // Assigned after changeScene has already run startGame.
                GameLogic.difficulty = 2;
                GameLogic.mode = 0;
                
                break;
            case 1:
                // Without save data the entry does nothing; unlike a new game, stage is not reset
                // here.
                if( canContinue ){
                    imgbuf = null;
                    System.gc();
                    
                    GameLogic.resetGame();
                    changeScene( STATE_GAME, 1 );
                }
                break;
            case 2:
                changeScene( STATE_HELP, 1 );
                break;
            case 3:
                changeScene( STATE_ABOUT, 1 );
                break;
            case 4:
                // Stops repaints before the MIDlet is destroyed.
                running = false;
                EnginF.exitApp();
                break;
            }
        }
    }
    
    /**
     * Matches the five entries of menu.
     */
    static final int MENU_LAST_INDEX = 4;
    
    private static void drawMenu(){
        drawImageClipped( imgbuf, 0, 0, 0, 0, iw, ih );
        g.setFont( EnginF.fontSmall );
        // Every entry is drawn black at y 54 + 15i, with the last at 114, then the selected one is
        // drawn again in a highlight colour, grey for the continue entry when there is no save.
        for( int i = 0; i < MENU_LAST_INDEX + 1; i++ ){
            g.setClip( 0, 0, iw, ih );
            g.setColor( 0 );
            g.drawString( menu[i], 14, 54 + i*15, Graphics.TOP | Graphics.LEFT );
            if( i == cursor )  {
                if( i == 1 && !canContinue )  g.setColor(0x969696);
                else                     g.setColor(0xA03ED9);
                g.drawString( menu[i],  14, 54 + i*15, Graphics.TOP | Graphics.LEFT );
            }
        }
    }
    
    private static void startGame(){
        GameLogic.resetStage();
        GameLogic.startStage();
    }
    
    private static void updateGame(){
        // Game input is handled before the player update in the same frame.
        if( !handleGameInput() )
            return;
        
        GameLogic.updatePlayer();
    }
    
    private static void drawGame(){
        GameLogic.render();
    }
    
    private static int helpPage;
    
    private static void initHelp(){
        helpPage = 0;
        
        // input slots: 0 = up, 1 = down, 2 = back
        bindSlot( 0, EnginF.ACTION_UP );
        bindSlot( 1, EnginF.ACTION_DOWN );
        bindSlot( 2, EnginF.ACTION_SOFT_RIGHT );
    }
    
    private static void updateHelp(){
        resetInput();
        
        // Four pages, 0..3; both the up and down checks may pass in one frame.
        if( isKeyPressed( 0 ) && helpPage > 0 )  helpPage--;
        if( isKeyPressed( 1 ) && helpPage < 3 )  helpPage++;
        
        // Without sceneParam 1, back returns to the game scene, which reruns startGame through
        // enterScene.
        if( isKeyPressed( 2 ) ){
            if( sceneParam == 1 )
                changeScene( STATE_MENU, 3 );
            else
                changeScene( STATE_GAME, 3 );
        }
    }
    
    private static void drawHelp(){
        g.setColor( 0xC7C7C7 );
        g.fillRect( 0, 0, iw, ih );
        // Rebuilt on every paint; each inner array is one page, drawn one string per row.
        final String[][] helpWords = new String[][]{
            {"", "**\u5973\u795e\u8f6c\u751f**",
            "\u5730\u7403\u56e0\u4e3a\u524d\u6240\u672a\u6709\u7684\u5927",
            "\u5730\u9707\u800c\u9020\u6210\u6587\u660e\u6bc1\u706d\u3002",
            "\u5728\u8352\u5e9f\u7684\u571f\u5730\u4e0a\uff0c\u5180\u6c42",
            "\u79e9\u5e8f\u7684\u4eba\u4eec\u8d77\u6765\u8bd5\u56fe\u91cd",
            "\u65b0\u5efa\u7acb\u65b0\u7684\u6587\u660e\uff1b\u800c\u4e00",
            "\u4e9b\u53cd\u5bf9\u79e9\u5e8f\u7684\u5bb6\u4f19\uff0c\u5219"
            },
            {"\u610f\u6b32\u5c06\u5730\u7403\u53d8\u7684\u6df7\u4e71\u3002",
            "\u8fd9\u4e9b\u4eba\u88ab\u79f0\u4e3a\u6df7\u4e71\u8005\u3002",
            "\u8ffd\u6c42\u79e9\u5e8f\u7684\u4eba\u4eec\u5728\u654c\u4eba",
            "\u5f3a\u5927\u7684\u653b\u52bf\u4e0b\u8282\u8282\u8d25\u9000",
            "\u6b64\u65f6\uff0c\u4e00\u4f4d\u4e3a\u4e16\u754c\u4ee3\u6765",
            "\u5e0c\u671b\u795e\u79d8\u7684\u5973\u6027\u6084\u6084\u51fa",
            "\u73b0\u4e86\uff0c\u4e3a\u4e86\u5730\u7403\u7684\u548c\u5e73",
            "\u800c\u4e0e\u6df7\u4e71\u8005\u4eec\u6218\u6597\u3002"
            },
            {"**\u5973\u795e\u8f6c\u751f**",
            "\u64cd\u4f5c\u65b9\u6cd5", "\u65b9\u5411\u952e\u63a7\u5236\u4e3b\u89d2\u7684\u79fb\u52a8",
            "\u6216\u8005\u63092\u30014\u30016\u30018\u8fd9\u56db",
            "\u4e2a\u952e\u63a7\u5236\u79fb\u52a8\u4e5f\u884c\u3002\u5355",
            "\u51fb\u4e00\u6b21\u5de6\u53f3\u65b9\u5411\u952e\uff0c\u5411",
            "\u76f8\u5e94\u7684\u65b9\u5411\u653b\u51fb\u4e00\u6b21\uff0c",
            "\u8fde\u7eed\u653b\u51fb\u53ef\u4ea7\u751f\u98de\u8e22\u653b"
            },
            {"\u51fb\uff0c\u5728\u84c4\u6c14\u69fd\u6c14\u8db3\u591f\u7684",
            "\u60c5\u51b5\u4e0b\uff0c\u8fde\u7eed\u6309\u4e24\u6b21\u4e0a",
            "\u952e\uff0c\u53ef\u4ea7\u751f\u95ea\u52a8\u9b45\u5f71\u653b",
            "\u51fb\u3002\u8fde\u7eed\u6309\u4e24\u6b21\u4e0b\u952e\u53ef",
            "\u4ea7\u751f\u9f9f\u6d3e\u6c14\u529f\u6ce2\uff0c\u63095",
            "\u952e\u4ea7\u751f\u96f7\u7535\u98ce\u66b4\u653b\u51fb\u3002",
            "\u9152\u53ef\u4ee5\u8865\u5145\u6c14\uff0c\u9e21\u817f\u53ef",
            "\u4ee5\u8865\u5145\u5927\u91cf\u7684\u8840\uff0c\u997c\u53ef",
            "\u4ee5\u8865\u5145\u5c11\u91cf\u7684\u8840\u3002"
            }
        };

        g.setFont( EnginF.fontSmall );
        for( int i = 0, len = helpWords[helpPage].length; i < len; i++ ){
            // Rows are 13 pixels apart from y 1, so the nine-string last page ends at y 105, above
            // the footer at 115.
            drawText( helpWords[helpPage][i], 4, 1 + 13*i, textColor );
        }
        drawText( "\u8FD4\u56DE", 103, 115, textColor );
        // Arrows show only when a further page exists in that direction.
        if( helpPage < 3 )   drawText( "\u2193", 67, 115, textColor );
        if( helpPage > 0 )        drawText( "\u2191", 55, 115, textColor );
    }
    
    private static int aboutPage;

    private static void initAbout(){
        aboutPage = 0;
        
        // input slots: 0 = up, 1 = down, 2 = back
        bindSlot( 0, EnginF.ACTION_UP );
        bindSlot( 1, EnginF.ACTION_DOWN );
        bindSlot( 2, EnginF.ACTION_SOFT_RIGHT );
    }
    
    private static void updateAbout(){
        resetInput();
        if( isKeyPressed( 0 ) && aboutPage > 0 )   aboutPage--;
        // Two pages, 0 and 1.
        if( isKeyPressed( 1 ) && aboutPage < 1 )    aboutPage++;
        
        if( isKeyPressed( 2 ) ){
            // Back acts only when opened from the menu; otherwise the scene stays.
            if( sceneParam == 1 )
                changeScene( STATE_MENU, 4 );
        }
    }
    
    private static void drawAbout(){
        g.setColor( 0xC7C7C7 );
        g.fillRect( 0, 0, iw, ih );
        final String[][] aboutWords = new String[][]{{
            "", "\u5e94\u7528\u540d\u79f0\uff1a\u5973\u795e\u8f6c\u751f",
            "\u7248\u672c\u53f7\uff1av1.0", "\u5ba2\u670d\u7535\u8bdd\uff1a",
            "555-0100", "\u5ba2\u670d\u4fe1\u7bb1\uff1a",
            "service","@publisher.example"},
            {"\u4e2d\u56fd\u603b\u53d1\u884c\uff1a",
            "\u793a\u4f8b\u53d1\u884c","\u96c6\u56e2",
            "\u5f00\u53d1\u5546\uff1a", "\u793a\u4f8b\u5f00\u53d1\u56e2\u961f",
            "\u8054\u7cfb\u7535\u8bdd:","555-0199"}
        };
        
        g.setFont( EnginF.fontSmall );
        for( int i = 0, len = aboutWords[aboutPage].length; i < len; i++ ){
            drawText( aboutWords[aboutPage][i], 4, 1 + 13*i, textColor );
        }
        drawText( "\u8FD4\u56DE", 103, 115, textColor );
        if( aboutPage < 1 )   drawText( "\u2193", 67, 115, textColor );
        if( aboutPage > 0 )        drawText( "\u2191", 55, 115, textColor );
    }
    
    public static void drawText( String s, int x, int y, int c ){
        g.setColor( c );
        g.drawString( s, x, y, Graphics.TOP | Graphics.LEFT );
    }
    
    
    
    private static boolean handleGameInput(){
        // Only release events reach GameLogic here; presses are seen through keyStatus below. When
        // handleAction returns true, the rest of the queue waits for the next frame and the
        // held-key pass is skipped.
        while( queueSize() > 0 ){
            pollEvent(eventBuf);
            
            if( eventBuf[0] == EVENT_RELEASE )
                if(GameLogic.handleAction(EVENT_RELEASE, eventBuf[1]))	return true;
        }
        // keys held since an earlier frame repeat as presses
        for( int i = EnginF.ACTION_LEFT; i <= EnginF.ACTION_DOWN; i++ ){
            // Left, up, right and down come in that order. keyStatusTime holds the frame of the
            // first press, so a held key repeats starting from the frame after it went down.
            if( keyStatus[i] && frameCount - keyStatusTime[i] >= 1 )
                GameLogic.handleAction(EVENT_PRESS, i);
        }
        return true;
    }
    
    
    /**
     * Clips to the w by h rectangle at (dx, dy) and shifts the image so the source point (sx, sy)
     * lands there.
     */
    public static final void drawImageClipped(Image img, int dx, int dy, int sx, int sy, int w, int h){
        if( img == null )   return;
        
        g.setClip( dx, dy, w, h );
        // For example dx 10, sx 32 and w 16 place the image at x -22, so source columns 32..47
        // show at 10..25.
        g.drawImage( img, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT );
    }
    
    public static final void drawImageDirect(Image img, int dx, int dy, int sx, int sy, int w, int h){
        if( img == null )
            return ;
        
        g.setClip( dx, dy, w, h );
        // Same clip and offset arithmetic, with the image mirrored left to right through the Nokia
        // DirectGraphics extension.
        DirectUtils.getDirectGraphics( g ).drawImage( img, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL );
    }
    
    /**
     * One bit per slot in keyState, so the count must stay within the 32 bits of an int.
     */
    public static final int INPUT_SLOTS = 30;
    
    private static int keyState;
    // What this update reads, so a slot pressed during it is left for the next update.
    private static int keyStateSeen;
    
    private static int timerValue;
    /**
     * Action bound to each slot; 0 is ACTION_NONE and marks a slot as unbound.
     */
    private static int[] slotActions = new int[INPUT_SLOTS];
    
    public static synchronized void clearKeyState(){
        // Synchronized with pressKey, which runs on the key event thread, so a press arriving
        // during the clear is not lost.
        keyState &= ~keyStateSeen;
    }
    
    public static boolean isKeyPressed( int i ){
        return ( keyStateSeen & (1<<i) ) != 0;
    }
    
    public static synchronized void pressKey( int i ){
        keyState |= 1 << i;
    }
    
    /**
     * slot is the number later tested by isKeyPressed and must be below INPUT_SLOTS; action is
     * the action whose release presses it.
     */
    public static void bindSlot( int slot, int action ){
        slotActions[slot] = action;
    }
    
    /**
     * The lowest matching slot wins. Slots left at 0 match ACTION_NONE, so releasing an unmapped
     * key presses the first such slot.
     */
    private static void pressBoundSlot( int action ){
        for( int i = 0; i < INPUT_SLOTS; i++ ){
            if( slotActions[i] == action ){
                pressKey( i );
                break;
            }
        }
    }
    
    public static void clearSlots(){
        for( int i = 0; i < INPUT_SLOTS; i++ ){
            slotActions[i] = 0;
        }
    }

    public static synchronized void resetInput(){
        // Equal head and tail empty the queue without touching its contents.
        _eventQueueH = _eventQueueT = 0;
        for(int i = 0; i < keyStatus.length; i++)
            keyStatus[i] = false;
    }
    
    public static synchronized int queueSize(){
        // Counts ints, not events: with tail 2 and head 126, (2 + 128 - 126) % 128 = 4, which is
        // two events.
        return ( _eventQueueT + EVENT_QUEUE_SIZE - _eventQueueH ) % EVENT_QUEUE_SIZE;
    }
    
    /**
     * Reading does not test for empty, so callers check queueSize first; out needs room for two
     * ints.
     */
    public static synchronized void pollEvent(int[] out){
        out[0] = eventQueue[_eventQueueH];
        _eventQueueH = (_eventQueueH + 1) % EVENT_QUEUE_SIZE;
        
        out[1] = eventQueue[_eventQueueH];
        _eventQueueH = (_eventQueueH + 1) % EVENT_QUEUE_SIZE;
    }
    
    public static synchronized void pushEvent(int type, int data, int time){
        // Drops the oldest events until two more ints fit with one left free; since sizes are
        // even, a size of 126 drops to 124 and the push brings it back to 126.
        while(queueSize() + ITEM_PER_EVENT > EVENT_QUEUE_SIZE - 1)
            pollEvent(inputScratch);
        
        eventQueue[_eventQueueT] = type;
        _eventQueueT = (_eventQueueT + 1) % EVENT_QUEUE_SIZE;
        
        eventQueue[_eventQueueT] = data;
        _eventQueueT = (_eventQueueT + 1) % EVENT_QUEUE_SIZE;
    }
    
    /**
     * Receives the events that pushEvent discards.
     */
    private static int[] inputScratch = new int[3];
    
}
