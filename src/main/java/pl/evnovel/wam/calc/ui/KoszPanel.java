/*
 * Builds a Swing panel that sizes the selective-collection marking for a waste container, either
 * box-shaped or cylindrical, from its dimensions. Each button goes through actionPerformed to its
 * own calculation. That calculation reads the text fields and derives a surface area. It scales
 * the area by a factor and takes the square root as a side length in millimetres, capped at 50,
 * then writes the result into the matching answer field. Intermediate values sit in static floats
 * shared by every instance. Bad input shows an error dialog and restores that shape's default
 * values.
 */
package pl.evnovel.wam.calc.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import pl.evnovel.wam.tools.ImageProvider;

/**
 * Panel obliczeń wielkości oznaczenia selektywnego zbierania na pojemniku
 */
public class KoszPanel extends JPanel implements ActionListener {
    /**
     * Defaults for the box case in millimetres; the error handler in koszPri writes these same
     * values back, so change both places together.
     */
    private JTextField koszPriX = new JTextField("30", 4);
    private JTextField koszPriY = new JTextField("40", 4);
    private JTextField koszPriZ = new JTextField("50", 4);
    private JTextField koszPriAns = new JTextField("", 4);

    /**
     * Despite the R in its name, this field is labelled and used as the diameter; koszCyl restores
     * 18 and 65 on bad input.
     */
    private JTextField koszCylR = new JTextField("18", 4);
    private JTextField koszCylH = new JTextField("65", 4);
    private JTextField koszCylAns = new JTextField("", 4);

    private JButton koszPriButton = new JButton("Oblicz pryzmatyczne");
    private JButton koszCylButton = new JButton("Oblicz cylindryczne");

    public KoszPanel() {
        super(new BorderLayout());
        setOpaque(false);

        JPanel koszPanelGorny = new JPanel();
        koszPanelGorny.setOpaque(false);

        JPanel koszPanelSubGorny = new JPanel();
        koszPanelSubGorny.setOpaque(false);

        JPanel koszPanelSrodkowy = new JPanel();
        koszPanelSrodkowy.setOpaque(false);

        JPanel koszPanelSubSrodkowy = new JPanel();
        koszPanelSubSrodkowy.setOpaque(false);

        JPanel koszPanelDolny = new JPanel();
        koszPanelDolny.setOpaque(false);

        JLabel koszNaglowek = new JLabel("Oblicz wymaganą wielkość oznaczenia selektywnego zbierania:",
                SwingConstants.CENTER);
        koszNaglowek.setFont(new Font("Dialog", Font.BOLD, 12));
        koszPanelGorny.add(koszNaglowek);

        // Four rows of two cells: three dimension rows, then the button beside the field its
        // result is written to.
        koszPanelSubGorny.setLayout(new GridLayout(4, 2));
        koszPanelSubGorny.add(new JLabel("długość [mm]:", SwingConstants.LEFT));
        koszPanelSubGorny.add(koszPriX);
        koszPanelSubGorny.add(new JLabel("szerokość [mm]:", SwingConstants.LEFT));
        koszPanelSubGorny.add(koszPriY);
        koszPanelSubGorny.add(new JLabel("wysokość [mm]:", SwingConstants.LEFT));
        koszPanelSubGorny.add(koszPriZ);
        koszPanelSubGorny.add(koszPriButton);
        koszPanelSubGorny.add(koszPriAns);

        koszPanelSubSrodkowy.setLayout(new GridLayout(4, 2));
        // Two empty labels fill the first row so this grid, with only two inputs, stays four rows
        // tall like the box grid beside it.
        koszPanelSubSrodkowy.add(new JLabel(""));
        koszPanelSubSrodkowy.add(new JLabel(""));
        koszPanelSubSrodkowy.add(new JLabel("średnica [mm]:", SwingConstants.LEFT));
        koszPanelSubSrodkowy.add(koszCylR);
        koszPanelSubSrodkowy.add(new JLabel("wysokość [mm]:", SwingConstants.LEFT));
        koszPanelSubSrodkowy.add(koszCylH);
        koszPanelSubSrodkowy.add(koszCylButton);
        koszPanelSubSrodkowy.add(koszCylAns);

        // JPanel's default FlowLayout places both grids and the two images in one row, wrapping
        // when the panel is too narrow.
        koszPanelSrodkowy.add(koszPanelSubGorny);
        koszPanelSrodkowy.add(koszPanelSubSrodkowy);

        koszPanelSrodkowy.add(new JLabel(ImageProvider.INSTANCE.getIcon("textures/ustawa.jpg")));
        koszPanelSrodkowy.add(new JLabel(ImageProvider.INSTANCE.getIcon("textures/bin.jpg")));
        add(koszPanelGorny, BorderLayout.NORTH);
        add(koszPanelSrodkowy, BorderLayout.CENTER);

        // The panel handles both buttons itself; actionPerformed tells them apart by comparing the
        // event source.
        koszPriButton.addActionListener(this);
        koszCylButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == koszPriButton)
            koszPri();
        if (e.getSource() == koszCylButton)
            koszCyl();
    }

    /**
     * Static, so both calculations and every KoszPanel instance share them; kkk holds each
     * successive stage of the side-length result.
     */
    static float kpx = 0f, kpy = 0f, kpz = 0f, kcr = 0f, kch = 0f, kkk = 0f; // var
    // engine

    private void koszCyl() {
        try {
            kcr = Float.valueOf(koszCylR.getText()).floatValue();
            kch = Float.valueOf(koszCylH.getText()).floatValue();
            // Total surface of a cylinder with diameter d and height h is πd(d/2 + h); the
            // defaults give π·18·74 ≈ 4184.6 mm².
            kkk = (float) (Math.PI * kcr * (kcr / 2 + kch)); // pole powierzchni
            // całkowitej

            System.out.print("pow [" + kkk); // debug
            // 1.5% of the area, then the square root gives the side of a square with that area:
            // 4184.6 becomes 62.77, then about 7.92 mm.
            kkk = 0.015f * kkk;
            kkk = (float) Math.sqrt(kkk);
            System.out.print("] bok [" + kkk); // debug
            // Sides are capped at 50 mm; a result at or below 5 mm becomes 0, which is shown as a
            // marking on the packaging instead of a size.
            kkk = Math.min(kkk, 50f);
            System.out.print("] max50 [" + kkk); // debug
            if (kkk <= 5f)
                kkk = 0f;
            System.out.println("] min5 [" + kkk + "]"); // debug
            // The int cast truncates, so 7.92 is shown as 7 mm.
            if (kkk != 0)
                koszCylAns.setText("" + (int) kkk + " mm");
            else
                koszCylAns.setText("na opakowaniu");
        } catch (NumberFormatException eset) {
            javax.swing.JOptionPane.showMessageDialog(null,
                    "Wprowadzone wartości nie są poprawne. \n", "Błąd",
                    JOptionPane.ERROR_MESSAGE);
            koszCylR.setText("18");
            koszCylH.setText("65");
            koszCylAns.setText("");
        }
    }

    private void koszPri() {
        try {
            kpx = Float.valueOf(koszPriX.getText()).floatValue();
            kpy = Float.valueOf(koszPriY.getText()).floatValue();
            kpz = Float.valueOf(koszPriZ.getText()).floatValue();
            // Keeps the largest of the three face areas; defaults 30×40, 40×50 and 50×30 give
            // 1200, 2000 and 1500, so 2000 is kept.
            kkk = kpx * kpy;
            if ((kpy * kpz) > kkk)
                kkk = kpy * kpz;
            if ((kpz * kpx) > kkk)
                kkk = kpz * kpx;
            System.out.print("pow [" + kkk);
            // The factor here is 3%, twice the cylinder one: 2000 becomes 60, a side of about
            // 7.75, shown as 7 mm.
            kkk = 0.03f * kkk;
            kkk = (float) Math.sqrt(kkk);
            System.out.print("] bok [" + kkk);
            kkk = Math.min(kkk, 50f);
            System.out.print("] max50 [" + kkk);
            if (kkk <= 5f)
                kkk = 0f;
            System.out.println("] min5 [" + kkk + "]");
            if (kkk != 0)
                koszPriAns.setText("" + (int) kkk + " mm");
            else
                koszPriAns.setText("na opakowaniu");
        } catch (NumberFormatException eset) {
            // A field that does not parse stops the calculation before any output is written; the
            // box fields go back to their defaults and the answer is cleared.
            javax.swing.JOptionPane.showMessageDialog(null,
                    "Wprowadzone wartości nie są poprawne. \n", "Błąd",
                    JOptionPane.ERROR_MESSAGE);
            koszPriX.setText("30");
            koszPriY.setText("40");
            koszPriZ.setText("50");
            koszPriAns.setText("");
        }

    } // end koszpri

} // end class
