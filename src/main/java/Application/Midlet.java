package Application;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Мидлет
 */
public class Midlet extends MIDlet {
	/**
	 * Флаг смогли ли загрузить приложение
	 */
	private boolean launched = false;
	
	/**
	 * Дисплей приложения
	 */
	private Display display;
	
	/**
	 * Ссылка на онтерфейс
	 */
	private GUI gui = new GUI();
	
	/**
	 * Ссылка на обработчик аксельрометра
	 */
	private Accelerometer accel = new Accelerometer();
	
    /**
	 * Запуск приложения
	 */
	public void startApp() {	
		// startApp can run again after pauseApp, and this flag keeps the initialisation to a
		// single run. The GUI is given to the accelerometer before listening starts, because every
		// reading calls gui.setState.
		if(this.launched) return;
		
		this.launched = true;
		
		// инциализируем программу
        gui.init();
        
        // задаём аксельрометру указатель на gui
        accel.setGUI(gui);
        
        // инициализируем аксельрометр
        accel.initAccelerometer();
        
		// Определим активное устройства (мобила)
        this.display = Display.getDisplay(this);

        // Установим на текущей gui (размазня)
        this.display.setCurrent(gui);
	}

    /**
	 * Приостановка работы приложения
	 */
	public void pauseApp() {}
	
    /**
     * Выход из приложения и остановка
     * 
     * @param boolean param существует форс или нет
     */
	public void destroyApp(boolean param) {
		// Stops sensor callbacks. destroyAccelerometer returns early if they were never started.
		accel.destroyAccelerometer();
	}
}
