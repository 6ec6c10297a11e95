/*
 * Builds a Swing panel that estimates how many equal round cells fit inside a round pipe of a
 * given inner diameter, and how much room is left. Pressing the button runs rurOblicz. It parses
 * both diameters and walks a fixed ladder of pipe-to-cell diameter ratios to pick a count. It then
 * sets an answer text and a picture of that arrangement, and writes half the leftover gap into the
 * comment label. initIcons loads the pictures from the classpath once, before the label that shows
 * them is built. The last parsed values and the gap stay in instance fields.
 */
package pl.evnovel.wam.calc.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RurPanel extends JPanel implements ActionListener {

    /**
     * Pipe-to-cell diameter ratios, named by the cell count in their trailing comment; a pipe at
     * least that many cell diameters wide is treated as holding that count in the arrangement
     * shown for it.
     */
    private static final float f1 = 1f;         //1
    private static final float f2 = 2f;         //2
    private static final float f3 = 2.1547f;    //3
    private static final float f4 = 2.41421f;   //4
    private static final float f5 = 2.7013f;    //5
    private static final float f7 = 3f;         //7
    private static final float f8 = 3.64575f;   //8
    private static final float f9 = 3.82843f;   //9
    private static final float f10 = 4f;        //10
    private static final float f13 = 4.4641f;   //13
    private static final float f14 = 4.60555f;  //14
    private static final float f19 = 5f;        //19

    private static final float sqrt2 = 1.4142135f;

    private static final float sqrt3 = 1.7320507f;

    private static final float sqrt7 = 2.645713f;

    private static final float sin36 = 0.58778524f;

    private JTextField rurPipeDiameter = new JTextField("84", 4);
    private JTextField rurCellDiameter = new JTextField("18", 4);
    private JTextField rurAnswerAmount = new JTextField("", 4);
    private JButton rurObliczButton = new JButton("Sprawdź ilość");
    /**
     * Float.valueOf accepts only a dot as decimal separator, which is what this hint tells the
     * user; the spaces make the label start wide, and rurOblicz later replaces the text with the
     * gap.
     */
    private JLabel rurComment = new JLabel("                  (ułamki dziesiętne rozdzielone kropką)                  ", SwingConstants.CENTER);

    /**
     * Last parsed pipe diameter and cell diameter, and the full computed gap, all in millimetres.
     */
    private float rurPd = 0f, rurCd = 0f, rurSp = 0f;  // var engine

    private JLabel rurLabel;

    //obrazki
    private ImageIcon iWam;
    private ImageIcon iR1;
    private ImageIcon iR2;
    private ImageIcon iR3;
    private ImageIcon iR4;
    private ImageIcon iR5;
    private ImageIcon iR7;
    private ImageIcon iR8;
    private ImageIcon iR9;
    private ImageIcon iR10;
    private ImageIcon iR13;
    private ImageIcon iR14;
    private ImageIcon iR16;
    private ImageIcon iR19;

    public RurPanel() {
        super(new BorderLayout());
        setOpaque(false);

        // Icons must exist before rurLabel is given iWam just below.
        initIcons();

        rurLabel = new JLabel();
        rurLabel.setIcon(iWam);

        JPanel rurPanelGorny = new JPanel();
        rurPanelGorny.setOpaque(false);
        JLabel rurNaglowek = new JLabel("Sprawdź, ile ogniw zmieści się w obudowie o kształcie rurki:", SwingConstants.CENTER);
        rurNaglowek.setFont(new Font("Dialog", Font.BOLD, 12));
        rurPanelGorny.add(rurNaglowek);

        JPanel rurPanelSubSrodkowy = new JPanel();
        rurPanelSubSrodkowy.setOpaque(false);
        // Four rows of two: the two inputs, an empty spacer row, then the button beside its answer
        // field.
        rurPanelSubSrodkowy.setLayout(new GridLayout(4, 2));
        rurPanelSubSrodkowy.add(new JLabel("Średnica rurki [mm]:"));
        rurPanelSubSrodkowy.add(rurPipeDiameter);
        rurPanelSubSrodkowy.add(new JLabel("Średnica ogniwa [mm]:"));
        rurPanelSubSrodkowy.add(rurCellDiameter);

        rurPanelSubSrodkowy.add(new JLabel(""));
        rurPanelSubSrodkowy.add(new JLabel(""));

        rurPanelSubSrodkowy.add(rurObliczButton);
        rurPanelSubSrodkowy.add(rurAnswerAmount);

        JPanel rurPanelSrodkowy = new JPanel();
        rurPanelSrodkowy.setOpaque(false);

        rurPanelSrodkowy.add(rurPanelSubSrodkowy, BorderLayout.CENTER);
        JPanel rurPanelZatwierdz = new JPanel();
        rurPanelZatwierdz.setOpaque(false);
        rurPanelZatwierdz.add(rurComment);
        rurPanelSrodkowy.add(rurPanelZatwierdz, BorderLayout.SOUTH);

        JPanel rurPanelDolny = new JPanel();
        rurPanelDolny.setOpaque(false);
        rurPanelDolny.add(rurLabel);

        add(rurPanelGorny, BorderLayout.NORTH);
        add(rurPanelSrodkowy, BorderLayout.CENTER);
        // Header on top, inputs and hint in the centre, the arrangement picture at the bottom.
        add(rurPanelDolny, BorderLayout.SOUTH);

        //Dodaj listenery
        rurObliczButton.addActionListener(this);
    }

    private void initIcons() {
        // Paths are resolved from the classpath root, so the images must be packaged under
        // textures/.
        ClassLoader cl = getClass().getClassLoader();
        iWam = new ImageIcon(cl.getResource("textures/wamt-360.jpg"));
        iR1 = new ImageIcon(cl.getResource("textures/01-360.jpg"));
        iR2 = new ImageIcon(cl.getResource("textures/02-360.jpg"));
        iR3 = new ImageIcon(cl.getResource("textures/03-360.jpg"));
        iR4 = new ImageIcon(cl.getResource("textures/04-360.jpg"));
        iR5 = new ImageIcon(cl.getResource("textures/05-360.jpg"));
        iR7 = new ImageIcon(cl.getResource("textures/07-360.jpg"));
        iR8 = new ImageIcon(cl.getResource("textures/08-360.jpg"));
        iR9 = new ImageIcon(cl.getResource("textures/09-360.jpg"));
        iR10 = new ImageIcon(cl.getResource("textures/10-360.jpg"));
        iR13 = new ImageIcon(cl.getResource("textures/13-360.jpg"));
        iR14 = new ImageIcon(cl.getResource("textures/14-360.jpg"));
        iR16 = new ImageIcon(cl.getResource("textures/wamt-360.jpg"));
        iR19 = new ImageIcon(cl.getResource("textures/19-360.jpg"));
    }


    /**
     * Only one button is registered, but checking the source keeps any other event from starting a
     * calculation.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == rurObliczButton)
            rurOblicz();
    }

    private void rurOblicz() {
        try {
            // If either field does not parse, the catch zeroes both fields and values, so the zero
            // check below shows the error text, resets the picture and reports a gap of 0.
            rurPd = Float.valueOf(rurPipeDiameter.getText());      //Pipe Diameter
            rurCd = Float.valueOf(rurCellDiameter.getText());     //Cell Diameter
        } catch (NumberFormatException eset) {
            javax.swing.JOptionPane.showMessageDialog(null, "Wprowadzone wartości nie są poprawne. \n", "Błąd", JOptionPane.ERROR_MESSAGE);
            rurPipeDiameter.setText("0");
            rurPd = 0f;      //Pipe Diameter
            rurCellDiameter.setText("0");
            rurCd = 0f;     //Cell Diameter
        }

        // No count, so no gap: the gap line shows 0.
        if (rurCd == 0f || rurPd == 0f) {
            rurAnswerAmount.setText("Błąd.");  //AnswerAmount
            rurSp = 0f; //space
            rurLabel.setIcon(iWam);
        } else {  // rurCd & rurPd <> 0
            // The first true Cd*k > Pd wins. Each k is the pipe-to-cell ratio needed for the next
            // larger count, so the text shows the largest count that fits. With the defaults 84/18
            // ≈ 4.67, the first test that passes uses 5, giving 14.
            if (rurCd > rurPd) {     //0
                rurAnswerAmount.setText("0 (nie mieści się)");  //AnswerAmount
                // With no cell fitting, the full gap is twice the pipe diameter, so the halved
                // value printed at the end equals the pipe diameter.
                rurSp = 2 * rurPd; //space
                rurLabel.setIcon(iWam);
            } else if (rurCd * f2 > rurPd) {  //1
                rurAnswerAmount.setText("1 (centralnie)");  //AnswerAmount
                // The gap is Pd minus Cd times the ratio for the count shown, which is the
                // multiplier from the previous test. For 14 with the defaults: 84 - 18*4.60555 ≈
                // 1.10.
                rurSp = rurPd - rurCd; //space
                rurLabel.setIcon(iR1);
            } else if ((rurCd * 2.1547003f) > rurPd) {  // 2
                rurAnswerAmount.setText("2 (obok siebie)");  //AnswerAmount
                rurSp = rurPd - rurCd * f2; //space
                rurLabel.setIcon(iR2);
            } else if ((rurCd * 2.4142137f) > rurPd) {  // 3
                rurAnswerAmount.setText("3 (trójkąt równoboczny)");  //AnswerAmount
                rurSp = rurPd - rurCd * 2.1547003f; //space
                rurLabel.setIcon(iR3);
            } else if (rurCd * 2.7013016f > rurPd) {  // 4
                rurAnswerAmount.setText("4 (kwadrat)");  //AnswerAmount
                rurSp = rurPd - rurCd * 2.4142137f; //space
                rurLabel.setIcon(iR4);
            } else if (rurCd * f7 > rurPd) {  // 5
                rurAnswerAmount.setText("5 (pentagram)");  //AnswerAmount
                rurSp = rurPd - rurCd * 2.7013016f; //space
                rurLabel.setIcon(iR5);
            } else if (rurCd * 3.645713f > rurPd) {  // 7
                rurAnswerAmount.setText("7 (2-3-2)");  //AnswerAmount
                rurSp = rurPd - rurCd * f7; //space
                rurLabel.setIcon(iR7);
            } else if (rurCd * 3.828427f > rurPd) {  // 8
                rurAnswerAmount.setText("8 (3-2-3)");  //AnswerAmount
                rurSp = rurPd - rurCd * 3.645713f; //space
                rurLabel.setIcon(iR8);
            } else if (rurCd * f10 > rurPd) {  // 9
                rurAnswerAmount.setText("9 (kwadrat)");  //AnswerAmount
                rurSp = rurPd - rurCd * 3.828427f; //space
                rurLabel.setIcon(iR9);
            } else if (rurCd * f13 > rurPd) {  //10
                rurAnswerAmount.setText("10 (3-4-3)");  //AnswerAmount
                rurSp = rurPd - rurCd * f10; //space
                rurLabel.setIcon(iR10);
            } else if (rurCd * f14 > rurPd) {  //13
                rurAnswerAmount.setText("13 (1-4-3-4-1)");  //AnswerAmount
                rurSp = rurPd - rurCd * f13; //space
                rurLabel.setIcon(iR13);
            } else if (rurCd * f19 > rurPd) {  //14: 19 in rings needs ratio 5, less than 16 in a square (5.2426405)
                rurAnswerAmount.setText("14 (2-3-4-3-2)");  //AnswerAmount
                rurSp = rurPd - rurCd * f14; //space
                rurLabel.setIcon(iR14);
            } else if (rurCd * f19 > rurPd) {  //16
                rurAnswerAmount.setText("16 (kwadrat)");  //AnswerAmount
                rurSp = rurPd - rurCd * 5.2426405f; //space
                rurLabel.setIcon(iR16);
            } else {  // 19
                rurAnswerAmount.setText("19 (3-4-5-4-3)");  //AnswerAmount
                rurSp = rurPd - rurCd * f19; //space
                rurLabel.setIcon(iR19);
            }
        }
        // Half the gap is reported, the room on one side: 1.10 gives about 0.55 mm. The float is
        // printed in full, not rounded.
        rurComment.setText("Pozostały odstęp (np. na folię, przewody) - " + rurSp / 2 + " mm");
    }
}
