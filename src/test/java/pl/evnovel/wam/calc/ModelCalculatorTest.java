/*
 * Tests ModelCalculator on hand-made flat models and on the sample table. They check the choice of
 * model, the text of every result line, the "> 1200" run time, and the case where no model
 * qualifies. They also check that the per-minute table meets the table at its points, lies midway
 * between two points and holds its end values.
 */
package pl.evnovel.wam.calc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import pl.evnovel.wam.data.ISSBModel;
import pl.evnovel.wam.data.SSBModel;
import pl.evnovel.wam.data.SampleSSBModel;

class ModelCalculatorTest {

    /**
     * A model whose power at the 10.20 V cut-off (index 2) is the given value at every time.
     */
    private static SSBModel flat(String name, float power) {
        // Only row 2 is filled, so the calls below must use cvIndex 2.
        SSBModel model = new SSBModel(name);
        java.util.Arrays.fill(model.getPowerDischargeCharacteristics()[2], power);
        return model;
    }

    @Test
    void findPicksTheWeakestModelThatReachesThePower() {
        // At 200 W needed, 150 is too small, 300 is the smallest that reaches it, and the zero
        // model is skipped. Flat power never drops below 200, so the run time shows "> 1200".
        ModelCalculator calculator = new ModelCalculator(List.of(flat("duzy", 500), flat("maly", 150), flat("sredni", 300), flat("pusty", 0)));
        calculator.calculate();
        String[] lines = calculator.find(200, 10, 0.8, 0.9, 32, 2, ISSBModel.CV[2], 30, 2);

        assertEquals(7, lines.length);
        assertEquals("Wymagana moc na blok: 200.0 W", lines[0]);
        assertEquals("Wybrany model: sredni", lines[1]);
        assertEquals("Moc modelu przy 30 min: 300.0 W", lines[2]);
        assertEquals("Czas pracy przy tej mocy: > 1200 min.", lines[3]);
        assertEquals("Ilość bloków: 64 (2 x 32)", lines[4]);
        assertEquals("Napięcie odcięcia: 10.20 V", lines[5]);
        assertEquals("Moc czynna obciążenia: 8.00 kW", lines[6]);

        // 600 W is more than any model gives. With ps 0, the load of 10 is shown as 10.00 kW.
        String[] none = calculator.find(600, 10, 0, 0.9, 32, 1, ISSBModel.CV[2], 30, 2);
        assertEquals("Żaden model tej marki nie daje wymaganej mocy", none[1]);
        assertEquals("Moc czynna obciążenia: 10.00 kW", none[6]);
    }

    @Test
    void perMinuteTableMeetsTheTableAtItsPointsAndHoldsItsEnds() {
        float[] row = SampleSSBModel.getSSBmodels()[18].getPowerDischargeCharacteristics()[3];
        float[] perMinute = ModelCalculator.SSBdataFull[3][18];
        for (int j = 0; j < ISSBModel.BACKUP_TIMES.length; j++) {
            // Index is the table point's minute plus the 1200 offset.
            assertEquals(row[j], perMinute[(int) ISSBModel.BACKUP_TIMES[j] + 1200], 1e-4);
        }
        // Minute 45 lies midway between table points 3 and 4, so the value is their mean.
        assertEquals((row[3] + row[4]) / 2, perMinute[45 + 1200], 1e-3);
        // Minute -140 is before the first point and minute 1350 after the last, so each gets the
        // end value.
        assertEquals(row[0], perMinute[-140 + 1200]);
        assertEquals(row[11], perMinute[1350 + 1200]);
    }

}
