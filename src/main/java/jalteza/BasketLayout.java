/*
 * Places basket targets on screen and configures BasketGame stages from level data files. loadData
 * reads numbered resources into six-byte records, two per level. getOffset derives vertical
 * offsets from the play area and the basket image size, which initMetrics measures on first use.
 * layoutCell combines those offsets with a record to set a stage's phase, speed, swing and
 * positions, so it needs loadData to have run before it handles sides 1 and 2.
 */
package jalteza;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class BasketLayout {

    /**
     * Each record holds exactly this many bytes, in this order: type, start X, Y offset, target X,
     * speed and swing step.
     */
    private final int recordLength = 6;
    private byte[] buffer = new byte[recordLength];
    private byte[][] records;
    private int count;

    private App app;
    private int halfImageHeight;
    private int halfImageWidth;
    private int rangeX;
    private int rangeY;
    private Point topLeft = null;
    private Point bottomRight = null;

    public BasketLayout(App app) {
        this.app = app;
        count = 0;
    }

    /**
     * Side 0 gives 4/5 of the play height plus halfImageHeight. At level 1, side 1 gives half the
     * height plus halfImageHeight and side 2 gives one fifth of the height. With rangeY 200 and
     * halfImageHeight 10 these are 170, 110 and 40. Above level 1, sides 1 and 2 take the side-2
     * value and subtract each side's level-1 gap to side 0, giving -20 and -90 at every higher
     * level. Any other side returns 0.
     */
    public final int getOffset(int level, int side) {
        if (topLeft == null && bottomRight == null) {
            initMetrics();
        }

        int value = 0;
        switch (side) {
            case 0:
                value = rangeY - (rangeY / 5) + halfImageHeight;
                break;
            case 1:
                if (level > 1) {
                    value = this.getOffset(1, 2) - (this.getOffset(1, 0) - this.getOffset(1, 1));
                } else {
                    value = ((rangeY / 4) * 2) + halfImageHeight;
                }
                break;
            case 2:
                if (level > 1) {
                    value = this.getOffset(1, 2) - (this.getOffset(1, 0) - this.getOffset(1, 2));
                } else {
                    value = rangeY / 5;
                }
                break;
        }
        return value;
    }

    public final void layoutCell(int level, int side, BasketGame stage) {
        if (topLeft == null && bottomRight == null) {
            initMetrics();
        }

        // Horizontal positions fall between margins that are each as wide as the stage's half
        // width.
        int w = bottomRight.getX() - topLeft.getX();
        int sx = stage.getHalfWidth();
        int ty = getOffset(level, side);

        if (side == 0) {
            if (level == 1) {
                stage.getFlags().set(FlagSet.PLAY_BEGIN);
            }

            stage.setSubState(8);
            stage.setPhase(3);
            stage.getPosition().setPosition(sx + (w - sx * 2) / 2, ty);
            stage.getTarget().setPosition(sx + (w - sx * 2) / 2, ty);
        }
        else {
            // two records per level: side 1 uses the first, side 2 the second
            int index = (level - 1) * 2 + (1 - (side % 2));
            byte[] data = records[index];
            byte type = data[0];
            byte startX = data[1];
            byte yOffset = data[2];
            byte targetX = data[3];
            byte speed = data[4];
            byte swingStep = data[5];

            stage.setSubState(8);
            stage.setPhase(type);
            // startX and targetX are percentages across the inner span. With width 240, half width
            // 20 and startX 50, the position is 20 + 200 * 50 / 100 = 120.
            stage.getPosition().setPosition(sx + (w - sx * 2) * startX / 100, ty);
            stage.getTarget().setPosition(sx + (w - sx * 2) * targetX / 100, ty + yOffset);
            stage.setSpeed(speed);
            stage.setAmplitude(app.getStepSize());
            stage.setSwingStep(swingStep);

            // Play-begin is set only by side 2 of the last level here, and by side 0 only on level
            // 1.
            if (level == getCount()) {
                if (side == 2) {
                    stage.getFlags().set(FlagSet.PLAY_BEGIN);
                }
            }
        }

        stage.resetDrawPos();
    }

    /**
     * Requires the app resources to contain a "basket" image, and needs the app's corner points to
     * be available.
     */
    private void initMetrics() {
        Image image = this.app.getResources().getImage("basket");
        halfImageHeight = image.getHeight() / 2;
        halfImageWidth = image.getWidth() / 2;
        topLeft = this.app.getTopLeft();
        bottomRight = this.app.getBottomRight();
        rangeX = bottomRight.getX() - topLeft.getX();
        rangeY = bottomRight.getY() - topLeft.getY();
    }

    public final void loadData() {
        Vector vector = new Vector();

        // Resources are tried as /01.dat, /02.dat and so on until one is missing. count therefore
        // ends one past the last file found, which the decrement below corrects.
        count = 0;
        while (true) {
            count++;

            String fileName = String.valueOf(count);
            if (count < 10) {
                fileName = "0" + fileName;
            }

            InputStream inputStream = getClass().getResourceAsStream("/" + fileName + ".dat");
            if (inputStream == null) {
                break;
            }

            DataInputStream dataInputStream = new DataInputStream(inputStream);
            try {
                byte[] messageData = new byte[recordLength];
                dataInputStream.read(messageData, 0, recordLength);
                vector.addElement(messageData);
                byte[] mapData = new byte[recordLength];
                dataInputStream.read(mapData, 0, recordLength);
                vector.addElement(mapData);
                dataInputStream.close();
            }
            catch (Exception e) {
                // read errors are ignored
            }
        }

        count--;
        records = new byte[vector.size()][recordLength];
        for (int i = 0; i < vector.size(); i++) {
            records[i] = (byte[]) vector.elementAt(i);
        }
    }

    public final int getCount() {
        return count;
    }

}
