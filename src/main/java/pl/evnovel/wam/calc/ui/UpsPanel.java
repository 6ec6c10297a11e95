/*
 * A Swing panel that collects UPS load and battery-string parameters, works out the power each
 * battery block must supply, and passes it to a ModelCalculator for the selected brand. The
 * calculator's result strings are shown in seven labels, and these can be written to a text
 * report. Brands load asynchronously from BrandsDao. When they arrive, the brand combo is filled
 * and a calculator is built for the selection, so "Dobierz" only works after loading has finished
 * and a brand exists. The report reads the widgets as they are now, so it reflects the last
 * "Dobierz" only if nothing was edited since.
 */
package pl.evnovel.wam.calc.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import pl.evnovel.wam.Main;
import pl.evnovel.wam.calc.ModelCalculator;
import pl.evnovel.wam.data.Brand;
import pl.evnovel.wam.data.ISSBModel;
import pl.evnovel.wam.db.BrandsDao;

/**
 * UPS panel for selecting a battery model and generating a report.
 */
public class UpsPanel extends JPanel implements ItemListener {
    //Główny panel UPS
    private JComboBox upsBrandChoice;
    private JTextField upsPowerTextField = new JTextField("", 4);
    private JComboBox upsPowerChoice;
    private JComboBox upsPhaseShiftChoice;
    private JComboBox upsEfficiencyChoice;
    private JTextField upsNumOfBlocksTextField = new JTextField("", 4);
    private JComboBox upsNumOfStringsChoice;
    private JComboBox upsCutOffVoltageChoice;
    private JComboBox marginFactorChoice;
    private JTextField upsBackupTimeTextField = new JTextField("", 4);

    /**
     * Null until the brand callback runs, and reset to null when no brand is selected; upsDobierz
     * checks for null before using it.
     */
    private ModelCalculator modelCalculator;

    /**
     * Each literal is cast to float before widening to double, so stored values carry float
     * rounding (0.6 becomes about 0.60000002); the combo labels hide this through their format.
     * Indexes match the combo positions, so the two must stay the same length and order.
     */
    private double[] phaseShifts = {
            (float) (0.6),
            (float) (0.7),
            (float) (0.8),
            (float) (0.9),
            (float) (1.0)
    };

    private double[] efficiencies = {
            (float) (0.90),
            (float) (0.91),
            (float) (0.92),
            (float) (0.93),
            (float) (0.94),
            (float) (0.95),
            (float) (0.96),
            (float) (0.97),
            (float) (0.98),
            (float) (0.99),
            (float) (1.00)
    };

    private double[] marginFactors = {
            (float) (1.0),
            (float) (1.1),
            (float) (1.2),
            (float) (1.3),
            (float) (1.4),
            (float) (1.5)
    };

    /**
     * Held as float so that dividing by the string count in the power formula stays floating
     * point.
     */
    private float[] stringCounts = {
            1,
            2,
            3,
            4
    };

    /**
     * Per-block power in watts from the most recent successful "Dobierz"; it is static, so all
     * panel instances share it.
     */
    public static double watt_aku = 0;

    /**
     * Seven result lines filled from ModelCalculator.find, shown in the comment panel and copied
     * into the report.
     */
    private JLabel[] upsComments = new JLabel[7]; //komentarze UPS-owe

    private BrandsDao brandsDao;

    public UpsPanel() {
        super(new BorderLayout());
        setOpaque(false);
        brandsDao = new BrandsDao(Main.DB_CREDENTIALS);

        //UPS main panel
        JPanel upsPanelGorny = new JPanel(); //górny panel, nagłówek
        upsPanelGorny.setOpaque(false);
        JLabel upsNaglowek = new JLabel("Dobierz model akumulatora do systemu UPS:", SwingConstants.CENTER);
        upsNaglowek.setFont(new Font("Dialog", Font.BOLD, 12));
        upsPanelGorny.add(upsNaglowek);

        JPanel upsPanelSubSrodkowy = new JPanel(); //10 wierszy w UPSach - dane wejściowe
        upsPanelSubSrodkowy.setOpaque(false);
        upsPanelSubSrodkowy.setLayout(new GridLayout(10, 2));
        upsBrandChoice = new JComboBox();
        // The listener is attached only after the model is installed, and one explicit call then
        // builds the calculator for the initially selected brand.
        brandsDao.loadBrandsAsync(brands -> {
            upsBrandChoice.setModel(new DefaultComboBoxModel(brands.toArray()));
            upsBrandChoice.addActionListener(event -> {
                buildCharacteristicMap();
            });
            buildCharacteristicMap();
        });
        upsPanelSubSrodkowy.add(new JLabel("Marka:"));
        upsPanelSubSrodkowy.add(upsBrandChoice);
        upsPowerChoice = new JComboBox();
        upsPowerChoice.addItem("Moc pozorna [kVA]");
        upsPowerChoice.addItem("Moc czynna [kW]");
        upsPanelSubSrodkowy.add(upsPowerChoice);
        upsPanelSubSrodkowy.add(upsPowerTextField);
        upsPanelSubSrodkowy.add(new JLabel("Współczynnik mocy:"));
        // Index 4 selects 1.0, so apparent power equals real power until the user changes it.
        upsPhaseShiftChoice = new JComboBox(Arrays.stream(phaseShifts).mapToObj(v -> String.format("%.1f", v)).toArray());
        upsPhaseShiftChoice.setSelectedIndex(4);
        upsPhaseShiftChoice.setEnabled(true);
        upsPanelSubSrodkowy.add(upsPhaseShiftChoice);
        upsPanelSubSrodkowy.add(new JLabel("Sprawność:"));
        upsEfficiencyChoice = new JComboBox(Arrays.stream(efficiencies).mapToObj(v -> String.format("%.2f", v)).toArray());
        upsEfficiencyChoice.setSelectedIndex(0);
        upsPanelSubSrodkowy.add(upsEfficiencyChoice);
        upsPanelSubSrodkowy.add(new JLabel("Ilość bloków szeregowo:"));
        upsPanelSubSrodkowy.add(upsNumOfBlocksTextField);
        upsPanelSubSrodkowy.add(new JLabel("Ilość gałęzi równolegle:"));
        // Labels are formatted from the float counts with no decimals, giving "1" to "4".
        upsNumOfStringsChoice = new JComboBox(IntStream.range(0, stringCounts.length).mapToObj(v -> String.format("%.0f", stringCounts[v])).toArray());
        upsNumOfStringsChoice.setSelectedIndex(0);
        upsPanelSubSrodkowy.add(upsNumOfStringsChoice);
        upsPanelSubSrodkowy.add(new JLabel("Napięcie odcięcia:"));
        // Cut-off voltages come from ISSBModel.CV, and the combo index is also passed to find, so
        // both must follow CV's order.
        upsCutOffVoltageChoice = new JComboBox(Arrays.stream(ISSBModel.CV).mapToObj(v -> String.format("%.2f V", v)).toArray());
        upsCutOffVoltageChoice.setSelectedIndex(2);
        upsPanelSubSrodkowy.add(upsCutOffVoltageChoice);
        upsPanelSubSrodkowy.add(new JLabel("Czas podtrzymania [min]:"));
        upsPanelSubSrodkowy.add(upsBackupTimeTextField);
        upsPanelSubSrodkowy.add(new JLabel("Współczynnik zapasu:"));
        marginFactorChoice = new JComboBox(Arrays.stream(marginFactors).mapToObj(v -> String.format("%.1f", v)).toArray());
        upsPanelSubSrodkowy.add(marginFactorChoice);
        upsPanelSubSrodkowy.add(new JLabel(""));
        upsPanelSubSrodkowy.add(new JLabel(""));

        JPanel upsPanelSrodkowy = new JPanel(); //środkowy panel
        upsPanelSrodkowy.setOpaque(false);
        upsPanelSrodkowy.add(upsPanelSubSrodkowy);

        JPanel upsPanelDolny = new JPanel(); //dolny panel
        upsPanelDolny.setLayout(new BoxLayout(upsPanelDolny, BoxLayout.Y_AXIS));
        upsPanelDolny.setOpaque(false);

        //buttons
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
        buttonPanel.setOpaque(false);
        JButton upsDobierzButton = new JButton("Dobierz");
        JButton upsWyczyscButton = new JButton("Wyczyść wybór");
        JButton raportButton = new JButton("Generuj raport");
        buttonPanel.add(upsWyczyscButton);
        buttonPanel.add(upsDobierzButton);
        buttonPanel.add(raportButton);
        upsPanelDolny.add(buttonPanel);
        upsPanelDolny.add(Box.createVerticalStrut(16));

        // The loop below puts a blank spacer before labels 0, 1, 2 and 4, filling 11 of the 12
        // rows, so labels 3, 5 and 6 sit directly under the one before. Labels 1, 4, 5 and 6 are
        // dark blue and the rest black.
        JPanel upsPanelComment = new JPanel(new GridLayout(12, 1));
        upsPanelComment.setBackground(Color.WHITE);

        for (int i = 0; i < upsComments.length; i++) {
            if (i != 3 && i != 5 && i != 6) {
                upsPanelComment.add(new JLabel(""));
            }

            // The run of spaces gives each empty label a visible width before any result is set.
            upsComments[i] = new JLabel("                                                  ");
            if (i != 1 && i != 4 && i != 5 && i != 6)
                upsComments[i].setForeground(Color.BLACK);
            else
                upsComments[i].setForeground(new Color(0, 0, 120));
            upsPanelComment.add(upsComments[i]);
        }

        upsPanelDolny.add(upsPanelComment);

        add(upsPanelGorny, BorderLayout.NORTH);
        add(upsPanelSrodkowy, BorderLayout.CENTER);
        add(upsPanelDolny, BorderLayout.SOUTH);

        upsWyczyscButton.addActionListener(e -> {
            upsClear();
        });

        upsDobierzButton.addActionListener(e -> {
            upsDobierz();
        });

        raportButton.addActionListener(e -> {
            raport();
        });

        upsPowerChoice.addItemListener(this);
    }

    private void buildCharacteristicMap() {
        // Cleared first so that an empty brand list leaves no calculator from an earlier brand.
        modelCalculator = null;
        if (upsBrandChoice.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(null, "Nie ma żadnych marek akumulatorów. Poproś administratora o zaimportowanie modeli.", "Błąd", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The calculator is rebuilt from the selected Brand's models on every brand change.
        modelCalculator = new ModelCalculator(((Brand)upsBrandChoice.getSelectedItem()).getModels());
    }

    //UPS - Dobierz button
    private void upsDobierz() {
        if (modelCalculator == null) {
            JOptionPane.showMessageDialog(null, "Nie wybrano marki akumulatorów.", "Błąd", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (modelCalculator.getModels().isEmpty()) {
            JOptionPane.showMessageDialog(null, "Wybrana marka akumulatorów nie ma żadnych akumulatorów w bazie", "Błąd", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean ok = true;
        //wczytanie i walidacja parametrów wejściowych
        float no = 0.0f;
        // Any field not reached because parsing stopped early keeps its 0, which the zero check
        // below then sees.
        double ps = 0;
        double ef = 0;
        float nb = 0.0f;
        float ns = 0.0f;
        float bt = 0.0f;
        double cv = 0;
        double mf = 0;

        try {
            // A negative entry is taken as its magnitude. The field is then rewritten with it, a
            // whole number without its ".0", e.g. "-12.7" shows "12.7" and "-12" shows "12".
            no = Float.valueOf(upsPowerTextField.getText()).floatValue();

            if (no < 0.0f)
                no = -no;
            upsPowerTextField.setText(no == (int)no ? "" + (int)no : "" + no);
            // In kW mode ps stays 0; the kW formula ignores it, but it is still passed to find.
            if (upsPowerChoice.getSelectedIndex() == 0)
                ps = phaseShifts[upsPhaseShiftChoice.getSelectedIndex()];

            ef = efficiencies[upsEfficiencyChoice.getSelectedIndex()];

            // The field is rewritten as the truncated whole number, while nb keeps any fraction
            // for the division: "32.5" displays "32" but divides by 32.5.
            nb = Float.valueOf(upsNumOfBlocksTextField.getText()).floatValue();
            if (nb < 0)
                nb = -nb;
            upsNumOfBlocksTextField.setText("" + (int)nb);

            ns = stringCounts[upsNumOfStringsChoice.getSelectedIndex()];

            mf = marginFactors[marginFactorChoice.getSelectedIndex()];

            // Like nb, the field shows the truncated minutes while bt keeps the fraction.
            bt = Float.valueOf(upsBackupTimeTextField.getText()).floatValue();
            if (bt < 0.0f)
                bt = -bt;
            upsBackupTimeTextField.setText("" + (int)bt);

            cv = ISSBModel.CV[upsCutOffVoltageChoice.getSelectedIndex()];

        } catch (NumberFormatException ex) {
            ok = false;
            JOptionPane.showMessageDialog(null, "Wprowadzone wartości nie są poprawne. \n", "Błąd", JOptionPane.ERROR_MESSAGE);
        }

        // A "-0" entry parses to -0.0f, which is not below zero but equals 0.0f, so it is rejected
        // here as well.
        if (no == 0.0f || nb == 0.0f) {
            ok = false;
            JOptionPane.showMessageDialog(null, "Moc znamionowa ani ilość bloków nie mogą być zerowe. \n", "Błąd", JOptionPane.ERROR_MESSAGE);
        }

        //Checking backup time limit
        if (bt > 1200.0f) {
            JOptionPane.showMessageDialog(null, "Maksymalny katalogowy czas podtrzymania to 1200 minut. \n" +
                            "W przypadku planowania czasów dłuższych, prosimy o kontakt osobisty.",
                    "Błąd", JOptionPane.ERROR_MESSAGE);
            upsBackupTimeTextField.setText("1200");
            bt = 1200.0f;
        }

        if (bt < 5.0f) {
            JOptionPane.showMessageDialog(null, "Minimalny katalogowy czas podtrzymania to 5 minut. \n" +
                            "W przypadku planowania czasów krótszych, prosimy o kontakt osobisty.",
                    "Błąd", JOptionPane.ERROR_MESSAGE);
            upsBackupTimeTextField.setText("5");
            bt = 5.0f;
        }

        // Example in kVA mode: 10 kVA, factor 1.0, margin 1.0, efficiency 0.90, 1 string, 32
        // blocks gives 10000 / 0.9 / 1 / 32 ≈ 347.2 W per block. In kW mode the power factor is
        // left out, because the entry is already real power.
        if (ok) {
            if (upsPowerChoice.getSelectedIndex() == 0)
                watt_aku = (no * 1000 * ps * mf) / ef / ns / nb;
            else
                watt_aku = (no * 1000) * mf / ef / ns / nb;

            // calculate is called before every find, on the calculator built for the current
            // brand.
            modelCalculator.calculate();
            String[] comments = modelCalculator.find(watt_aku, no, ps, ef, nb, ns, cv, bt, upsCutOffVoltageChoice.getSelectedIndex());

            // The returned strings fill the labels in order, starting from label 0.
            for (int i = 0; i < comments.length; i++) {
                upsComments[i].setText(comments[i]);
            }
        } else {
            // On invalid input every result line is blanked, so stale results are not left next to
            // new inputs.
            for (JLabel label : upsComments) {
                label.setText("");
            }
        }
    }

    //UPS - Clear button
    private void upsClear() {
        // Resets only the brand, power, efficiency, block count, cut-off, time and string fields.
        // The power factor, margin factor and result labels keep their values.
        if (upsBrandChoice.getItemCount() > 0)
            upsBrandChoice.setSelectedIndex(0);
        upsPowerTextField.setText("");
        // Going back to index 0 (kVA) raises a SELECTED item event, which re-enables the
        // power-factor combo through itemStateChanged.
        upsPowerChoice.setSelectedIndex(0);
        // Index 4 is 0.94, while the constructor starts at index 0 (0.90).
        upsEfficiencyChoice.setSelectedIndex(4);
        upsNumOfBlocksTextField.setText("");
        upsCutOffVoltageChoice.setSelectedIndex(2);
        upsBackupTimeTextField.setText("");
        upsNumOfStringsChoice.setSelectedIndex(0);
    }

    //UPS - zmiana rodzaju mocy
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events are handled, since a change of selection also fires a DESELECTED
        // event for the old item. The power factor applies only to apparent power (kVA), so it is
        // disabled in kW mode.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (upsPowerChoice.getSelectedIndex() == 0)
                upsPhaseShiftChoice.setEnabled(true);
            else
                upsPhaseShiftChoice.setEnabled(false);
        }
    }

    /**
     * Writes the current inputs and the seven result labels to a file the user picks. Nothing is
     * written if the dialog is cancelled.
     */
    private void raport() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Accepting directories keeps them browsable in the save dialog, while all files
                // stay visible.
                return f.isFile() || f.isDirectory();
            }

            @Override
            public String getDescription() {
                return "plik raportu";
            }
        });

        int returnVal = fileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            file.delete();
            try (FileWriter fw = new FileWriter(file)){
                fw.append("Raport z doboru baterii\n\n");
                // In kVA mode the power factor follows the power line; in kW mode it is omitted,
                // mirroring the calculation.
                if(upsPowerChoice.getSelectedIndex() == 0) {
                    fw.append("Moc pozorna [kVA]: ");
                    fw.append(upsPowerTextField.getText());
                    fw.append("\n");
                    fw.append("Współczynnik mocy: ");
                    fw.append(upsPhaseShiftChoice.getSelectedItem().toString());
                } else {
                    fw.append("Moc czynna [kW]: ");
                    fw.append(upsPowerTextField.getText());
                }
                fw.append("\n");
                fw.append("Sprawność: ");
                fw.append(upsEfficiencyChoice.getSelectedItem().toString());
                fw.append("\n");
                fw.append("Ilość bloków szeregowo: ");
                fw.append(upsNumOfBlocksTextField.getText());
                fw.append("\n");
                fw.append("Ilość gałęzi równolegle: ");
                fw.append(upsNumOfStringsChoice.getSelectedItem().toString());
                fw.append("\n");
                fw.append("Napięcie odcięcia: ");
                fw.append(upsCutOffVoltageChoice.getSelectedItem().toString());
                fw.append("\n");
                fw.append("Czas podtrzymania [min]: ");
                fw.append(upsBackupTimeTextField.getText());
                fw.append("\n");
                fw.append("Współczynnik zapasu: ");
                fw.append(marginFactorChoice.getSelectedItem().toString());
                fw.append("\n\n");
                // Each label is trimmed so the padding spaces of unfilled labels become empty
                // lines, and a blank line after the third label separates the first three lines
                // from the rest.
                for (int i = 0; i < upsComments.length; i++) {
                    fw.append(upsComments[i].getText().trim());
                    fw.append("\n");
                    if(i == 2)
                        fw.append("\n");
                }
            } catch (IOException e) {
                // On a write failure the stack trace is printed and the message is shown to the
                // user; the file may be left partly written.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Nie udało się zapisać raportu. \n" + e.getMessage(), "Błąd", JOptionPane.ERROR_MESSAGE);
            }

        }
    }
}
