package Application;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Класс производящий управление аксельрометром
 */

public class Accelerometer implements DataListener {
	/**
     * Показания аксельрометра
     */
    private int m_accX, m_accY, m_accZ;

    /**
     * Аксельрометр
     */
    private SensorInfo m_sensorInfo;

    /**
     * Соединение с аксельрометром
     */
    private SensorConnection m_conn = null;

    /**
     * Направление аксельрометра
     */
    public int direction;
    private int lastDirection = -1;

    /**
     * Данные пришедшие от аксельрометра
     */
    private static Data[] data;

    /**
     * Данные запущено ли получения данных или нет
     */
    private int isRunning = 0;
    
    /**
     * Указатель на главный объект 
     */
    private GUI gui;
    
    /**
     * Указатель на время последней отработки действия, 
     * требуется для обеспечение задержки между паузами
     * 
     * Изначально ноль, так как сразу же после инициализации
     * задержка ("время последней паузы" + 1000 ms) должна 
     * быть меньше текущего времени системы
     */
    private long lasttime = 0;
    
    /**
     * флаг блокировки действия на момент задержки
     */
    private boolean block = false;
    
    /**
     * Устанавливает нужный указатель на объект GUI
     * 
     * @param gui нужный указатель
     */
    public void setGUI(GUI gui) {
    	this.gui = gui;
	}

    
    /**
     * Инициализация получение данных по аксельрометру
     */
    public void initAccelerometer() {

        // "Замок" от дважной инициализации
        if (isRunning == 1)
            return;

        // Поиск подключенных устройств
        init();

        // Подключение нашёл ли что мы?
        connect(true);
    }

    /**
     * Приостановка получение данных по акселерометру
     */
    public void destroyAccelerometer() {
        // "Замок" от дважного уничтожения
        if (isRunning == 0)
            return;

        // Закрытие подключение к аксельромтеру
        disconnect();
    }

    /**
     * Keeps the first acceleration sensor found and returns true. When none is found it returns
     * false and m_sensorInfo keeps its previous value, which is null on first use.
     */
    public boolean init() {
        SensorInfo[] SensorsList;
        boolean flag = false;

        // Получим список акселерометров, имеющихся в телефоне
        SensorsList = SensorManager.findSensors("acceleration", "user");

        // Найдём первый попавшийся
        if ((SensorsList != null) && (SensorsList.length > 0)) {
            // Запомним его
            m_sensorInfo = SensorsList[0];
            flag = true;
        }
        return flag;
    }

    /**
     * Does nothing while a connection is open. isRunning becomes 1 as soon as the open succeeds,
     * before the listener is registered. Any exception is swallowed, so a failed open leaves
     * m_conn null and isRunning 0, and a later initAccelerometer tries again.
     */
    public void connect(boolean bWithListener) {
        try {
            if (m_conn == null) {
                // Создаём соединение с акселерометром
                m_conn = (SensorConnection) Connector.open(m_sensorInfo.getUrl());
                isRunning = 1;

                // Если он нужен...
                if (bWithListener) {
                	// регистрируем слушателя
                    m_conn.setDataListener(this, 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The listener is removed before the connection is closed. Any exception skips the remaining
     * steps, leaving m_conn and isRunning as they were.
     */
    public void disconnect() {
        try {
            m_conn.removeDataListener();
            m_conn.close();
            m_conn = null;
            isRunning = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Assumes data holds at least three channels, in X, Y, Z order, and reads only the first
     * sample of each. The int cast truncates toward zero. A pause lock is released only by a
     * reading that arrives more than 1000 ms after lasttime. The release is checked before the
     * shake test, so that same reading can start a new pause. A shake is X or Y above 13 or Z
     * above 135, and it pauses at most once per second.
     */
    public void dataReceived(SensorConnection connection, Data[] data, boolean isDataLost) {
        // Надо надо... определимся
    	// какие данные получил сенсор
    	
    	m_accX = (int) data[0].getDoubleValues()[0]; // X
    	m_accY = (int) data[1].getDoubleValues()[0]; // Y
    	m_accZ = (int) data[2].getDoubleValues()[0]; // Z
        
        // X is tested before Y, so a tilt on both axes reports the X direction. For example X=-6
        // and Y=7 gives 3, while -5..5 on both axes gives 9.
        direction = (m_accX < -5 ? 3 : ( m_accY > 5 ? 2 : (m_accX > 5 ? 1 : (m_accY < -5 ? 0 : 9))));
        
        // Если есть блокировка
        if(block  // Если есть блокировка
        		&& (lasttime + 1000) < System.currentTimeMillis()  // И время последней паузы плюс секунда меньше текущего времени
        ) {
        	// то снимаем блокировку
        	block = false;
        	// устанавливаем состояние в "главное"
        	gui.setState(GUI.STATE_MAIN);
        }
        
        // Трясем захват
        if((m_accX > 13 ||  // Если Х больше 13
        		m_accY > 13 ||  // Если Y больше 13
        		m_accZ > 135 )  // Если Z больше 135
        		&& !block) // И нет блокировки
        {
        	// Записываем время последней паузы,
        	// только что текущее:)
        	lasttime = System.currentTimeMillis();
        	// жмем на паузу
        	gui.setState(GUI.STATE_PAUSE);
        	// ставим блокировку
        	block = true;
        }
    }
}
