package Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Класс который управляет обеспечивает отрисовку рабочей области
 *
 */
public class GUI extends Canvas {

    /**
     * Состояние "В Покое"
     */
    public static final int STATE_MAIN = 0x0;
    
    /**
     * Состояние "Пауза Включена"
     */
    public static final int STATE_PAUSE = 0x1;
    
	/**
	 * Текущее состояние
	 */
	private int state = STATE_MAIN;
	
	/**
	 * Импет 3 мп3 файла для их воспроизведения и непрерывного обновления
	 */
	private final int playersCount = 3;
    /**
     * player[i] plays the resource "/i.mp3", so i runs from 0 to playersCount-1.
     */
    private Player player[] = new Player[playersCount];
    
    /**
     * Текущий плеер
     */
    private Player curPlayer;
	
	/**
	 * Количество картинок в области постоянных
	 */
	private final int imagesCount = 3;
	
	/**
	 * Массив картинок
	 */
	private Image images[] = new Image[imagesCount];
	
	/**
	 * Кнопка "О программе"
	 */
	private Image aboutImage;
	
	/**
	 * ссылка на текущую картинку
	 */
	private int currentImage = 0;
	
	/**
	 * Последний воспроизведённый файл
	 */
	private int lastI = -1;
	private int count = 0;
	
	/**
	 * Either "main" or "about". It is compared with equals, and it decides both drawing and how
	 * taps are handled.
	 */
	private String mode = "main";
	
	/**
	 * Инициализация объектов перед работой
	 */
	public void init() {
		// активация полноэкранного режима
		setFullScreenMode(true);
		
		try {
			// Инициализация нужного количество плееров воспроизведение мп3
			
			for (int i = 0; i < playersCount; i++) {
				// Drops the references to players from an earlier init, so the gc hint can reclaim
				// them before new ones are prefetched.
				if(player[i] != null) player[i] = null;
			}
			System.gc();
			
			// The first IOException or MediaException ends the loop, and the players after it stay
			// null.
			for (int i = 0; i < playersCount; i++) {
                InputStream in = getClass().getResourceAsStream("/"+Integer.toString(i)+".mp3");
                player[i] = Manager.createPlayer(in, "audio/mpeg");
                player[i].prefetch();
            }
            
		} catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
		
		// картинки загружаются, даже если плееры не удалось создать
		try {
            // Инициализация кнопки "о программе"
            aboutImage = Image.createImage("/about.png");
            
            // инициализация всех картинок
            for (int i = 0; i < imagesCount; i++) {
                // Image i is loaded from "/i.jpg". A failure leaves the later images null, and
                // paint draws images[currentImage] without a null check.
                images[i] = Image.createImage("/"+Integer.toString(i)+".jpg");
            }
            
		} catch (IOException ioe) {
            ioe.printStackTrace();
        }
	}	
	
	/**
	 * Устанавливает состояние паузы в которой мы находимся
	 * @param int value
	 */	
	public void setState(int value) {
		// Если попытка уставновить текущее состояние
		if(state == value) {
			// Setting the current state again returns without repainting. A repeated STATE_PAUSE
			// therefore does not start a second sound thread.
			return;
		}
		
		// Устанавливаем состояние
		state = value;
		
		// Если захотели выставить состояние "пауза", то
		if(state == STATE_PAUSE) {
			// то запускаем поток который выбирает мп3 файл и запихивает его в плеер
			PlayerLaunch pl = new PlayerLaunch(this);
			// Sound is started on its own thread, so the caller (the sensor callback) does not
			// wait for prefetch and start.
			pl.start();
		}
		
		repaint();
	}
	
	/**
	 * Проигрывание случайной музыки из папки
	 */
	public void playSound() {
        try {
        	if(curPlayer!=null) {
        		// останавливаем предыдущий файл		
        		curPlayer.stop();
        		// и освобождаем его
        		curPlayer.close();
        	}
            // Draws a random index until it differs from lastI, so the same file never plays twice
            // in a row. This needs playersCount of at least 2, or the loop never ends.
            Random r = new Random();
            int i = Math.abs(r.nextInt())%playersCount;
            while(i==lastI) {
            	i = Math.abs(r.nextInt())%playersCount;
            }
            
            // Открываем поток
            InputStream in = getClass().getResourceAsStream("/"+Integer.toString(i)+".mp3");
            // lastI is set before the player is created, so a failed load still counts as the last
            // file. The player for i is closed and rebuilt from a fresh stream each time, because
            // a closed player cannot be started again.
            lastI = i;
            
            // Закрываем прежний плеер этого файла
            if(player[i] != null) player[i].close();
            
            // Создаем плеер
            player[i] = Manager.createPlayer(in, "audio/mpeg"); // audio/amr для проигрывания AMR формата
            
            // набираем буфер
            player[i].prefetch();
            
            // Проигрываем
            curPlayer = player[i];
            curPlayer.start();
            
        } catch (IOException ioe) {
        } catch (MediaException e) {
            return;
        }
	}
	
	/**
	 * Событие нажатия клавиши
	 * @param key
	 */
	protected void keyPressed(int key) {
        // Key -7 steps back and -10 steps forward, and both wrap. With 3 images, stepping back
        // from 0 gives 2 and stepping forward from 2 gives 0.
        if(key == -7) { // предыдущая картинка
            currentImage--;
            if(currentImage < 0){
            	currentImage = images.length - 1;
            }
            repaint();
        }
        
        if(key == -10){ // следующая картинка
            currentImage++;
            if(currentImage >= images.length){
            	currentImage = 0;
            }
            repaint();
        }
    }

    /**
     * Событие касания по экрану
     */
    protected void pointerPressed(int x, int y) {
    	// In about mode any tap closes the panel. Otherwise a tap inside the about button's
    	// rectangle in the bottom-right corner opens it, and any other tap shows the next image.
    	if(mode.equals("about")) {
    		mode = "main";
    		repaint();
    		return;
    	}
    	if(x >= getWidth() - aboutImage.getWidth() && y >= getHeight() - aboutImage.getHeight()) {
    		mode = "about";
    		repaint();
    	} else {
    		currentImage++;
            if(currentImage >= images.length){
            	currentImage = 0;
            }
            repaint();
    	}
    }

    /**
     * Событие перерисовки
     */
	protected void paint(Graphics g) {
        // Очищаем экран
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Centres the image. For example a 240-wide screen and a 200-wide image give x = 20. The
        // button is drawn after the image, so it stays on top.
        g.drawImage(images[currentImage], (getWidth()-images[currentImage].getWidth())/2, (getHeight()-images[currentImage].getHeight())/2, 0);
        g.drawImage(aboutImage, (getWidth()-aboutImage.getWidth()), (getHeight()-aboutImage.getHeight()), 0);
        
        if(mode.equals("about")) {
        	// The colour is still black from the screen clear, so this fills the panel black
        	// before the grey border and the light text are drawn.
        	g.fillRect(10, 20,  getWidth()-20,  getHeight()-40);
        	g.setColor(100, 100, 100);
        	g.drawRect(10, 20,  getWidth()-20,  getHeight()-40);
        	
        	
        	g.setColor(200, 200, 200);
        	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        	String text = "О программе";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 40, 0);
        	
        	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        	text = "Jedi 0.1";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 110, 0);
        	text = "Автор: Sample Dev";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 130, 0);
        	
        	text = "Сайты:";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 170, 0);
        	text = "http://portal.example/";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 190, 0);
        	text = "http://sample-dev.example/";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 210, 0);
        	
        	text = "E-mail: me@sample-dev.example";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, 260, 0);
        	
        	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        	text = "Программа распространяется";
        	// These two lines are placed from the bottom of the screen. The lines above use fixed
        	// y values from 40 to 260.
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, getHeight()-60-g.getFont().getHeight(), 0);
        	text = "абсолютно бесплатно.";
        	g.drawString(text, (getWidth()-g.getFont().stringWidth(text))/2, getHeight()-40-g.getFont().getHeight(), 0);
        	
        }
	}
	
	/**
	 * Класс - поток который проигрывает мелодии
	 *
	 */
    static class PlayerLaunch extends Thread {

        /**
         * The class is static, so the GUI is held explicitly. Each pause creates a new thread that
         * plays one file.
         */
        private final GUI owner;

        PlayerLaunch(GUI owner) {
            super();
            this.owner = owner;
        }

        public void run() {
            owner.playSound();
            System.gc();
        }
    }
}
