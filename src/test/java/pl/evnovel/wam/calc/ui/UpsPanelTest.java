/*
 * Runs the UPS selection tab end to end against the database. It imports the sample brand, waits
 * until the tab's brand list has loaded, selects that brand, fills the form and checks the chosen
 * model. It then writes a report through the file chooser, clears the form, switches the load to
 * kW and finally deletes the brand. The brand name is unique for each run, so leftovers from other
 * runs do not match.
 */
package pl.evnovel.wam.calc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.evnovel.wam.Gui.button;
import static pl.evnovel.wam.Gui.field;
import static pl.evnovel.wam.Gui.onEdt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.evnovel.wam.Gui;
import pl.evnovel.wam.Main;
import pl.evnovel.wam.data.Brand;
import pl.evnovel.wam.db.BrandsDao;
import pl.evnovel.wam.db.BrandsDaoTest;

class UpsPanelTest {

    @Test
    void dobierzChoosesAModelOfTheBrandWritesTheReportAndTheFormClears() throws Exception {
        BrandsDao dao = new BrandsDao(Main.DB_CREDENTIALS);
        Brand brand = BrandsDaoTest.importSample(dao);
        UpsPanel panel = onEdt(UpsPanel::new);
        JComboBox<?> brands = field(panel, "upsBrandChoice");
        // The brand list fills asynchronously, so the selection waits until it holds items.
        Gui.waitFor(() -> brands.getItemCount() > 0);
        JTextField power = field(panel, "upsPowerTextField");
        JTextField blocks = field(panel, "upsNumOfBlocksTextField");
        JTextField time = field(panel, "upsBackupTimeTextField");
        JLabel[] comments = field(panel, "upsComments");

        onEdt(() -> {
            for (int i = 0; i < brands.getItemCount(); i++) {
                // Brands are matched by name, because the combo holds objects loaded separately
                // from the one import returned.
                if (brands.getItemAt(i).toString().equals(brand.toString())) {
                    brands.setSelectedIndex(i);
                }
            }
            power.setText("10");
            blocks.setText("32");
            time.setText("15");
            button(panel, "Dobierz").doClick();
            return null;
        });
        // 10 kVA x 1.0 / 0.90 / 1 string / 32 blocks
        assertEquals("Wymagana moc na blok: 347.2 W", comments[0].getText());
        assertEquals("Wybrany model: EX12-40", comments[1].getText());
        assertEquals("Moc modelu przy 15 min: 792.0 W", comments[2].getText());

        // the save dialog lists folders to go into, and the report holds the inputs and results
        Path folder = Files.createTempDirectory("raport");
        CompletableFuture<Void> written = new CompletableFuture<>();
        // Posted with invokeLater instead of onEdt because the save dialog is modal. onEdt would
        // block the test thread until the dialog closed, and nothing would be left to close it.
        SwingUtilities.invokeLater(() -> {
            button(panel, "Generuj raport").doClick();
            // Completes only after the click handler returns, which is after the dialog has closed
            // and the report has been written.
            written.complete(null);
        });
        Gui.waitFor(() -> Gui.dialog() != null);
        // The dialog's first content component is taken to be the file chooser itself.
        JFileChooser chooser = (JFileChooser) Gui.dialog().getContentPane().getComponent(0);
        boolean listsFolders = onEdt(() -> {
            // The chooser's filter must accept a plain folder so the user can enter it.
            boolean accepted = chooser.getFileFilter().accept(folder.toFile());
            chooser.setSelectedFile(folder.resolve("raport.txt").toFile());
            chooser.approveSelection();
            return accepted;
        });
        // Waits for the writing to finish before the file is read.
        written.get(10, TimeUnit.SECONDS);
        assertTrue(listsFolders);
        List<String> report = Files.readAllLines(folder.resolve("raport.txt"));
        assertTrue(report.contains("Moc pozorna [kVA]: 10") && report.contains("Wybrany model: EX12-40"), report.toString());

        onEdt(() -> {
            button(panel, "Wyczyść wybór").doClick();
            return null;
        });
        assertEquals("", power.getText() + blocks.getText() + time.getText());

        JComboBox<?> powerKind = field(panel, "upsPowerChoice");
        onEdt(() -> {
            powerKind.setSelectedItem("Moc czynna [kW]");
            return null;
        });
        // Choosing power in kW disables the phase-shift choice, which matches find treating ps 0
        // as a load already in kW.
        assertFalse(((JComboBox<?>) field(panel, "upsPhaseShiftChoice")).isEnabled());
        // Looked up again so the stored brand with its id is deleted.
        dao.deleteBrandAsync(BrandsDaoTest.find(dao, brand));
    }

}
