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
	
	public static boolean touched = false;
	

	private static GameCanvas		canvasA;
	
	private static int				stateA;
	private static int				stepA;
	
	private static int				previousStateA;

	private           GameScreen          levelA;
	private           MainMenuScreen      menuA;
	private           GameScreenController      itabListScreenA;
	

	private MenuForm        		loadingScreenA;
	private MenuForm    			menuScreenA;
	private Image					logoImageA = null;
	
    private long timeStamp = -1;
    private long time2     = 0;
	  
	private ApuSelectionScreen	richUpgradeScreenA;
	private ScreenManager scroll_viewA;				
	private GameContext model;

	private ItemBar					scoreBarA;

	private FacebookPromptScreen promptScreenA = new FacebookPromptScreen();

	// Frame counter and visibility flag for the blinking text on the splash screen.
	private int						blinkCounterA;
	private boolean					blinkVisibleA = true;
	private int						blinkIntervalA = GameConfig.textBlinkTime;
	
	public GameCanvas()
	{
		super();
		
		this.setFullScreenMode(true);
		
		
		// Must be assigned before setState below, because setState reads canvasA.visibleA whenever
		// sound is not muted.
		canvasA = this;


		GameConfig.stageStateA = new StageState();
		
		SoundManager.getInstance().init();
		
		
		GameCanvas.setState( STATE_LOADING );
		

		// The thread starts last, so its first frame sees STATE_LOADING and the stage state built
		// above.
		new Thread(this).start();
		

	}
	
	public final void hideNotify() 
	{
		visibleA = false;
		SoundManager.getInstance().stopSound();
		
		// This holds only when the game screen is in state 19, because the inequality checks
		// cannot fail once it equals 19. It then moves to state 23, in which showNotify and
		// setState do not start track 0.
		if (GameCanvas.stateA == STATE_LEVEL_GAME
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
			if (GameCanvas.stateA == STATE_MAINMENU 
				|| GameCanvas.stateA == STATE_LEVEL_LOADING 
				|| GameCanvas.stateA == STATE_MAINMENU_HELPER
				|| GameCanvas.stateA == STATE_ITAB_LIST 
				|| GameCanvas.stateA == STATE_LEVEL_GAME 
				|| GameCanvas.stateA == STATE_UPGRADE_MENU
				|| GameCanvas.stateA == STATE_FLIK_SCROLL
				|| GameCanvas.stateA == STATE_FAILED
				|| GameCanvas.stateA == STATE_SPLASH
				|| GameCanvas.stateA == STATE_MENU_LOADING) {
			
			SoundManager.getInstance().stopSound();
			
		}
		
	}
	
	
	public final void showNotify()
	{
		visibleA = true;
		
		// When muted, only the visibility flag changes and nothing is played.
		boolean soundOff = SoundManager.getInstance().isMuted();
		
		if (soundOff) {
			return;
		}
		
		if (GameCanvas.stateA == STATE_SPLASH 
				|| GameCanvas.stateA == STATE_ITAB_LIST 
				|| GameCanvas.stateA == STATE_MAINMENU
				|| GameCanvas.stateA == STATE_UPGRADE_MENU
				|| GameCanvas.stateA == STATE_FLIK_SCROLL) {
			
			SoundManager.getInstance().stopSound();
			SoundManager.getInstance().play(1);
		}
		else if (GameCanvas.stateA == STATE_FAILED 
				|| GameCanvas.stateA == STATE_LEVEL_GAME && GameScreen.getState() != 23) {
			SoundManager.getInstance().stopSound();
			SoundManager.getInstance().play(0);
		}
		
	}
	

	public final void run()
	{
		try
		{
			while( true )
			{				
				long tempTimeTot = System.currentTimeMillis();			
				
				if (timeStamp == -1) {
					timeStamp = System.currentTimeMillis();
				}
				// lTimeTaken is the time since the previous frame's timestamp, so it includes the
				// last repaint. For example, with sleepTime 50 and a 20 ms frame, the loop yields
				// for about 30 ms. A frame of 50 ms or more gets no wait.
				long lTimeTaken = System.currentTimeMillis() - timeStamp;
				while(System.currentTimeMillis() - tempTimeTot < GameConfig.frameDelay - lTimeTaken
						&& lTimeTaken < GameConfig.frameDelay) {
					Thread.yield();
				}

			    timeStamp = System.currentTimeMillis();				
				repaint();		
				serviceRepaints( );
				
				time2 = System.currentTimeMillis();
				
				System.out.println("///////////////////check========"+( timeStamp- time2));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
	}	


	protected final void paint( Graphics g )
	{
		try
		{
			// Update step of the current state.
			switch( stateA )
			{
				case STATE_LOADING:
				{
					// loadingScreenA is only built in step 0, so the first frame has no form and
					// paints white.
					if(loadingScreenA != null) {
						AnimatedLayer anation = (AnimatedLayer) UiFactory.findControl(loadingScreenA, 1);
						anation.setAnimation(15);
						anation.setFrame(stepA);
					}
					
					boolean complete = false;
					
					switch(stepA)
					{
						case 0:
						{
							GameConfig.screenWidth = getWidth();
							GameConfig.screenHeight = getHeight();
							System.out.println("==============width===" + GameConfig.screenWidth + "=======height===" + GameConfig.screenHeight);
							GameConfig.scaleLayout();
							
							DisplayUtil.init();
							DisplayUtil.setCanvas(this);
							
							levelA = new GameScreen();
							logoImageA =Image.createImage("/apponLogo.png");
							
							ImageCache.getInstance().put(0, logoImageA);
							
							loadingScreenA = UiFactory.createForm(ResourceLoader.load("/logoloading.menuex"), 360, 640, GameConfig.screenWidth, GameConfig.screenHeight, touched);

							GameConfig.splashSprite.load();
							break;	
						}
						
						case 1:
						{
							GameConfig.englandFlag.load();
							GameConfig.thaiFlag.load();
							GameConfig.spainFlag.load();
							GameConfig.spanishAmericanFlag.load();							
							GameConfig.russiaFlag.load();
						 break;	
						}
						case 15:
						{
							logoImageA = null;
							loadingScreenA.cleanup();
							ImageCache.getInstance().clear();
							GameCanvas.setState(STATE_STAGE);
							// complete blocks the increment because setState has already reset
							// stepA to 0. Incrementing here would start the next state at step 1
							// and skip its step 0.
							complete = true;
							break;
						}

						// Steps 2 to 14 do nothing. They keep the loading screen up for a few more
						// frames while animation 15 follows stepA.
						default:
						{
							
						}
						break;
						
					}
					
					if(!complete) {
						stepA++;
					} 
				}
				break;
	
				case STATE_MENU_LOADING:
				{
					// menuScreenA comes from loadMenuScreen, which must run before this state is
					// entered. setState also reads its components 0 and 2.
					AnimatedLayer anation = (AnimatedLayer) UiFactory.findControl(menuScreenA, 1);
					anation.setAnimation(16);
					anation.setFrame(stepA);
					
					boolean complete = false;
					
					switch(stepA) {
					
					case 0:
						
						// Unloads the flags that STATE_LOADING step 1 loaded.
						GameConfig.englandFlag.unload();
						GameConfig.thaiFlag.unload();
						GameConfig.spainFlag.unload();
						GameConfig.spanishAmericanFlag.unload();
						GameConfig.russiaFlag.unload();
						break;
					case 1:
					{
						GameConfig.tileSprite = new BitmapFont(ResourceLoader.load("/num_font.GT"), "0123456789*", true);
						
						// Create the menu screens.
						menuA              			= new MainMenuScreen();
						GameConfig.selectedIndex	= GameConfig.frameSprite.load( StageState.getText( 4 ) );

						scoreBarA		= new ItemBar();
						
						richUpgradeScreenA 			= new ApuSelectionScreen();

						model = new GameContext();
						model.setValue(9);
						scroll_viewA = new ScreenManager(model);
						scroll_viewA.setInput(levelA.getHelpPopup());						
						richUpgradeScreenA.setListener(scroll_viewA);
						richUpgradeScreenA.setGameState(levelA.getHelpPopup());
						break;
					}
					
					
					case 2:
					{
						// Load the win effect.
						GameConfig.pageStateE = EffectLoader.load(ResourceLoader.load("/winEffect.effect"));
						ImageCache.getInstance().clear();
						break;
					}
					
					case 3:
					{
						// Menu actions 2 to 10 are spread over steps 3 to 9, one or two per frame.
						menuA.runAction(2);
						menuA.runAction(3);
						break;
					}
					case 4:					
					{
						menuA.runAction(4);
						menuA.runAction(5);
						break;
					}
					case 5:
					{
						menuA.runAction(6);
						break;
					}
					
					case 6:
					{
						menuA.runAction(7);
						break;
					}
					
					case 7:
					{
						menuA.runAction(8);
						break;
					}
					
					case 8:
					{
						menuA.runAction(9);
						break;
					}
					
					case 9:
					{
						menuA.runAction(10);
						break;
					}
					
					case 10:
					{
						scroll_viewA.init();
						scroll_viewA.update();	
						richUpgradeScreenA.loadMenu();
						// itabListScreenA is created here. setState(STATE_ITAB_LIST) dereferences
						// it, so that state cannot be entered before this step has run.
						itabListScreenA = new GameScreenController();
						itabListScreenA.load();
						break;
					}
					
					case 15:
					{
						ImageCache.getInstance().clear();
						GameCanvas.setState(STATE_SPLASH);
						anation.setFrame(0);
						complete = true;
						break;
					}

					default:
					{
						
					}
					break;
					}					
					
					if(!complete) {
						stepA++;
					}
					
					break;
				}
				
				case STATE_MAINMENU_HELPER:
				{
					AnimatedLayer anation = (AnimatedLayer) UiFactory.findControl(menuScreenA, 1);
					anation.setAnimation(16);
					anation.setFrame(stepA);
					
					// Runs menu actions 0 to 15, one per frame, and finishes on the seventeenth
					// frame.
					if(stepA < 16) {
						menuA.runAction(stepA);
						stepA++;
						break;
					}
					
					UiFactory.activate((MenuForm) menuA.getForm());
					GameConfig.splashSprite.load();
					GameCanvas.setState(STATE_MAINMENU);
					anation.setFrame(0);
					stepA = 0;
					break;
				}
				
				case STATE_LEVEL_LOADING:
				{
					AnimatedLayer anation = (AnimatedLayer) UiFactory.findControl(menuScreenA, 1);
					anation.setAnimation(31);
					anation.setFrame(stepA);
					
					boolean complete = false;
					
					switch(stepA) {
					case 0:
						// The menu is unloaded before any level images are loaded.
						menuA.unload();
						levelA.loadImages(0);
						scoreBarA.reset();
						break;
					case 1:
						levelA.loadImages(1);
						break;
					case 2:
						levelA.loadImages(2);
						break;
					case 3:
						levelA.loadImages(3);
						break;
					case 4:
						levelA.loadImages(4);
						break;
					case 5:
						levelA.loadImages(5);
						break;
					case 6:
						levelA.loadImages(6);
						break;
					case 7:
						levelA.loadImages(7);
						break;
					case 8:
						levelA.loadImages(8);
						break;
					case 9:
						levelA.loadAnimations(0);
						// The parade has one place per enemy type, which is known from here on.
						scoreBarA.reset();
						break;
					case 10:
						levelA.loadAnimations(1);
						break;
					case 11:
						levelA.loadAnimations(2);
						break;
					case 12:
						levelA.loadAnimations(3);
						break;
					case 13:
						levelA.loadAnimations(4);
						break;
					case 14:
						levelA.loadAnimations(5);
						break;
					case 15:
						levelA.loadAnimations(6);
						break;
					case 16:
						levelA.loadAnimations(7);
						break;
					case 17:
						levelA.loadData(0);
						break;
					case 18:
						levelA.loadData(1);
						break;
					case 19:
						levelA.loadData(2);
						break;
					case 20:
						levelA.loadData(3);
						break;
					case 21:
						levelA.loadData(4);
						break;
					case 22:
						levelA.loadData(5);
						break;
					case 23:
						levelA.loadData(6);
						break;
					case 24:
						levelA.loadData(7);
						break;
					case 25:
						levelA.loadData(8);
						break;
					case 26:
						levelA.loadData(9);
						break;
					case 29:
						levelA.initLevel();
						break;
					case 30:
						GameCanvas.setState(STATE_LEVEL_GAME);
						anation.setFrame(0);
						complete = true;
						break;
					// Steps 27 and 28 fall through here and only advance the counter.
					default:
						break;
					}
					
					if(!complete) {
						stepA++;
					}
					
					// stepA is 0 only on the frame that switches to STATE_LEVEL_GAME, so the score
					// bar is not updated on that frame.
					if(stepA != 0) {
						scoreBarA.update();
					}
					break;
				}
				
				case STATE_LEVEL_GAME:
				{
					levelA.updateWorld();
					break;
				}
				
				case STATE_RGB_MENU:
				{
					promptScreenA.init();
					break;
				}
				
				case STATE_STAGE:
				{
					GameConfig.stageStateA.update();
					break;
				}
				
				default:
					break;
			}			
			
			// Renderers for various phases of the game.
			switch( stateA )
			{
				// This switch reads stateA after the update, so a state set during the update is
				// drawn in the same frame.
				case STATE_LOADING  	 : 
				{
					if(loadingScreenA != null) {
						loadingScreenA.paint(g);
						return;
					}
					g.setColor( 0xFFFFFF );
					g.fillRect(0, 0, getWidth(), getHeight());
					return;
				}
				
				case STATE_MENU_LOADING  	 : 
				{
					menuScreenA.paint(g);
					return;
				}
	
				case STATE_SPLASH:
				{
					g.drawImage(GameConfig.splashSprite.getImage(), 0, 0, 0 );
					String text = new String(StageState.getText(0));
					int lines = GameConfig.frameSprite.getLineCount(text, GameConfig.screenWidth - 10, -1);
					blinkCounterA++;
					// With an interval of 10, the text is drawn on counts 1 to 9 of the visible
					// phase but not at 10, and then it stays hidden for 10 frames.
					if(blinkCounterA < blinkIntervalA && blinkVisibleA) {
						GameConfig.frameSprite.setPalette(0);
						// Multiplication binds before the shift, so y = height - 2 * lines *
						// fontHeight. For example, 2 lines of 20 px on a 640 px screen give y =
						// 560.
						GameConfig.frameSprite.drawPage(g, text, 0,
								GameConfig.screenHeight - (lines * GameConfig.frameSprite.getFontHeight() << 1),
								GameConfig.screenWidth, lines * GameConfig.frameSprite.getFontHeight(), 65);
					}
					// Toggle the text visibility once per blink interval.
					if(blinkCounterA == blinkIntervalA) {
						blinkCounterA = 0;
						blinkVisibleA = !blinkVisibleA;
						return;
					}
					break;
				}
				
				case STATE_MAINMENU_HELPER :
				{		
					menuScreenA.paint(g);
					return;
				}
				
				case STATE_MAINMENU  	 :
				{					
					g.drawImage(GameConfig.splashSprite.getImage(), 0, 0, 0 );
					menuA.paint( g );
					return;
				}
				
				case STATE_LEVEL_LOADING:
				{
					menuScreenA.paint(g);
					scoreBarA.paint(g);
					return;
				}

				case STATE_LEVEL_GAME:
				{					
					levelA.paint( g );
					return;
				}
	
				case STATE_ITAB_LIST :
				{	
					itabListScreenA.paint(g);
					return;
				}
				
				case STATE_UPGRADE_MENU:
				{					
					richUpgradeScreenA.paint(g);
					return;
				}
				
				case STATE_FLIK_SCROLL:
				{
					scroll_viewA.paint(g);
					return;
				}
				
				case STATE_PROMPT:
				{					
					promptScreenA.paint(g);
					break;
				}
				
				case STATE_STAGE:
				{
					GameConfig.stageStateA.paint(g);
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
		int virtualKey = getGameAction(keyCode);
		
		switch ( stateA )
		{
			case STATE_SPLASH   :
			{
				if( Util.isFireKey( virtualKey ) )
				{
					GameCanvas.setState( STATE_MAINMENU );
					return;
				}
				break;
			}
	
			case STATE_MAINMENU   :
			{				
				menuA.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_LEVEL_GAME:
			{
				levelA.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_ITAB_LIST:
			{
				itabListScreenA.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_UPGRADE_MENU:
			{
				richUpgradeScreenA.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_FLIK_SCROLL:
			{
				scroll_viewA.keyPressed(keyCode, virtualKey);
				return;
			}
			
			case STATE_PROMPT:
			{
				promptScreenA.keyPressed(keyCode, virtualKey);
				break;
			}
			
			case STATE_STAGE:
			{
				GameConfig.stageStateA.keyPressed(keyCode, virtualKey);
				return;
			}
			
			default:
				break;
		}
	}

	protected final void keyReleased( int keyCode )
	{
	
		int virtualKey = getGameAction(keyCode);

		switch (stateA) {
		case STATE_LEVEL_GAME:
			levelA.keyReleased(keyCode, virtualKey);
			break;
		case STATE_ITAB_LIST:
			itabListScreenA.keyReleased(keyCode, virtualKey);
			return;
		case STATE_FLIK_SCROLL:
			scroll_viewA.keyReleased(keyCode, virtualKey);
			scroll_viewA.handleKeyRelease(keyCode, virtualKey);
			return;
		default:
			break;
		}
	
	}
	
	
	protected final void keyRepeated( int keyCode )
	{
		int virtualKey = getGameAction(keyCode);

		switch (stateA) {
		case STATE_MAINMENU:
			menuA.keyRepeated(keyCode, virtualKey);
			return;
		case STATE_LEVEL_GAME:
			levelA.keyRepeated(keyCode, virtualKey);
			break;
		case STATE_UPGRADE_MENU:
			richUpgradeScreenA.keyPressed(keyCode, virtualKey);
			return;
		case STATE_FLIK_SCROLL:
			scroll_viewA.keyPressed(keyCode, virtualKey);
			return;
		case STATE_STAGE:
			GameConfig.stageStateA.keyRepeated(keyCode, virtualKey);
			return;
		default:
			break;
		}
	}
	
	protected final void pointerPressed( int x, int y )
	{
		// Once any pointer press happens, touched stays true. It is passed to UiFactory.createForm
		// for every form built afterwards.
		if(!touched){
		touched = true;
		}
		
	    switch ( stateA)
		{
	    	case STATE_MAINMENU :
	    	{
	    		menuA.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_LEVEL_GAME :
	    	{
	    		levelA.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_ITAB_LIST :
	    	{
	    		itabListScreenA.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_UPGRADE_MENU :
	    	{
	    		richUpgradeScreenA.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_FLIK_SCROLL :
	    	{
	    		scroll_viewA.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	case STATE_PROMPT :
	    	{
	    		promptScreenA.pointerPressed(x, y);
	    		break;
	    	}
	    	
	    	case STATE_STAGE :
	    	{
	    		GameConfig.stageStateA.pointerPressed(x, y);
	    		return;
	    	}
	    	
	    	default:
	    		break;
	    }
	}
	
	protected final void pointerDragged( int x, int y )
	{
		switch ( stateA)
		{
    	case STATE_MAINMENU :
    	{
    		menuA.pointerDragged(x, y);
    		return;
    	}
	    	
    	case STATE_LEVEL_GAME :
    	{
    		levelA.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_ITAB_LIST :
    	{
    		itabListScreenA.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_UPGRADE_MENU :
    	{
    		richUpgradeScreenA.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_FLIK_SCROLL :
    	{
    		scroll_viewA.pointerDragged(x, y);
    		return;
    	}
    	
    	case STATE_PROMPT :
    	{
    		promptScreenA.pointerDragged(x, y);
    		break;
    	}
    	
    	case STATE_STAGE :
    	{
    		GameConfig.stageStateA.pointerDragged(x, y);
    		return;
    	}
    	
    	default:
    		break;
		}
	}
	
	protected final void pointerReleased( int x, int y )
	{
		switch ( stateA)
		{
    	case STATE_SPLASH :
    	{
    		// On the splash screen, any pointer release leaves it, while keys need the fire
    		// action.
    		GameCanvas.setState( STATE_MAINMENU );
    		return;
    	}
    	
    	case STATE_MAINMENU :
    	{
    		menuA.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_LEVEL_GAME :
    	{
    		levelA.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_ITAB_LIST :
    	{
    		itabListScreenA.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_UPGRADE_MENU :
    	{
    		richUpgradeScreenA.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_FLIK_SCROLL :
    	{
    		scroll_viewA.pointerReleased(x, y);
    		return;
    	}
    	
    	case STATE_PROMPT :
    	{
    		promptScreenA.pointerReleased(x, y);
    		break;
    	}
    	
    	case STATE_STAGE :
    	{
    		GameConfig.stageStateA.pointerReleased(x, y);
    		return;
    	}
    	
    	default:
    		break;
		}
	}
	
	
	
	
	public static void setState( int stateA )
	{
		// Records the state being left, even when it is the same as the new one.
		previousStateA = GameCanvas.stateA;
		GameCanvas.stateA = stateA;
		
		if (stateA == STATE_MAINMENU) {
			// menuA only exists after STATE_MENU_LOADING step 1, so the main menu cannot be
			// entered before then.
			canvasA.menuA.refresh();
		}

		if(GameCanvas.stateA == STATE_ITAB_LIST)
		{
			canvasA.itabListScreenA.reset();
		}
		
		if(stateA == STATE_MENU_LOADING) {
			ImageLayer imageLayer = (MenuForm) UiFactory.findControl(canvasA.menuScreenA, 0);
			imageLayer.setImage(GameConfig.splashSprite.getImage());
			imageLayer.setAlpha(-1);
			
			TextLabel loadingLabel = (TextLabel) UiFactory.findControl(canvasA.menuScreenA, 2);
			loadingLabel.setText(StageState.getText(37));
			
		}
		
		if(stateA == STATE_MAINMENU_HELPER) {
			ImageLayer imageLayer = (MenuForm) UiFactory.findControl(canvasA.menuScreenA, 0);
			imageLayer.setImage(null);
			imageLayer.setColor(0x530C08);
			
			TextLabel loadingLabel = (TextLabel) UiFactory.findControl(canvasA.menuScreenA, 2);
			loadingLabel.setText(StageState.getText(86));		
		}
		
		boolean soundOff = SoundManager.getInstance().isMuted();

		if (!soundOff) {
			
			// Music changes only while the canvas is shown. While it is hidden, showNotify picks
			// the track when it comes back.
			if(canvasA.visibleA)
			{
				if (SoundManager.getInstance().getCurrentSound() != 0 && GameCanvas.stateA == STATE_LEVEL_GAME && GameScreen.getState() != 23) {
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().play( 0 );
				} 
				else if (SoundManager.getInstance().getCurrentSound() != 1 && (GameCanvas.stateA == STATE_SPLASH
						|| GameCanvas.stateA == STATE_ITAB_LIST || GameCanvas.stateA == STATE_MAINMENU
						|| GameCanvas.stateA == STATE_UPGRADE_MENU || GameCanvas.stateA == STATE_FLIK_SCROLL)) {
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().play( 1 ); 
				} 
				else if(GameCanvas.stateA == STATE_MAINMENU_HELPER || GameCanvas.stateA == STATE_LEVEL_LOADING || GameCanvas.stateA == STATE_MENU_LOADING)
				{
					SoundManager.getInstance().stopSound();
					// -1 differs from both 0 and 1, so the next level or menu state restarts its
					// track.
					SoundManager.getInstance().setCurrentSound( -1 ); 
				}
			}
						
		}
		
		if(stateA == STATE_LEVEL_LOADING) {
			ImageLayer imageLayer = (MenuForm) UiFactory.findControl(canvasA.menuScreenA, 0);
			imageLayer.setImage(null);
			imageLayer.setColor(0x530C08);
			
			TextLabel loadingLabel = (TextLabel) UiFactory.findControl(canvasA.menuScreenA, 2);
		
			// The label shows tickA + 1, so a tickA of 0 shows 1.
			loadingLabel.setText(StageState.getText(87) +" "+ (GameConfig.selectedLevel+ 1));
			
			canvasA.scroll_viewA.refresh();
		} else if(stateA == STATE_UPGRADE_MENU) {
			canvasA.scroll_viewA.refresh();
			
			canvasA.richUpgradeScreenA.updateArrows();
			
			// Forces the toggle to match canPlay each time the upgrade menu is entered.
			if(!canvasA.richUpgradeScreenA.canPlay() && canvasA.richUpgradeScreenA.isToggleOn()) {
				canvasA.richUpgradeScreenA.setToggle(false);
			} else if(canvasA.richUpgradeScreenA.canPlay() && !canvasA.richUpgradeScreenA.isToggleOn() ) {
				canvasA.richUpgradeScreenA.setToggle(true);
			}
		}
		// Every transition restarts at step 0, and the stepped loading states depend on this.
		stepA  = 0x00;
	}
	
	
		
	public final void loadMenuScreen(){
		
		// frameSprite sits in cache slot 0 only while the form is built, because the cache is
		// cleared right after.
		ImageCache.getInstance().put(0, GameConfig.frameSprite);

		menuScreenA = UiFactory.createForm(ResourceLoader.load("/menuLoading.menuex"),
				360, 640,
				GameConfig.screenWidth, GameConfig.screenHeight,touched);

		AnimatedLayer anation = (AnimatedLayer) UiFactory.findControl(menuScreenA, 1);
		anation.setFrame(0);
		menuScreenA.setListener(this);	
		ImageCache.getInstance().clear();
		

	}

	
	public static GameCanvas getInstance()
	{
		return canvasA;
	}
	
	public static int getState()
	{
		return stateA;
	}


	public static int getPreviousState() {
		return previousStateA;
	}

	/**
	 * Only events of type 4 are logged, and all others are ignored.
	 */
	public final void handleEvent(UiEvent event) {
		if(event.getType() == 4) {
			System.out.println("canvas::::::::::::::::::::::::::::::::::::event.getSource().getId(): "+  event.getSource().getId());
		}
	}

	

	/**
	 * This initializer runs before the constructor body, so the setState call in the constructor
	 * already sees true here.
	 */
	private boolean visibleA          = true;
}
