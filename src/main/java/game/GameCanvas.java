/*
 * Drives the whole application from one full-screen canvas: a background thread asks for a repaint
 * about once every GameConfig.frameDelay milliseconds, and each paint first advances the current
 * state by one frame and then draws it. The state and a per-state step counter are static, and
 * setState is the only code that assigns the state; it also resets step to 0, restyles the shared
 * menuLoadingScreen form and picks the music. Loading states do one chunk of work per frame keyed
 * by step, so their animation keeps moving while resources load. Boot starts in STATE_LOADING,
 * which hands over to STATE_STAGE, and STATE_MENU_LOADING builds the menu objects that later
 * states, setState and the input handlers dereference. Key and pointer events go to whichever
 * screen object owns the current state, and showNotify and hideNotify pause and resume sound
 * around visibility changes.
 */
package game;

import com.appon.util.DisplayUtil;
import com.appon.util.Util;
import com.appon.util.SoundManager;
import app.element.EffectLoader;
import menu.ImageCache;
import menu.ImageLayer;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import resources.BitmapFont;
import resource.ResourceLoader;
import app.ui.FacebookPromptScreen;
import app.ui.GameScreenController;
import app.ui.ItemBar;
import app.ui.MainMenuScreen;
import app.ui.ApuSelectionScreen;
import app.data.StageState;
import widgets.AnimatedLayer;
import widgets.TextLabel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Extends canvas, helper class to handle View, keyboard/pointer events,
// basic activity of surface.
//
public final class GameCanvas extends Canvas implements MenuScreen,Runnable {
	
	
	/**
	 * Each value selects one case in the update, render and input switches; a state with no case
	 * in a switch simply does nothing there.
	 */
	private static final int		STATE_LOADING      	 = 0x00;
	private static final int		STATE_MENU_LOADING 	 = 0x01;
	private static final int		STATE_SPLASH       	 = 0x02;
	private static final int		STATE_MAINMENU_HELPER = 0x03;
	private static final int		STATE_MAINMENU     	 = 0x04;
	private static final int		STATE_LEVEL_LOADING	 = 0x05;
	private static final int		STATE_LEVEL_GAME     = 0x09;
	private static final int		STATE_ITAB_LIST      = 0x0B;
	private static final int		STATE_UPGRADE_MENU   = 0x0D;
	private static final int		STATE_FLIK_SCROLL    = 0x0E;
	private static final int		STATE_FAILED         = 0x0F;
	private static final int		STATE_RGB_MENU       = 0x10;
	private static final int		STATE_PROMPT         = 0x11;
	private static final int		STATE_STAGE          = 0x12;
	
	/**
	 * Set on the first pointer press and never cleared here; it is passed to UiFactory.createForm,
	 * so a form built after a touch is created with it true.
	 */
	public static boolean touched = false;
	

	private static GameCanvas		instance;
	
	/**
	 * Read by other classes through getState; only setState assigns it.
	 */
	private static int				state;
	/**
	 * Frame counter within the current state: multi-frame states run one case per value and bump
	 * it once per paint, and setState resets it to 0.
	 */
	private static int				step;
	
	/**
	 * State active before the last setState call, returned by getPreviousState; setting the same
	 * state twice makes it equal to state.
	 */
	private static int				previousState;

	/**
	 * gameScreen is built in STATE_LOADING step 0, mainMenu in STATE_MENU_LOADING step 1 and
	 * levelListScreen in step 10 of that state; handlers for later states assume they exist.
	 */
	private           GameScreen          gameScreen;
	private           MainMenuScreen      mainMenu;
	private           GameScreenController      levelListScreen;
	

	private MenuForm        		loadingScreen;
	/**
	 * Shared by STATE_MENU_LOADING, STATE_MAINMENU_HELPER and STATE_LEVEL_LOADING; setState
	 * restyles its component 0 (background image) and component 2 (text label) for each, and
	 * component 1 is the animation whose frame follows step.
	 */
	private MenuForm    			menuLoadingScreen;
	private Image					logoImage = null;
	
    /**
     * Start time of the last repaint, used by run to pace frames; -1 means no frame has been
     * requested yet.
     */
    private long timeStamp = -1;
    private long repaintEndTime     = 0;
	  
	private ApuSelectionScreen	apuSelectionScreen;
	private ScreenManager screenManager;				
	private GameContext model;

	/**
	 * Shown only during STATE_LEVEL_LOADING, drawn above the loading form.
	 */
	private ItemBar					enemyParade;

	/**
	 * Used by STATE_RGB_MENU, which calls its init, and by STATE_PROMPT, which paints it and
	 * forwards input to it.
	 */
	private FacebookPromptScreen promptScreen = new FacebookPromptScreen();

	// Frame counter and visibility flag for the blinking text on the splash screen.
	private int						blinkCounter;
	private boolean					blinkVisible = true;
	/**
	 * Frames per blink phase, copied once from GameConfig when the canvas is built.
	 */
	private int						blinkInterval = GameConfig.textBlinkTime;
	
	public GameCanvas()
	{
		super();
		
		// Full screen mode is set before the first paint, so the size read in STATE_LOADING step 0
		// covers the whole display.
		this.setFullScreenMode(true);
		
		
		// Must be assigned before setState below, because setState reads instance.visible whenever
		// sound is not muted.
		instance = this;


		// languageScreen must exist before STATE_STAGE, which updates and paints it and forwards
		// input to it.
		GameConfig.languageScreen = new StageState();
		
		SoundManager.getInstance().init();
		
		
		GameCanvas.setState( STATE_LOADING );
		

		// The paint thread starts last, so its first repaint already sees STATE_LOADING and the
		// static instance.
		new Thread(this).start();
		

	}
	
	/**
	 * Marks the canvas hidden and stops sound. While a level is running with the game screen in
	 * state 19, it moves the game screen to state 23, which showNotify and setState check before
	 * restarting the game music.
	 */
	public final void hideNotify() 
	{
		visible = false;
		SoundManager.getInstance().stopSound();
		
		if (GameCanvas.state == STATE_LEVEL_GAME
				&& GameScreen.getState() == 19
				&& GameScreen.getState() != 23
				&& GameScreen.getState() != 20
				&& GameScreen.getState() != 21
				&& GameScreen.getState() != 22
				&& GameScreen.getState() != 24
				&& GameScreen.getState() != 25
				&& GameScreen.getState() != 26
				&& GameScreen.getState() != 29
				&& GameScreen.getState() != 27
				&& GameScreen.getState() != 28
				&& GameScreen.getState() != 31
				&& GameScreen.getState() != 32
				&& GameScreen.getState() != 34)
		{
			GameScreen.setState(23);
		}
			if (GameCanvas.state == STATE_MAINMENU 
				|| GameCanvas.state == STATE_LEVEL_LOADING 
				|| GameCanvas.state == STATE_MAINMENU_HELPER
				|| GameCanvas.state == STATE_ITAB_LIST 
				|| GameCanvas.state == STATE_LEVEL_GAME 
				|| GameCanvas.state == STATE_UPGRADE_MENU
				|| GameCanvas.state == STATE_FLIK_SCROLL
				|| GameCanvas.state == STATE_FAILED
				|| GameCanvas.state == STATE_SPLASH
				|| GameCanvas.state == STATE_MENU_LOADING) {
			
			SoundManager.getInstance().stopSound();
			
		}
		
	}
	
	
	/**
	 * Marks the canvas visible and, unless sound is muted, restarts the music matching the state:
	 * sound 1 for the splash and menu states, sound 0 for STATE_FAILED or for STATE_LEVEL_GAME
	 * when the game screen is not in state 23. A level paused by hideNotify therefore stays silent
	 * here.
	 */
	public final void showNotify()
	{
		visible = true;
		
		boolean soundOff = SoundManager.getInstance().isMuted();
		
		if (soundOff) {
			return;
		}
		
		if (GameCanvas.state == STATE_SPLASH 
				|| GameCanvas.state == STATE_ITAB_LIST 
				|| GameCanvas.state == STATE_MAINMENU
				|| GameCanvas.state == STATE_UPGRADE_MENU
				|| GameCanvas.state == STATE_FLIK_SCROLL) {
			
			SoundManager.getInstance().stopSound();
			SoundManager.getInstance().play(1);
		}
		else if (GameCanvas.state == STATE_FAILED 
				|| GameCanvas.state == STATE_LEVEL_GAME && GameScreen.getState() != 23) {
			SoundManager.getInstance().stopSound();
			SoundManager.getInstance().play(0);
		}
		
	}
	

	/**
	 * Endless frame loop: waits until frameDelay has passed since the previous frame began, then
	 * repaints and waits for the paint to finish.
	 */
	public final void run()
	{
		try
		{
			while( true )
			{				
				long tempTimeTot = System.currentTimeMillis();			
				
				// On the first pass lTimeTaken is about 0, so the first frame waits a full
				// frameDelay.
				if (timeStamp == -1) {
					timeStamp = System.currentTimeMillis();
				}
				long lTimeTaken = System.currentTimeMillis() - timeStamp;
				// Yields until frameDelay has passed since the previous repaint began. With
				// frameDelay 50 and 20 ms already gone, it yields for about 30 ms more; if 50 ms
				// or more have gone, it does not wait at all.
				while(System.currentTimeMillis() - tempTimeTot < GameConfig.frameDelay - lTimeTaken
						&& lTimeTaken < GameConfig.frameDelay) {
					Thread.yield();
				}

			    timeStamp = System.currentTimeMillis();				
				repaint();		
				// serviceRepaints blocks until paint has run, so paint time counts toward the next
				// frame's wait, measured from timeStamp.
				serviceRepaints( );
				
				repaintEndTime = System.currentTimeMillis();
				
				System.out.println("///////////////////check========"+( timeStamp- repaintEndTime));
			}
		}
		catch(Exception e)
		{
			// Any exception escaping the loop ends the thread, after which no further frames are
			// requested.
			e.printStackTrace();
			return;
		}
	}	


	/**
	 * Runs one update step for the current state, then draws. Every exception is caught and
	 * printed, so a failing frame is dropped and the next repaint tries again.
	 */
	protected final void paint( Graphics g )
	{
		try
		{
			// Update step of the current state.
			switch( state )
			{
				case STATE_LOADING:
				{
					// loadingScreen is only built in step 0, so the first frame has no form and
					// paints white.
					if(loadingScreen != null) {
						// Boot animation 15 shows frame step, so it advances one frame per paint
						// up to frame 15.
						AnimatedLayer animation = (AnimatedLayer) UiFactory.findControl(loadingScreen, 1);
						animation.setAnimation(15);
						animation.setFrame(step);
					}
					
					boolean complete = false;
					
					switch(step)
					{
						case 0:
						{
							// The screen size is captured once here, and later forms and layout
							// are scaled from it.
							GameConfig.screenWidth = getWidth();
							GameConfig.screenHeight = getHeight();
							System.out.println("==============width===" + GameConfig.screenWidth + "=======height===" + GameConfig.screenHeight);
							GameConfig.scaleLayout();
							
							DisplayUtil.init();
							DisplayUtil.setCanvas(this);
							
							gameScreen = new GameScreen();
							logoImage =Image.createImage("/apponLogo.png");
							
							ImageCache.getInstance().put(0, logoImage);
							
							// The form is designed for 360 by 640 and scaled to the real screen;
							// the logo sits in image cache slot 0 while the form is built.
							loadingScreen = UiFactory.createForm(ResourceLoader.load("/logoloading.menuex"), 360, 640, GameConfig.screenWidth, GameConfig.screenHeight, touched);

							// splashSprite is loaded this early because
							// setState(STATE_MENU_LOADING) and the splash state both read its
							// image.
							GameConfig.splashSprite.load();
							break;	
						}
						
						case 1:
						{
							// The flag images stay loaded only until STATE_MENU_LOADING step 0
							// unloads them, so they are available during STATE_STAGE.
							GameConfig.englandFlag.load();
							GameConfig.thaiFlag.load();
							GameConfig.spainFlag.load();
							GameConfig.spanishAmericanFlag.load();							
							GameConfig.russiaFlag.load();
						 break;	
						}
						case 15:
						{
							logoImage = null;
							// The boot form and the cached images are released before STATE_STAGE,
							// since no later state paints them.
							loadingScreen.cleanup();
							ImageCache.getInstance().clear();
							GameCanvas.setState(STATE_STAGE);
							// complete blocks the increment because setState has already reset
							// step to 0. Incrementing here would start the next state at step 1
							// and skip its step 0.
							complete = true;
							break;
						}

						// Steps 2 to 14 do nothing. They keep the loading screen up for a few more
						// frames while animation 15 follows step.
						default:
						{
							
						}
						break;
						
					}
					
					if(!complete) {
						step++;
					} 
				}
				break;
	
				case STATE_MENU_LOADING:
				{
					// menuLoadingScreen comes from loadMenuScreen, which must run before this state is
					// entered. setState also reads its components 0 and 2.
					AnimatedLayer animation = (AnimatedLayer) UiFactory.findControl(menuLoadingScreen, 1);
					animation.setAnimation(16);
					animation.setFrame(step);
					
					boolean complete = false;
					
					switch(step) {
					
					case 0:
						
						GameConfig.englandFlag.unload();
						GameConfig.thaiFlag.unload();
						GameConfig.spainFlag.unload();
						GameConfig.spanishAmericanFlag.unload();
						GameConfig.russiaFlag.unload();
						break;
					case 1:
					{
						// The number font's glyph string holds the ten digits and '*'.
						GameConfig.numberFont = new BitmapFont(ResourceLoader.load("/num_font.GT"), "0123456789*", true);
						
						// Create the menu screens.
						mainMenu              			= new MainMenuScreen();
						GameConfig.selectedIndex	= GameConfig.font.load( StageState.getText( 4 ) );

						enemyParade		= new ItemBar();
						
						apuSelectionScreen 			= new ApuSelectionScreen();

						// One model, with a maximum building level of 9, is shared through
						// screenManager; screenManager takes the game screen's help popup as its
						// input, and apuSelectionScreen reports to screenManager.
						model = new GameContext();
						model.setMaxBuildingLevel(9);
						screenManager = new ScreenManager(model);
						screenManager.setInput(gameScreen.getHelpPopup());						
						apuSelectionScreen.setListener(screenManager);
						apuSelectionScreen.setHelpPopup(gameScreen.getHelpPopup());
						break;
					}
					
					
					case 2:
					{
						// Load the win effect.
						GameConfig.winEffects = EffectLoader.load(ResourceLoader.load("/winEffect.effect"));
						ImageCache.getInstance().clear();
						break;
					}
					
					case 3:
					{
						// Steps 3 to 9 spread mainMenu actions 2 to 10 over seven frames, one or
						// two per frame, so the animation keeps moving.
						mainMenu.runAction(2);
						mainMenu.runAction(3);
						break;
					}
					case 4:					
					{
						mainMenu.runAction(4);
						mainMenu.runAction(5);
						break;
					}
					case 5:
					{
						mainMenu.runAction(6);
						break;
					}
					
					case 6:
					{
						mainMenu.runAction(7);
						break;
					}
					
					case 7:
					{
						mainMenu.runAction(8);
						break;
					}
					
					case 8:
					{
						mainMenu.runAction(9);
						break;
					}
					
					case 9:
					{
						mainMenu.runAction(10);
						break;
					}
					
					case 10:
					{
						// screenManager is initialised and updated once here, before
						// setState(STATE_LEVEL_LOADING) or setState(STATE_UPGRADE_MENU) can call
						// its refresh.
						screenManager.init();
						screenManager.update();	
						apuSelectionScreen.loadMenu();
						// levelListScreen is created here. setState(STATE_ITAB_LIST) dereferences
						// it, so that state cannot be entered before this step has run.
						levelListScreen = new GameScreenController();
						levelListScreen.load();
						break;
					}
					
					// Steps 11 to 14 fall to default and only let the animation reach frame 15
					// before the splash screen appears.
					case 15:
					{
						ImageCache.getInstance().clear();
						GameCanvas.setState(STATE_SPLASH);
						// The shared animation is rewound so the next state that reuses
						// menuLoadingScreen starts from frame 0.
						animation.setFrame(0);
						complete = true;
						break;
					}

					default:
					{
						
					}
					break;
					}					
					
					if(!complete) {
						step++;
					}
					
					break;
				}
				
				case STATE_MAINMENU_HELPER:
				{
					AnimatedLayer animation = (AnimatedLayer) UiFactory.findControl(menuLoadingScreen, 1);
					animation.setAnimation(16);
					animation.setFrame(step);
					
					// Runs mainMenu actions 0 to 15, one per frame; on the seventeenth frame (step
					// 16) it activates the menu form, reloads splashSprite and enters the main
					// menu.
					if(step < 16) {
						mainMenu.runAction(step);
						step++;
						break;
					}
					
					UiFactory.activate((MenuForm) mainMenu.getForm());
					GameConfig.splashSprite.load();
					GameCanvas.setState(STATE_MAINMENU);
					animation.setFrame(0);
					step = 0;
					break;
				}
				
				case STATE_LEVEL_LOADING:
				{
					AnimatedLayer animation = (AnimatedLayer) UiFactory.findControl(menuLoadingScreen, 1);
					// Animation 31 follows step through frames 0 to 30.
					animation.setAnimation(31);
					animation.setFrame(step);
					
					boolean complete = false;
					
					// Level loading takes 31 frames: steps 0 to 8 load image chunks, 9 to 16
					// animation chunks, 17 to 26 data chunks, 27 and 28 do nothing, 29 initialises
					// the level and 30 switches to the game.
					switch(step) {
					case 0:
						// The main menu is unloaded on step 0, before the first image chunk is
						// loaded.
						mainMenu.unload();
						gameScreen.loadImages(0);
						enemyParade.reset();
						break;
					case 1:
						gameScreen.loadImages(1);
						break;
					case 2:
						gameScreen.loadImages(2);
						break;
					case 3:
						gameScreen.loadImages(3);
						break;
					case 4:
						gameScreen.loadImages(4);
						break;
					case 5:
						gameScreen.loadImages(5);
						break;
					case 6:
						gameScreen.loadImages(6);
						break;
					case 7:
						gameScreen.loadImages(7);
						break;
					case 8:
						gameScreen.loadImages(8);
						break;
					case 9:
						gameScreen.loadAnimations(0);
						// The parade has one place per enemy type, which is known from here on.
						enemyParade.reset();
						break;
					case 10:
						gameScreen.loadAnimations(1);
						break;
					case 11:
						gameScreen.loadAnimations(2);
						break;
					case 12:
						gameScreen.loadAnimations(3);
						break;
					case 13:
						gameScreen.loadAnimations(4);
						break;
					case 14:
						gameScreen.loadAnimations(5);
						break;
					case 15:
						gameScreen.loadAnimations(6);
						break;
					case 16:
						gameScreen.loadAnimations(7);
						break;
					case 17:
						gameScreen.loadData(0);
						break;
					case 18:
						gameScreen.loadData(1);
						break;
					case 19:
						gameScreen.loadData(2);
						break;
					case 20:
						gameScreen.loadData(3);
						break;
					case 21:
						gameScreen.loadData(4);
						break;
					case 22:
						gameScreen.loadData(5);
						break;
					case 23:
						gameScreen.loadData(6);
						break;
					case 24:
						gameScreen.loadData(7);
						break;
					case 25:
						gameScreen.loadData(8);
						break;
					case 26:
						gameScreen.loadData(9);
						break;
					case 29:
						gameScreen.initLevel();
						break;
					case 30:
						// The frame reset comes after setState so menuLoadingScreen starts at
						// frame 0 when reused.
						GameCanvas.setState(STATE_LEVEL_GAME);
						animation.setFrame(0);
						complete = true;
						break;
					default:
						break;
					}
					
					if(!complete) {
						step++;
					}
					
					// step is 0 only on the frame that switches to STATE_LEVEL_GAME, so the enemy
					// parade is not updated on that frame.
					if(step != 0) {
						enemyParade.update();
					}
					break;
				}
				
				case STATE_LEVEL_GAME:
				{
					gameScreen.updateWorld();
					break;
				}
				
				case STATE_RGB_MENU:
				{
					// This state has no render case, so while it is current paint only calls
					// promptScreen.init, once per frame.
					promptScreen.init();
					break;
				}
				
				case STATE_STAGE:
				{
					GameConfig.languageScreen.update();
					break;
				}
				
				default:
					break;
			}			
			
			// Renderers for various phases of the game.
			switch( state )
			{
				// This switch reads state after the update, so a state set during the update is
				// drawn in the same frame.
				case STATE_LOADING  	 : 
				{
					if(loadingScreen != null) {
						loadingScreen.paint(g);
						return;
					}
					g.setColor( 0xFFFFFF );
					g.fillRect(0, 0, getWidth(), getHeight());
					return;
				}
				
				case STATE_MENU_LOADING  	 : 
				{
					menuLoadingScreen.paint(g);
					return;
				}
	
				case STATE_SPLASH:
				{
					g.drawImage(GameConfig.splashSprite.getImage(), 0, 0, 0 );
					String text = new String(StageState.getText(0));
					int lines = GameConfig.font.getLineCount(text, GameConfig.screenWidth - 10, -1);
					// The counter runs only while the splash is painted. With blinkInterval 10,
					// the text shows for counts 1 to 9, is hidden at 10, where the phase flips,
					// and then stays hidden for ten frames before the next flip.
					blinkCounter++;
					if(blinkCounter < blinkInterval && blinkVisible) {
						GameConfig.font.setPalette(0);
						// Multiplication binds tighter than the shift, so the text box starts at
						// twice its height above the bottom: with 2 lines of 20 pixels, y is
						// screenHeight - 80 and the box is 40 high.
						GameConfig.font.drawPage(g, text, 0,
								GameConfig.screenHeight - (lines * GameConfig.font.getFontHeight() << 1),
								GameConfig.screenWidth, lines * GameConfig.font.getFontHeight(), 65);
					}
					// Toggle the text visibility once per blink interval.
					if(blinkCounter == blinkInterval) {
						blinkCounter = 0;
						blinkVisible = !blinkVisible;
						return;
					}
					break;
				}
				
				case STATE_MAINMENU_HELPER :
				{		
					menuLoadingScreen.paint(g);
					return;
				}
				
				case STATE_MAINMENU  	 :
				{					
					// The menu is drawn on top of the splash image, which STATE_MAINMENU_HELPER
					// reloads before entering this state.
					g.drawImage(GameConfig.splashSprite.getImage(), 0, 0, 0 );
					mainMenu.paint( g );
					return;
				}
				
				case STATE_LEVEL_LOADING:
				{
					menuLoadingScreen.paint(g);
					// The parade is drawn after the form, so it appears on top of it.
					enemyParade.paint(g);
					return;
				}

				case STATE_LEVEL_GAME:
				{					
					gameScreen.paint( g );
					return;
				}
	
				case STATE_ITAB_LIST :
				{	
					levelListScreen.paint(g);
					return;
				}
				
				case STATE_UPGRADE_MENU:
				{					
					apuSelectionScreen.paint(g);
					return;
				}
				
				case STATE_FLIK_SCROLL:
				{
					screenManager.paint(g);
					return;
				}
				
				case STATE_PROMPT:
				{					
					promptScreen.paint(g);
					break;
				}
				
				case STATE_STAGE:
				{
					GameConfig.languageScreen.paint(g);
					return;
				}
				
				default:
					break;
			}
		} 
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	

	
	protected final void keyPressed( int keyCode )
	{
		// Both the raw key code and its game action are forwarded, so each screen can test either.
		int virtualKey = getGameAction(keyCode);
		
		switch ( state )
		{
			case STATE_SPLASH   :
			{
				// Only the fire action leaves the splash screen; other keys are ignored there.
				if( Util.isFireKey( virtualKey ) )
				{
					GameCanvas.setState( STATE_MAINMENU );
					return;
				}
				break;
			}
	
			case STATE_MAINMENU   :
			{				
				mainMenu.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_LEVEL_GAME:
			{
				gameScreen.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_ITAB_LIST:
			{
				levelListScreen.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_UPGRADE_MENU:
			{
				apuSelectionScreen.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_FLIK_SCROLL:
			{
				screenManager.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_PROMPT:
			{
				promptScreen.keyPressed(keyCode, virtualKey);
				break;
			}
			
			case STATE_STAGE:
			{
				GameConfig.languageScreen.keyPressed(keyCode, virtualKey);
				return;
			}
			
			default:
				break;
		}
	}

	protected final void keyReleased( int keyCode )
	{
	
		int virtualKey = getGameAction(keyCode);

		switch (state) {
		// Only three states react to releases; flik scroll receives both keyReleased and
		// handleKeyRelease, in that order.
		case STATE_LEVEL_GAME:
			gameScreen.keyReleased(keyCode, virtualKey);
			break;
		case STATE_ITAB_LIST:
			levelListScreen.keyReleased(keyCode, virtualKey);
			return;
		case STATE_FLIK_SCROLL:
			screenManager.keyReleased(keyCode, virtualKey);
			screenManager.handleKeyRelease(keyCode, virtualKey);
			return;
		default:
			break;
		}
	
	}
	
	
	protected final void keyRepeated( int keyCode )
	{
		int virtualKey = getGameAction(keyCode);

		switch (state) {
		case STATE_MAINMENU:
			mainMenu.keyRepeated(keyCode, virtualKey);
			return;
		case STATE_LEVEL_GAME:
			gameScreen.keyRepeated(keyCode, virtualKey);
			break;
		case STATE_UPGRADE_MENU:
			// Repeats in the upgrade menu and flik scroll are forwarded as presses, so holding a
			// key keeps stepping through them.
			apuSelectionScreen.keyPressed(keyCode, virtualKey);
			return;
		case STATE_FLIK_SCROLL:
			screenManager.keyPressed(keyCode, virtualKey);
			return;
		case STATE_STAGE:
			GameConfig.languageScreen.keyRepeated(keyCode, virtualKey);
			return;
		default:
			break;
		}
	}
	
	protected final void pointerPressed( int x, int y )
	{
		// Set before dispatch, so the first touch already marks touch input for forms built
		// afterwards.
		if(!touched){
		touched = true;
		}
		
	    switch ( state)
		{
	    	case STATE_MAINMENU :
	    	{
	    		mainMenu.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_LEVEL_GAME :
	    	{
	    		gameScreen.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_ITAB_LIST :
	    	{
	    		levelListScreen.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_UPGRADE_MENU :
	    	{
	    		apuSelectionScreen.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_FLIK_SCROLL :
	    	{
	    		screenManager.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_PROMPT :
	    	{
	    		promptScreen.pointerPressed(x, y);
	    		break;
	    	}
	    	
	    	case STATE_STAGE :
	    	{
	    		GameConfig.languageScreen.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	default:
	    		break;
	    }
	}
	
	protected final void pointerDragged( int x, int y )
	{
		switch ( state)
		{
    	case STATE_MAINMENU :
    	{
    		mainMenu.pointerDragged(x, y);
    		return;
    	}
	    	
    	case STATE_LEVEL_GAME :
    	{
    		gameScreen.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_ITAB_LIST :
    	{
    		levelListScreen.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_UPGRADE_MENU :
    	{
    		apuSelectionScreen.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_FLIK_SCROLL :
    	{
    		screenManager.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_PROMPT :
    	{
    		promptScreen.pointerDragged(x, y);
    		break;
    	}
    	
    	case STATE_STAGE :
    	{
    		GameConfig.languageScreen.pointerDragged(x, y);
    		return;
    	}
    	
    	default:
    		break;
		}
	}
	
	protected final void pointerReleased( int x, int y )
	{
		switch ( state)
		{
    	// Any pointer release on the splash screen leaves it, wherever it lands; presses there are
    	// ignored.
    	case STATE_SPLASH :
    	{
    		GameCanvas.setState( STATE_MAINMENU );
    		return;
    	}
    	
    	case STATE_MAINMENU :
    	{
    		mainMenu.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_LEVEL_GAME :
    	{
    		gameScreen.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_ITAB_LIST :
    	{
    		levelListScreen.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_UPGRADE_MENU :
    	{
    		apuSelectionScreen.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_FLIK_SCROLL :
    	{
    		screenManager.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_PROMPT :
    	{
    		promptScreen.pointerReleased(x, y);
    		break;
    	}
    	
    	case STATE_STAGE :
    	{
    		GameConfig.languageScreen.pointerReleased(x, y);
    		return;
    	}
    	
    	default:
    		break;
		}
	}
	
	
	
	
	/**
	 * Switches to a new state and does its entry work in this order: form and screen setup, then
	 * music selection, then step reset. It dereferences instance, so it cannot run before the
	 * constructor sets it, and the entry work for the menu, loading and upgrade states needs
	 * menuLoadingScreen, mainMenu, levelListScreen, apuSelectionScreen and screenManager to exist
	 * already.
	 */
	public static void setState( int state )
	{
		// Recorded even when the new state equals the old one.
		previousState = GameCanvas.state;
		GameCanvas.state = state;
		
		if (state == STATE_MAINMENU) {
			// mainMenu only exists after STATE_MENU_LOADING step 1, so the main menu cannot be
			// entered before then.
			instance.mainMenu.refresh();
		}

		if(GameCanvas.state == STATE_ITAB_LIST)
		{
			instance.levelListScreen.reset();
		}
		
		if(state == STATE_MENU_LOADING) {
			// Menu loading puts splashSprite behind the form and shows text 37; splashSprite was
			// loaded in STATE_LOADING step 0.
			ImageLayer imageLayer = UiFactory.findControl(instance.menuLoadingScreen, 0);
			imageLayer.setImage(GameConfig.splashSprite.getImage());
			imageLayer.setAlpha(-1);
			
			TextLabel loadingLabel = (TextLabel) UiFactory.findControl(instance.menuLoadingScreen, 2);
			loadingLabel.setText(StageState.getText(37));
			
		}
		
		if(state == STATE_MAINMENU_HELPER) {
			// The helper state replaces the background image with a solid colour and shows text
			// 86.
			ImageLayer imageLayer = UiFactory.findControl(instance.menuLoadingScreen, 0);
			imageLayer.setImage(null);
			imageLayer.setColor(0x530C08);
			
			TextLabel loadingLabel = (TextLabel) UiFactory.findControl(instance.menuLoadingScreen, 2);
			loadingLabel.setText(StageState.getText(86));		
		}
		
		// Music changes only while sound is on and the canvas is visible, and a sound already
		// playing is not restarted. Going from STATE_MAINMENU to STATE_ITAB_LIST keeps sound 1
		// playing, while STATE_MENU_LOADING stops sound and sets the current sound to -1, so the
		// later switch to STATE_SPLASH starts sound 1 again.
		boolean soundOff = SoundManager.getInstance().isMuted();

		if (!soundOff) {
			
			if(instance.visible)
			{
				if (SoundManager.getInstance().getCurrentSound() != 0 && GameCanvas.state == STATE_LEVEL_GAME && GameScreen.getState() != 23) {
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().play( 0 );
				} 
				else if (SoundManager.getInstance().getCurrentSound() != 1 && (GameCanvas.state == STATE_SPLASH
						|| GameCanvas.state == STATE_ITAB_LIST || GameCanvas.state == STATE_MAINMENU
						|| GameCanvas.state == STATE_UPGRADE_MENU || GameCanvas.state == STATE_FLIK_SCROLL)) {
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().play( 1 ); 
				} 
				else if(GameCanvas.state == STATE_MAINMENU_HELPER || GameCanvas.state == STATE_LEVEL_LOADING || GameCanvas.state == STATE_MENU_LOADING)
				{
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().setCurrentSound( -1 ); 
				}
			}
						
		}
		
		if(state == STATE_LEVEL_LOADING) {
			ImageLayer imageLayer = UiFactory.findControl(instance.menuLoadingScreen, 0);
			imageLayer.setImage(null);
			imageLayer.setColor(0x530C08);
			
			TextLabel loadingLabel = (TextLabel) UiFactory.findControl(instance.menuLoadingScreen, 2);
		
			// The label shows selectedLevel + 1, so a selectedLevel of 0 shows 1.
			loadingLabel.setText(StageState.getText(87) +" "+ (GameConfig.selectedLevel+ 1));
			
			instance.screenManager.refresh();
		} else if(state == STATE_UPGRADE_MENU) {
			instance.screenManager.refresh();
			
			instance.apuSelectionScreen.updateArrows();
			
			// Afterwards the play highlight always matches canPlay(): on when play is possible,
			// off otherwise.
			if(!instance.apuSelectionScreen.canPlay() && instance.apuSelectionScreen.isPlayHighlighted()) {
				instance.apuSelectionScreen.setPlayHighlighted(false);
			} else if(instance.apuSelectionScreen.canPlay() && !instance.apuSelectionScreen.isPlayHighlighted() ) {
				instance.apuSelectionScreen.setPlayHighlighted(true);
			}
		}
		// Reset last, so the first paint in the new state runs its step 0; paint relies on this
		// when it skips its own increment after a state change.
		step  = 0x00;
	}
	
	
		
	/**
	 * Builds the shared menuLoadingScreen form from its resource, scaled from the 360 by 640
	 * design to the screen, and registers this canvas as its listener. It must run after
	 * STATE_LOADING step 0 has set the screen size and before any state that uses the form,
	 * including the call to setState(STATE_MENU_LOADING).
	 */
	public final void loadMenuScreen(){
		
		// font sits in cache slot 0 only while the form is built, because the cache is
		// cleared right after.
		ImageCache.getInstance().put(0, GameConfig.font);

		menuLoadingScreen = UiFactory.createForm(ResourceLoader.load("/menuLoading.menuex"),
				360, 640,
				GameConfig.screenWidth, GameConfig.screenHeight,touched);

		AnimatedLayer animation = (AnimatedLayer) UiFactory.findControl(menuLoadingScreen, 1);
		animation.setFrame(0);
		menuLoadingScreen.setListener(this);	
		ImageCache.getInstance().clear();
		

	}

	
	/**
	 * Returns the canvas set in the constructor, or null before one has been built.
	 */
	public static GameCanvas getInstance()
	{
		return instance;
	}
	
	public static int getState()
	{
		return state;
	}


	public static int getPreviousState() {
		return previousState;
	}

	/**
	 * Receives events from menuLoadingScreen; it prints the source id of type 4 events and ignores
	 * all others.
	 */
	public final void handleEvent(UiEvent event) {
		if(event.getType() == 4) {
			System.out.println("canvas::::::::::::::::::::::::::::::::::::event.getSource().getId(): "+  event.getSource().getId());
		}
	}

	

	/**
	 * Set by showNotify and hideNotify and read by setState. Although declared last, it is set to
	 * true before the constructor body runs, so the constructor's setState call already sees it.
	 */
	private boolean visible          = true;
}
