package TextGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppCanvas;
import unnamed.Logger;
import unnamed.MainMenu;
import unnamed.ResourceLoader;

/**
 * Application entry point. The static display and midlet fields let other classes reach the
 * running instance, and each new Gamelet overwrites them.
 */
public class Gamelet extends MIDlet {

	/** Путь к папке с ресурсами. */
	public static final String resPath = "/";

	/** Вывод диагностики. */
	public Logger sys = new Logger(this);

	/** Главное меню. */
	public MainMenu mainMenu;

	// добавляет к имени файла путь
	public static String fullPath(String str) {
		return resPath + str;
	}

	private static Display display;
	private static MIDlet midlet;

	public Gamelet() {
		super();
		display = Display.getDisplay(this);
		midlet = this;
	}

	/** Запуск приложения. */
	public void init() {
		/* место для своих действий */
	}

	/** Запуск приложения. */
	public void startApp() {
		// startApp runs again after every resume, so the menu is built only on the first start.
		// destroyApp clears mainMenu, so a later start builds it again.
		if (mainMenu == null) {
			init();
			ResourceLoader rl = new ResourceLoader(this);
			mainMenu = rl.createMainMenu();
			mainMenu.show();
		} else {
			// restore display when app has been paused and then resumed
			AppCanvas.hidden = false;
		}
	}

	/** Приложение приостанавливается. */
	public void pauseApp() {
		MainMenu.pauseMusic();
	}

	/** Приложение закрывается. */
	public void destroyApp(boolean unconditional) {
		// The music is stopped only when a menu was actually built.
		if (mainMenu != null) {
			// остановим музыку
			MainMenu.stopMusic();
		}

		// освобождаем меню
		mainMenu = null;
	}

	/** Получить MIDlet приложения. */
	public static MIDlet getInstance() {
		return midlet;
	}

	/** Получить дисплей приложения. */
	public static Display getDisplay() {
		return display;
	}

}
