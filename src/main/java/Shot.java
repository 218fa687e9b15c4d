import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Shot extends Sprite {
	/**
	 * Drives both the 200 ms launch delay and the first draw.
	 */
	private long spawnTime; // Время создания снаряда
	public static Image shotImage; // Изображение снаряда

	// Статический инициализатор - загружает изображение снаряда
	static {
		try {
			shotImage = Image.createImage("/img/vistr.png"); // Загрузка изображения снаряда
		} catch (Exception e) {
			// Игнорируем исключения при загрузке
		}
	}

	/**
	 * Конструктор снаряда
	 * 
	 * @param xPos     начальная X-координата
	 * @param yPos     начальная Y-координата
	 * @param type     тип снаряда (определяет направление движения)
	 * @param damage   значение поля health
	 */
	public Shot(GameEngine gameRef, int xPos, int yPos, int type, int damage) {
		game = gameRef; // Сохраняем ссылку на игру
		kind = type; // Устанавливаем тип снаряда
		x = xPos; // Начальная X-координата
		y = yPos; // Начальная Y-координата
		width = 2; // Ширина снаряда
		height = 2; // Высота снаряда
		health = damage;
		spawnTime = System.currentTimeMillis(); // Запоминаем время создания
	}

	/**
	 * Обновляет позицию снаряда
	 */
	public void update() {
		final int speed = 6; // Стандартная скорость движения

		// Снаряд начинает двигаться только через 200 мс после создания
		if (System.currentTimeMillis() - spawnTime > 200L) {
			switch (kind) {
			case 1: // Движение вверх (тип 1)
			case 11: // Движение вверх (тип 11)
				y -= speed;
				break;
			case 2: // Движение вверх-вправо
			case 12: // Движение вверх-вправо
				y -= speed;
				x += speed;
				break;
			case 3: // Движение вправо
			case 13: // Движение вправо
				x += speed;
				break;
			case 4: // Движение вниз-вправо
			case 14: // Движение вниз-вправо
				y += speed;
				x += speed;
				break;
			case 5: // Движение вниз
			case 15: // Движение вниз
				y += speed;
				break;
			case 6: // Движение вниз-влево
			case 16: // Движение вниз-влево
				y += speed;
				x -= speed;
				break;
			case 7: // Движение влево
			case 17: // Движение влево
				x -= speed;
				break;
			case 8: // Движение вверх-влево
			case 18: // Движение вверх-влево
				y -= speed;
				x -= speed;
			}
		}
	}

	/**
	 * Отрисовывает снаряд
	 * 
	 * @param g контекст графики
	 */
	public void draw(Graphics g) {
		// Снаряд отрисовывается только через 200 мс после создания
		if (System.currentTimeMillis() - spawnTime >= 200L) {
			g.setColor(0xFF0000); // Красный цвет снаряда
			g.fillRect(x, y, 2, 2); // Рисуем квадрат 2x2 пикселя
			// Leaves the colour black rather than restoring what the caller had set.
			g.setColor(0); // Восстанавливаем черный цвет
		}
	}
}
