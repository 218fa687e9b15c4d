import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tie extends Sprite {
    public byte frame = -1;  // Текущая ориентация
    public static Image[] tieImages = new Image[2];  // Изображения конструкции

    // Статический инициализатор - загружает изображения конструкции
    static {
        try {
            tieImages[0] = Image.createImage("/img/bash.png");
            tieImages[1] = Image.createImage("/img/bash_vr.png");
        } catch (Exception e) {
            // Игнорируем исключения при загрузке
        }
    }

    /**
     * Конструктор конструкции Tie
     * @param gameRef ссылка на игровой движок
     * @param xPos начальная X-координата
     * @param yPos начальная Y-координата
     * @param initialFrame начальная ориентация (1-8)
     * @param tieType тип конструкции (выбирает изображение)
     */
    public Tie(GameEngine gameRef, int xPos, int yPos, byte initialFrame, int tieType) {
        game = gameRef;
        x = xPos;
        y = yPos;
        frame = initialFrame;  // Set orientation
        // lane is the frame index 0 to 7 used by draw, kept one less than orientation 1 to 8.
        super.lane = frame - 1;  // Calculate sprite frame
        width = 36;
        height = 36;
        kind = tieType;  // Set type (selects image)
    }

    /**
     * Обрабатывает ввод для изменения ориентации конструкции
     * @param direction направление изменения (10 - влево, 20 - вправо, 40 - без изменений)
     */
    public void handleInput(byte direction) {
        switch (direction) {
            case 10:  // Поворот влево
                // Turning wraps around, from 1 to 8 and from 8 to 1.
                if (frame > 1) {
                    frame--;
                } else {
                    frame = 8;
                }
                super.lane = frame - 1;
                break;
            case 20:  // Поворот вправо
                if (frame < 8) {
                    frame++;
                } else {
                    frame = 1;
                }
                super.lane = frame - 1;
                break;
            case 40:  // Без изменений
                break;
            // Any other value is taken as an orientation as given; values outside 1 to 8 would
            // give a frame outside the image strip.
            default:  // Установка конкретной ориентации
                frame = direction;
                super.lane = frame - 1;
                break;
        }
    }

    /**
     * Отрисовывает конструкцию
     * @param g контекст графики
     */
    public void draw(Graphics g) {
        // Set clipping region for the sprite
        g.setClip(x, y, width, height);
        // Translate to show correct orientation frame
        g.translate(-super.lane * width, 0);
        // Draw the sprite
        g.drawImage(tieImages[kind - 1], x, y, 20);
        // Translate back
        g.translate(super.lane * width, 0);
    }
}
