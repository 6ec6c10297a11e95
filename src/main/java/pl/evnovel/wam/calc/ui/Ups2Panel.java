/*
 * Computes and charts a battery's run time at a given constant power per battery. The compute
 * button parses the power and reads the cut-off voltage and model choices. It asks
 * ModelCalculator.runTime for the selected model and its two list neighbours and stores the
 * results in the static Xn, Xnlo, Xnhi and Cp. It then repaints the inner chart panel, which reads
 * those statics back. The chart draws every model's curve from ModelCalculator.SSBdataFull,
 * shifted so that the point (Xn, Cp) sits on the crosshair at the plot centre.
 */
package pl.evnovel.wam.calc.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.evnovel.wam.calc.ModelCalculator;
import pl.evnovel.wam.data.ISSBModel;
import pl.evnovel.wam.data.SampleSSBModel;

public class Ups2Panel extends JPanel {

    private JPanel wamGraphics = new JPanel() {
        @Override
        public void paintComponent(Graphics gr) {
            super.paintComponent(gr);
            ((Graphics2D) gr).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int x_okno = 385, y_okno = 345, xl = 35, xdim = 340, yg = 21, ydim = 290;
            int xnapis = 46, x_tytul = 10, y_tytul = 13;
            int x_offset = 0, y_offset = 0;

            //kreska w połowie opowiedzi
            gr.setColor(Color.GRAY);
            // With xl 35, xdim 340, xnapis 46, yg 21 and ydim 290, these grey lines fall at x 182
            // (vertical centre), y 166 (horizontal centre) and x 329, the right edge of the curve
            // area where model names are drawn.
            gr.drawLine((xdim - xnapis) / 2 + xl, yg, (xdim - xnapis) / 2 + xl, yg + ydim);
            gr.drawLine(xl, yg + ydim / 2, xdim - xnapis + xl, yg + ydim / 2);
            gr.drawLine(xdim - xnapis + xl, yg, xdim - xnapis + xl, yg + ydim);

            // This reads the combo's current selection, not the one used at the last calculation.
            int cut = ups2CutOffVoltageChoice.getSelectedIndex();

            // Shifts samples so that index Xn + 1200 falls at newx 147, which is pixel 147 + 35 =
            // 182, the vertical centre line. A run time under 147 gives a negative offset, which
            // is only logged, and drawing continues.
            x_offset = (int) Xn - 147;
            if (x_offset < 0)
                System.out.println("x_offset: " + x_offset);

            // The power of the last calculation lands on the horizontal centre line. A sample
            // equal to it gives oldy = 145 and pixel 290 + 21 - 145 = 166, which is yg + ydim / 2.
            y_offset = (int) Cp - 145;

            // Xn values 0 and 4 are the two special results of runTime that ups2Oblicz turns into
            // text answers, so no curves, axes or markers are drawn for them.
            if (((int) Xn) != 0 && ((int) Xn) != 4) {
                // Every model is drawn, and the selected one is red so it can be told apart from
                // its blue neighbours.
                for (int aku = 0; aku < SampleSSBModel.getSSBmodels().length; aku++) {
                    if (aku == ups2SSBModelsChoice.getSelectedIndex())
                        gr.setColor(Color.RED);
                    else
                        gr.setColor(Color.BLUE);

                    int oldx = 5;
                    int oldy = (int) ModelCalculator.SSBdataFull[cut][aku][oldx + x_offset + 1200] - y_offset;
                    // Joins 289 consecutive samples with one pixel per sample, from x 40 to x 328.
                    for (int newx = 5; newx < 294; newx++) {
                        int newy = (int) ModelCalculator.SSBdataFull[cut][aku][newx + x_offset + 1200] - y_offset;
                        gr.drawLine(oldx + xl, ydim + yg - oldy, newx + xl, ydim + yg - newy);
                        oldx = newx;
                        oldy = newy;
                    }
                    // The model's name is written at the curve's right end, at the height of its
                    // last sample.
                    gr.drawString("" + SampleSSBModel.getSSBmodels()[aku], xdim - xnapis + xl, ydim + yg - oldy + 5);
                }
            }
            if (((int) Xn) != 0 && ((int) Xn) != 4) {
                gr.setColor(Color.BLACK);
                // Zero axes, placed where sample index 1200 (x 182 - Xn) and a value of 0 (y 311 +
                // Cp - 145) would plot, so they move with the offsets.
                gr.drawLine((xl - x_offset), yg, xl - x_offset, yg + ydim);
                gr.drawLine(xl, yg + ydim + y_offset, xl + xdim - xnapis, yg + ydim + y_offset);
                gr.drawString("0", xl - x_offset - 8, yg + ydim + y_offset + 12);
            }

            // mask the margins around the plot area
            gr.setColor(Color.WHITE);
            // The fills come after the curves and axes so that anything shifted outside the plot
            // rectangle is covered before the titles and frame are drawn.
            gr.fillRect(0, 0, x_okno, yg);
            gr.fillRect(0, 0, xl, y_okno);
            gr.fillRect(xl + xdim, 0, x_okno, y_okno);
            gr.fillRect(0, yg + ydim, x_okno, y_okno);

            gr.setColor(Color.BLACK);
            gr.drawString("Constant Power Discharge Characteristics (Watt per Battery, 25\u00b0C)", x_tytul, y_tytul);
            gr.drawString("Czas", 350, 327);
            gr.drawString("[min]", 350, 342);
            gr.drawString("Moc", 5, 35);
            gr.drawString("[W]", 8, 50);

            if (((int) Xn) != 0 && ((int) Xn) != 4) {
                // Axis labels at the crosshair: the power on the left at y 171 and the run time
                // under the centre.
                gr.drawString("" + (int) Cp, 1, 171);
                gr.setColor(Color.RED);
                gr.drawString("" + (int) Xn, 172, 327);//czas

                gr.drawString("" + SampleSSBModel.getSSBmodels()[ups2SSBModelsChoice.getSelectedIndex()], 146, 341);
                gr.setColor(Color.BLACK);

                // A neighbour is labelled only if it exists and its run time is not a special
                // value. At the list ends ups2Oblicz stores 0, which this check also hides.
                if (ups2SSBModelsChoice.getSelectedIndex() > 0 && Xnlo != 0 && Xnlo != 4) {
                    gr.drawString("(" + (int) Xnlo + ")", 61, 327);
                    gr.drawString("" + SampleSSBModel.getSSBmodels()[ups2SSBModelsChoice.getSelectedIndex() - 1], 50, 341);
                }

                if (ups2SSBModelsChoice.getSelectedIndex() < SampleSSBModel.getSSBmodels().length - 1 && Xnhi != 0 && Xnhi != 4) {
                    gr.drawString("(" + (int) Xnhi + ")", 277, 327);
                    gr.drawString("" + SampleSSBModel.getSSBmodels()[ups2SSBModelsChoice.getSelectedIndex() + 1], 256, 341);
                }
            }

            if (((int) Xn) != 0 && ((int) Xn) != 4) {

                gr.setColor(Color.GRAY);
                // A grey marker for a neighbour's run time, at 182 + Xnlo - Xn, one pixel per unit
                // of difference from the selected model's time.
                if (ups2SSBModelsChoice.getSelectedIndex() > 0 && Xnlo != 0 && Xnlo != 4)
                    gr.drawLine((xl + (xdim - xnapis) / 2) + (int) Xnlo - (int) Xn, yg, (xl + (xdim - xnapis) / 2) + (int) Xnlo - (int) Xn, ydim + yg);
                if (ups2SSBModelsChoice.getSelectedIndex() < SampleSSBModel.getSSBmodels().length - 1 && Xnhi != 0 && Xnhi != 4)
                    gr.drawLine((xl + (xdim - xnapis) / 2) + (int) Xnhi - (int) Xn, yg, (xl + (xdim - xnapis) / 2) + (int) Xnhi - (int) Xn, ydim + yg);
            }
            gr.setColor(Color.BLACK);
            gr.drawRect(xl, yg, xdim, ydim);
            gr.drawLine(xl + (xdim - xnapis) / 2, ydim + yg - 5, xl + (xdim - xnapis) / 2, ydim + yg + 5);
            gr.drawLine(xl - 5, ydim + yg - ydim / 2, xl + 5, ydim + yg - ydim / 2);

            // Pins the drawing panel at (2, 2) with the 385 x 345 window size on each paint.
            setVisible(true);
            setLocation(2, 2);
            setSize(new Dimension(x_okno, y_okno));
        }
    };

    /**
     * Default power per battery of 280, used until the user types or pastes another.
     */
    private JTextField ups2PowerTextField = new JTextField("280", 4);
    private JComboBox ups2CutOffVoltageChoice;
    private JComboBox ups2SSBModelsChoice;
    private JTextField ups2AnswerTextField = new JTextField("", 4);
    private JButton ups2ObliczButton = new JButton("Oblicz czas");
    private JButton ups2WklejButton = new JButton("Wklej obliczoną");
    /**
     * Last computed run time for the selected model, shared with the paint code; 0 and 4 are
     * special results.
     */
    public static float Xn = 0;
    /**
     * Run times of the models just before and after the selected one, or 0 when there is no such
     * neighbour.
     */
    public static float Xnlo = 0;
    public static float Xnhi = 0;
    /**
     * The power per battery of the last calculation, which the chart is drawn for.
     */
    public static float Cp = 0;

    private JPanel ups2PanelGraficzny = new JPanel();

    public Ups2Panel() {
        super(new BorderLayout());
        setOpaque(false);

        JPanel ups2PanelGorny = new JPanel();
        ups2PanelGorny.setOpaque(false);
        JLabel ups2Naglowek = new JLabel("Oblicz czas pracy dla konkretnego modelu akumulatora:", JLabel.CENTER);
        ups2Naglowek.setFont(new Font("Dialog", Font.BOLD, 12));
        ups2PanelGorny.add(ups2Naglowek);

        JPanel ups2PanelSubSrodkowy = new JPanel();
        ups2PanelSubSrodkowy.setOpaque(false);

        // Five label and control pairs fill this grid row by row.
        ups2PanelSubSrodkowy.setLayout(new GridLayout(6, 2));
        ups2PanelSubSrodkowy.add(new JLabel("Moc (Watt per Battery):"));
        ups2PanelSubSrodkowy.add(ups2PowerTextField);

        ups2PanelSubSrodkowy.add(new JLabel(""));
        ups2PanelSubSrodkowy.add(ups2WklejButton);

        ups2PanelSubSrodkowy.add(new JLabel("Napięcie odcięcia:"));
        ups2CutOffVoltageChoice = new JComboBox(Arrays.stream(ISSBModel.CV)
                .mapToObj(v -> String.format("%.2f V", v))
                .toArray());
        // JComboBox throws IllegalArgumentException when a preset index is outside its list. So
        // ISSBModel.CV needs at least 3 entries and the model list at least 19.
        ups2CutOffVoltageChoice.setSelectedIndex(2);
        ups2PanelSubSrodkowy.add(ups2CutOffVoltageChoice);

        ups2PanelSubSrodkowy.add(new JLabel("Model akumulatora:"));
        ups2SSBModelsChoice = new JComboBox(SampleSSBModel.getSSBmodels());
        ups2SSBModelsChoice.setSelectedIndex(18);
        ups2PanelSubSrodkowy.add(ups2SSBModelsChoice);
        ups2PanelSubSrodkowy.add(ups2ObliczButton);
        ups2PanelSubSrodkowy.add(ups2AnswerTextField);

        JPanel ups2PanelSrodkowy = new JPanel();
        ups2PanelSrodkowy.setOpaque(false);
        ups2PanelSrodkowy.add(ups2PanelSubSrodkowy);

        ups2PanelGraficzny.setLayout(new BorderLayout());
        ups2PanelGraficzny.setBackground(Color.WHITE);
        ups2PanelGraficzny.setPreferredSize(new Dimension(350, 350));

        ups2PanelGraficzny.add(wamGraphics, BorderLayout.CENTER);

        add(ups2PanelGorny, BorderLayout.NORTH);
        add(ups2PanelSrodkowy, BorderLayout.CENTER);
        add(ups2PanelGraficzny, BorderLayout.SOUTH);

        ups2ObliczButton.addActionListener((ActionEvent e) -> ups2Oblicz());
        // Pastes the static UpsPanel.watt_aku as text, ready for the next calculation.
        ups2WklejButton.addActionListener((ActionEvent e) -> ups2PowerTextField.setText("" + UpsPanel.watt_aku));
    }

    private void ups2Oblicz() {

        try {
            // Float.valueOf throws NumberFormatException on empty or non-numeric text, which jumps
            // to the catch before any static is changed.
            float cp2 = Float.valueOf(ups2PowerTextField.getText()).floatValue();
            // A negative input is taken as its magnitude. The field is then rewritten with it, a
            // whole number without its ".0".
            if (cp2 < 0)
                cp2 = -cp2;
            // For example "-280.0" becomes 280 and is shown as "280", while 280.5 keeps its
            // fraction.
            ups2PowerTextField.setText(cp2 == (int) cp2 ? "" + (int) cp2 : "" + cp2);
            Cp = cp2;

            // The combo indices serve directly as the first two indices into SSBdataFull, with the
            // model index also picking the neighbours below.
            float cv2 = ups2CutOffVoltageChoice.getSelectedIndex();
            float mc2 = ups2SSBModelsChoice.getSelectedIndex();

            System.out.print("power " + cp2);
            System.out.print(" cutoff " + cv2);
            System.out.println(" model " + mc2);

            float[][] perMinute = ModelCalculator.SSBdataFull[(int) cv2];
            Xn = ModelCalculator.runTime(perMinute[(int) mc2], cp2);
            // A missing neighbour at either end of the list gets 0, the same value the paint code
            // treats as "no marker".
            Xnlo = mc2 > 0 ? ModelCalculator.runTime(perMinute[(int) mc2 - 1], cp2) : 0;
            Xnhi = mc2 < SampleSSBModel.getSSBmodels().length - 1 ? ModelCalculator.runTime(perMinute[(int) mc2 + 1], cp2) : 0;
            ups2AnswerTextField.setText("" + (int) Xn + " min.");
            // These checks run after the plain answer is set, so they replace it for the two
            // special results.
            if ((int) Xn == 4)
                ups2AnswerTextField.setText("przekroczona moc");
            if ((int) Xn == 0)
                ups2AnswerTextField.setText("> 1200 min.");
        } catch (NumberFormatException eset) {
            JOptionPane.showMessageDialog(null, "Wprowadzone wartości nie są poprawne. \n",
                    "Błąd", JOptionPane.ERROR_MESSAGE);
            // After an error the field is cleared but the statics keep the previous result, so the
            // repaint below redraws the last chart.
            ups2PowerTextField.setText("");
        }
        wamGraphics.repaint();
    }

}
