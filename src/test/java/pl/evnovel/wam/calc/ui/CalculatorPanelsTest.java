/*
 * Drives three calculator tabs through their buttons on the event thread and reads the answer
 * fields, reaching private fields by reflection. The run-time tab's answer is checked against
 * ModelCalculator.SSBdataFull, and its chart is painted into an image whose red pixels are
 * counted. The pipe and bin tabs are checked on fixed inputs and their edge cases.
 */
package pl.evnovel.wam.calc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.evnovel.wam.Gui.button;
import static pl.evnovel.wam.Gui.field;
import static pl.evnovel.wam.Gui.onEdt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pl.evnovel.wam.calc.ModelCalculator;

class CalculatorPanelsTest {

    /**
     * The click and the read run in one event-thread call, so the answer is read after the
     * button's handler has finished.
     */
    private static String click(JPanel panel, String buttonText, JTextField answer) throws Exception {
        return onEdt(() -> {
            button(panel, buttonText).doClick();
            return answer.getText();
        });
    }

    private static BufferedImage paint(JPanel chart) throws Exception {
        // The image size matches the size given to the chart, so the pixel window in redPixels
        // falls inside the painted area.
        BufferedImage image = new BufferedImage(385, 345, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Graphics2D g = image.createGraphics();
            chart.setSize(385, 345);
            chart.paint(g);
            g.dispose();
            return null;
        });
        return image;
    }

    /**
     * The selected model's curve is red; its labels stand outside the plot area.
     */
    private static int redPixels(BufferedImage image) {
        int red = 0;
        for (int x = 36; x < 329; x++) {
            for (int y = 22; y < 311; y++) {
                // Only the exact RED colour counts, so anti-aliased edges of the curve are not
                // included.
                red += image.getRGB(x, y) == Color.RED.getRGB() ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    void runTimeOfOneModelWithItsChart() throws Exception {
        Ups2Panel panel = onEdt(Ups2Panel::new);
        JTextField power = field(panel, "ups2PowerTextField");
        JTextField answer = field(panel, "ups2AnswerTextField");

        // defaults: 280 W, 10.20 V (index 2), model index 18
        String minutes = click(panel, "Oblicz czas", answer);
        int n = Integer.parseInt(minutes.replace(" min.", ""));
        float[] curve = ModelCalculator.SSBdataFull[2][18];
        // The answer n must be the last minute at which the curve still reaches 280 W, which is
        // the m - 1 that runTime returns.
        assertTrue(n >= 5 && curve[n + 1200] >= 280 && curve[n + 1201] < 280, minutes);

        JPanel chart = field(panel, "wamGraphics");
        int red = redPixels(paint(chart));
        assertTrue(red > 10, "red pixels: " + red);
        // the chart stays that of the last calculation while the power field is empty
        power.setText("");
        // An empty power field must leave the painted chart exactly as it was, down to the red
        // pixel count.
        assertEquals(red, redPixels(paint(chart)));

        // Ten watts above the power at minute 5 is more than the model can give from the first
        // sample.
        power.setText("" + ((int) curve[1205] + 10));
        assertEquals("przekroczona moc", click(panel, "Oblicz czas", answer));
        power.setText("1");
        // 1 W is never undercut within 1200 minutes.
        assertEquals("> 1200 min.", click(panel, "Oblicz czas", answer));

        // A static field of UpsPanel carries the power that the UPS tab computed; this button
        // pastes it into the power field.
        UpsPanel.watt_aku = 123.5;
        assertEquals("123.5", click(panel, "Wklej obliczoną", power));
    }

    @Test
    void cellsInAPipe() throws Exception {
        RurPanel panel = onEdt(RurPanel::new);
        JTextField answer = field(panel, "rurAnswerAmount");
        assertEquals("14 (2-3-4-3-2)", click(panel, "Sprawdź ilość", answer));
        assertEquals("Pozostały odstęp (np. na folię, przewody) - 0.55005264 mm", ((JLabel) field(panel, "rurComment")).getText());
        // at 5 times the cell, 19 fit in rings
        ((JTextField) field(panel, "rurPipeDiameter")).setText("90");
        // With the pipe at 90, the rings become 3-4-5-4-3, 19 cells.
        assertEquals("19 (3-4-5-4-3)", click(panel, "Sprawdź ilość", answer));

        ((JTextField) field(panel, "rurCellDiameter")).setText("91");
        // A cell wider than the pipe gives 0.
        assertEquals("0 (nie mieści się)", click(panel, "Sprawdź ilość", answer));
    }

    @Test
    void sizeOfTheMarkingOnABin() throws Exception {
        KoszPanel panel = onEdt(KoszPanel::new);
        JTextField prism = field(panel, "koszPriAns");
        assertEquals("7 mm", click(panel, "Oblicz pryzmatyczne", prism));
        assertEquals("7 mm", click(panel, "Oblicz cylindryczne", field(panel, "koszCylAns")));

        for (String side : new String[] { "koszPriX", "koszPriY", "koszPriZ" }) {
            ((JTextField) field(panel, side)).setText("10");
        }
        // With all sides at 10 the marking goes on the packaging instead of a size in mm.
        assertEquals("na opakowaniu", click(panel, "Oblicz pryzmatyczne", prism));
    }

}
